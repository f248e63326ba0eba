package com.jallanor.friendlink.client.social;

import com.jallanor.friendlink.network.FriendInviteManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(Dist.CLIENT)
public class FriendPresenceTicker {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // tryConnect runs before the presence update on every tick, but it returns at once after
        // its first call.
        FriendInviteManager.tryConnect();
        FriendPresenceManager.update();
    }
}
