/*
 * Creates the overlay key mapping, defaulting to the O key, when Forge fires
 * RegisterKeyMappingsEvent on the mod bus on the client.
 */
package com.jallanor.friendlink.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class FriendKeybinds {

    /**
     * Null until that event has run, so any code reading it must run after key registration.
     */
    public static KeyMapping TOGGLE_OVERLAY;

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        TOGGLE_OVERLAY = new KeyMapping(
                "key.friendlink.overlay",
                GLFW.GLFW_KEY_O, // Tecla O por defecto
                "key.categories.friendlink"
        );
        event.register(TOGGLE_OVERLAY);
    }
}
