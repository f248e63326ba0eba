// Stand-in (stubs/) of the game's connection: the players listed in the world.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;

public class ClientPacketListener {
    private final List<PlayerInfo> players;

    public ClientPacketListener(List<PlayerInfo> players) {
        this.players = players;
    }

    public Collection<PlayerInfo> m_105142_() {
        return players;
    }
}
