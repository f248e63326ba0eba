// Stand-in (stubs/) of the game's integrated server: its world folder, and publishing to LAN binds the
// port (on loopback; false when it is taken). It runs no game.
package net.minecraft.client.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final Path worldDir;
    private final WorldData worldData = new WorldData();
    private ServerSocket lan;
    private boolean usesAuthentication = true;

    public IntegratedServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public GameType m_130008_() {
        return GameType.SURVIVAL;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    /**
     * Game mode and commands are ignored and only loopback is bound, whereas the game's server
     * applies both and listens on all interfaces.
     */
    public boolean m_7386_(GameType gameMode, boolean allowCommands, int port) {
        try {
            lan = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int m_7010_() {
        return lan == null ? -1 : lan.getLocalPort();
    }

    public void m_129985_(boolean usesAuthentication) {
        this.usesAuthentication = usesAuthentication;
    }

    public void halt() {
        try {
            if (lan != null) lan.close();
        } catch (IOException ignored) {
        }
    }
}
