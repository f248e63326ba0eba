// Stand-in (stubs/) of the game's default skins: one wide and one slim, picked from the UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation WIDE = new ResourceLocation("minecraft", "textures/entity/player/wide.png");
    private static final ResourceLocation SLIM = new ResourceLocation("minecraft", "textures/entity/player/slim.png");

    public static ResourceLocation m_118626_() {
        return WIDE;
    }

    public static ResourceLocation m_118627_(UUID id) {
        return "slim".equals(m_118629_(id)) ? SLIM : WIDE;
    }

    public static String m_118629_(UUID id) {
        return id != null && (id.hashCode() & 1) == 1 ? "slim" : "default";
    }
}
