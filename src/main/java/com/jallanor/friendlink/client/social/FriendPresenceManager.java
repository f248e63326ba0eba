/*
 * Tracks whether the client is in a menu or in a world, as a static status that changes only when
 * update is called.
 */
package com.jallanor.friendlink.client.social;

import net.minecraft.client.Minecraft;

public class FriendPresenceManager {
    private static PlayerStatus status = PlayerStatus.MENU;

    public static PlayerStatus getStatus() { return status; }

    /**
     * getStatus returns whatever this call last set, so it stays MENU until the first update.
     */
    public static void update() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            status = PlayerStatus.MENU; // Sin mundo cargado
        } else {
            status = PlayerStatus.IN_WORLD; // Estamos jugando
        }
    }
}
