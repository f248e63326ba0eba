/*
 * On each client tick, at the END phase only, asks FriendInviteManager to try connecting and then
 * refreshes friend presence, in that order.
 */
package com.jallanor.friendlink.client.social;

import com.jallanor.friendlink.network.FriendInviteManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendPresenceTicker {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Skipping the START phase makes the work run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        FriendInviteManager.tryConnect();
        FriendPresenceManager.update();
    }
}
