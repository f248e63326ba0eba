// Stand-in (stubs/) of the game's client world: only its presence matters to the mod.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
