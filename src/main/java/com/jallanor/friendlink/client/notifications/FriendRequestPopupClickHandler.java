package com.jallanor.friendlink.client.notifications;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles clicks on friend request popups.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendRequestPopupClickHandler {
    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Fires for every mouse press on any screen; only the left button counts, and hit testing
        // is left to the overlay.
        if (event.getButton() != 0) return;
        double x = event.getMouseX();
        double y = event.getMouseY();
        FriendRequestPopupOverlay.handleClick(x, y);
    }
}
