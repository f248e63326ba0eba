// Stand-in (stubs/) of the game's tab-list entry: the profile and the skins the game resolved for it.
package net.minecraft.client.multiplayer;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private final Map<MinecraftProfileTexture.Type, ResourceLocation> f_105299_ = new EnumMap<>(MinecraftProfileTexture.Type.class);

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public ResourceLocation getSkinLocation() {
        ResourceLocation skin = f_105299_.get(MinecraftProfileTexture.Type.SKIN);
        return skin != null ? skin : DefaultPlayerSkin.m_118627_(profile.getId());
    }

    public String getModelName() {
        // Always the id's default model; the game prefers the loaded skin's model.
        return DefaultPlayerSkin.m_118629_(profile.getId());
    }
}
