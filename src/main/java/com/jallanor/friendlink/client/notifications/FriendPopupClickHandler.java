package com.jallanor.friendlink.client.notifications;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Maneja los clics en los popups de invitaciones.
 *
 * RESPONSABILIDADES:
 * - Detectar cuando el usuario hace clic en los botones dentro del popup
 * - Ejecutar la lógica correspondiente (unirse o cancelar)
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendPopupClickHandler {

    /**
     * Runs on every mouse press in any open screen; the overlay decides if a popup was hit.
     */
    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0) return; // solo el boton izquierdo
        double x = event.getMouseX();
        double y = event.getMouseY();

        // Delegamos a FriendPopupOverlay el chequeo de clics
        FriendPopupOverlay.handleClick(x, y);
    }
}
