// Stand-in (stubs/) of the game's server address: host and port (25565 when none is given).
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
    private final String host;
    private final int port;

    private ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static ServerAddress m_171864_(String text) {
        // No port-range or bracket checks, which the game's parser makes.
        int i = text.lastIndexOf(':');
        if (i > 0) {
            try {
                return new ServerAddress(text.substring(0, i), Integer.parseInt(text.substring(i + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return new ServerAddress(text, 25565);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
