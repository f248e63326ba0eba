package com.jallanor.friendlink.mixin;

import com.jallanor.friendlink.client.SkinCompat;
import com.jallanor.friendlink.network.client.FriendSkinSync;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sustituye la skin resuelta del jugador por la textura sincronizada de FriendSkinSync
 * cuando procede.
 */
@Mixin(PlayerInfo.class)
public abstract class PlayerInfoMixin {

    /**
     * Skin textures the game has already resolved for this player; a non-null SKIN entry means the
     * game supplies its own skin.
     */
    @Shadow
    @Final
    private Map<MinecraftProfileTexture.Type, ResourceLocation> f_105299_;

    @Shadow
    public abstract GameProfile m_105312_();  // getProfile()

    /**
     * Runs after the game picks its skin, so the synced texture only replaces the result when
     * friendlink$synced() finds one.
     */
    @Inject(method = "getSkinLocation", at = @At("RETURN"), cancellable = true)
    private void friendlink$overrideSkin(CallbackInfoReturnable<ResourceLocation> cir) {
        // Any error, including non-Exception throwables, is reported and the game's own skin
        // stays, so rendering never breaks here.
        try {
            ResourceLocation tex = friendlink$synced();
            if (tex != null) cir.setReturnValue(tex);
        } catch (Throwable t) {
            SkinCompat.reportError(t);
        }
    }

    /** Modelo ('slim' o ancho) acorde con la textura sustituida. */
    @Inject(method = "getModelName", at = @At("RETURN"), cancellable = true)
    private void friendlink$overrideModel(CallbackInfoReturnable<String> cir) {
        try {
            // The model is only swapped together with the texture, so the arm width always matches
            // the skin being drawn.
            if (friendlink$synced() != null) {
                cir.setReturnValue(FriendSkinSync.getModel(m_105312_().getName()));
            }
        } catch (Throwable t) {
            SkinCompat.reportError(t);
        }
    }

    /**
     * Textura del jugador a sustituir, o null. Solo actúa en el render thread; desde
     * cualquier otro hilo devuelve null.
     */
    @Unique
    private ResourceLocation friendlink$synced() {
        // Calls from other threads get the game's skin; the synced lookups and texture handles run
        // on the render thread.
        if (!RenderSystem.isOnRenderThread()) return null;
        if (!SkinCompat.shouldOverride()) return null;
        GameProfile profile = m_105312_();
        // Without a name there is no key for the FriendSkinSync lookups, so the game's skin is
        // kept.
        if (profile == null || profile.getName() == null) return null;
        String name = profile.getName();
        // el PNG propio elegido manda sobre la skin del juego de este mismo jugador
        boolean forceSelf = FriendSkinSync.isSelf(name) && FriendSkinSync.isCustomActive();
        // si el juego ya aporta una skin y no se fuerza la propia, se deja la del juego
        if (f_105299_.get(MinecraftProfileTexture.Type.SKIN) != null && !forceSelf) {
            // Only the local player is told once why their chosen skin is not applied; other
            // players fall back quietly.
            if (FriendSkinSync.isSelf(name)) {
                SkinCompat.debugOnce("self-url", "tu jugador ya trae una skin del juego; si quieres otra, elige un PNG en el panel de WorldMates");
            }
            return null;
        }
        ResourceLocation tex = FriendSkinSync.getTexture(name);
        if (tex == null) {
            if (forceSelf) SkinCompat.debugOnce("self-notex", "hay un PNG elegido pero no se encontro su textura local");
            return null;
        }
        // Reached only when a texture will actually be returned.
        SkinCompat.announce(name);
        return tex;
    }
}
