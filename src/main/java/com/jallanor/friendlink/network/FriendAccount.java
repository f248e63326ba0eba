package com.jallanor.friendlink.network;

import net.minecraft.client.Minecraft;

/**
 * Identidad pública: el nombre de usuario + su código, en formato legible Nombre#código.
 */
public class FriendAccount {

    public static String getUsername() {
        try {
            // If the session or its name can't be read, "Player" is used so the ID can still be
            // built.
            return Minecraft.m_91087_().m_91094_().m_92546_();
        } catch (Exception e) {
            return "Player";
        }
    }

    /** Código con el que se distingue de otros jugadores con el mismo nombre. */
    public static String getDiscriminator() {
        try {
            // FriendIdentity genera el código la primera vez y lo guarda por nombre.
            return FriendIdentity.getCode(getUsername());
        } catch (Exception e) {
            // Fallback keeps Name#code well-formed even when the identity file can't be used.
            return "0000";
        }
    }

    /** ID completo mostrable: Nombre#código. */
    public static String getFullId() {
        return getUsername() + "#" + getDiscriminator();
    }

    /** Parte del nombre (sin el código) de "Nombre#Cod". */
    public static String nameOf(String full) {
        if (full == null) return "";
        // Splits at the last '#', so a name holding '#' stays whole: "A#B#1a2b" gives "A#B" and
        // "1a2b". Without '#', nameOf returns everything and codeOf returns "".
        int i = full.lastIndexOf('#');
        return i >= 0 ? full.substring(0, i) : full;
    }

    /** Parte del código de "Nombre#Cod", o "" si no hay. */
    public static String codeOf(String full) {
        if (full == null) return "";
        int i = full.lastIndexOf('#');
        return i >= 0 ? full.substring(i + 1) : "";
    }

}
