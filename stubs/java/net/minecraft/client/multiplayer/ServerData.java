// Stand-in (stubs/) of the game's server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public final String ip;
    public final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.name = name;
        this.ip = ip;
        this.lan = lan;
    }
}
