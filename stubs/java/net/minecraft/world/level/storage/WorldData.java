// Stand-in (stubs/) of the game's world settings.
package net.minecraft.world.level.storage;

public class WorldData {
    public boolean m_5468_() {
        return false;
    }
}
