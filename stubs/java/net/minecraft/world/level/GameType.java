// Stand-in (stubs/) of the game's game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
