package com.jallanor.friendlink.util;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public class FriendCodeUtil {

    /** Genera un código corto basado en tu UUID. */
    public static String getPlayerFriendCode() {
        // If no player entity exists yet, the UUID comes from the session instead, so the code is
        // available before a world is loaded.
        Minecraft mc = Minecraft.m_91087_();
        UUID uuid;

        if (mc.f_91074_ != null) {
            uuid = mc.f_91074_.m_20148_();
        } else {
            // Fallback por si el player aún no está cargado
            uuid = mc.m_91094_().m_240411_();
        }

        // short code: 8 dígitos HEX -> FL-ABCD1234
        String shortCode = uuid.toString().replace("-", "").substring(0, 8).toUpperCase();
        // The code is the first 8 hex digits of the UUID, e.g. 1a2b3c4d-... gives FL-1A2B3C4D. Two
        // UUIDs sharing that prefix get the same code.
        return "FL-" + shortCode;
    }
}
