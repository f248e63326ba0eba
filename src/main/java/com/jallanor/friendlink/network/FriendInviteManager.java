/*
 * Client-side invite flow: tryConnect starts FriendClient at most once, guarded by a static flag.
 * sendInvite first checks that FriendWorldSession has a public address, then asks FriendClient to
 * send the invite and reports the outcome in the player's chat.
 */
package com.jallanor.friendlink.network;

import com.jallanor.friendlink.network.client.FriendClient;
import com.jallanor.friendlink.world.FriendWorldSession;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FriendInviteManager {

    private static final FriendClient CLIENT = new FriendClient();
    /**
     * Set after the first FriendClient.tryConnect call and never cleared in this class, so every
     * later tryConnect returns immediately.
     */
    private static boolean connected = false;

    /**
     * Conecta FriendClient una sola vez; el nombre del jugador solo se muestra en el log.
     */
    public static void tryConnect() {
        if (connected) return;

        Minecraft mc = Minecraft.m_91087_();

        // The name is used only for the log line at the end; before a world is loaded there is no
        // player entity, so the account name is used.
        String username;
        if (mc.f_91074_ != null) {
            username = mc.f_91074_.m_7755_().getString();
        } else {
            // Antes de entrar al mundo usa el nombre de cuenta
            username = mc.m_91094_().m_92546_();
        }

        FriendClient.tryConnect();
        connected = true;
        System.out.println("FriendLink conectado como " + username);
    }

    /**
     * Envía una invitación al amigo indicado.
     */
    public static void sendInvite(String friendName) {
        Minecraft mc = Minecraft.m_91087_();

        // Without a player in a world there is no chat to report to, so the invite is dropped
        // silently.
        if (mc.f_91074_ != null) {
            String address = FriendWorldSession.getPublicAddress();

            // With no address to share, the player gets the red friendlink.chat.lan_wait message
            // and FriendClient is never called.
            if (address == null || address.isEmpty()) {
                mc.f_91074_.m_213846_(Component.m_237115_("friendlink.chat.lan_wait").m_130940_(ChatFormatting.RED));
                System.out.println("Dirección inválida: " + address);
                return;
            }

            System.out.println("Dirección enviada: " + address);

            FriendClient.sendInvite(friendName);
            // Only the name part of the ID is shown; for example "Alex#1a2b" appears as "Alex".
            mc.f_91074_.m_213846_(Component.m_237110_("friendlink.chat.invite_sent", FriendAccount.nameOf(friendName)).m_130940_(ChatFormatting.GREEN));
        }
    }
}
