package com.jallanor.friendlink.client.notifications;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

/**
 * Maneja la reproducción de sonidos relacionados con el sistema de amigos.
 */
public class FriendSound {

    /**
     * Reproduce un sonido de aviso cuando llega una nueva invitación.
     */
    public static void playInviteSound() {
        Minecraft mc = Minecraft.m_91087_();
        // The player is null outside a world, such as on the title screen; then no sound plays.
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(SoundEvents.f_12216_.get(), 1.0f, 1.0f);
        }
    }
}
