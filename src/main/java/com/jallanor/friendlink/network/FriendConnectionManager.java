/*
 * Starts a client connection to a shared world: joinFriendWorld takes the address from
 * FriendWorldSession, while joinWithAddress uses one supplied by the caller. Both parse the
 * address into a ServerAddress, wrap it in a non-LAN ServerData entry named "WorldMates World",
 * and pass both to ConnectScreen.
 */
package com.jallanor.friendlink.network;

import com.jallanor.friendlink.world.FriendWorldSession;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public class FriendConnectionManager {

    /**
     * friendName is never read; the destination always comes from
     * FriendWorldSession.getPublicAddress().
     */
    public static void joinFriendWorld(String friendName) {
        Minecraft mc = Minecraft.m_91087_();
        String address = FriendWorldSession.getPublicAddress();

        // With no published address there is nothing to join, so the call returns silently and
        // shows no message to the player.
        if (address == null || address.isEmpty()) {
            return;
        }

        ServerAddress serverAddress =
                ServerAddress.m_171864_(address);
        // (nombre, dirección, esLan)
        ServerData serverData = new ServerData(
                "WorldMates World",
                address,
                false
        );

        ConnectScreen.m_278792_(
                mc.f_91080_,
                mc,
                serverAddress,
                serverData,
                true
        );
    }
    /**
     * The address is parsed exactly as given, with no null or empty check, so callers must supply
     * a usable one.
     */
    public static void joinWithAddress(String address) {
        Minecraft mc = Minecraft.m_91087_();

        ServerAddress serverAddress =
                ServerAddress.m_171864_(address);

        ServerData serverData = new ServerData(
                "WorldMates World",
                address,
                false
        );

        ConnectScreen.m_278792_(
                mc.f_91080_,
                mc,
                serverAddress,
                serverData,
                true
        );
    }
}
