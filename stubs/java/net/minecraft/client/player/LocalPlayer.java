// Stand-in (stubs/) of the game's local player: system messages go to chat, sounds played are kept.
package net.minecraft.client.player;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    private final Minecraft minecraft;
    private final GameProfile profile;
    public final List<SoundEvent> playedSounds = new CopyOnWriteArrayList<>();

    public LocalPlayer(Minecraft minecraft, GameProfile profile) {
        this.minecraft = minecraft;
        this.profile = profile;
    }

    public void m_213846_(Component message) {
        minecraft.f_91065_.m_93076_().m_93785_(message);
    }

    /**
     * Volume and pitch are ignored and the sound is only recorded in playedSounds, where the
     * game's player would play it.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public UUID m_20148_() {
        return profile.getId();
    }
}
