/*
 * Keeps an in-memory list of pending friend requests, draws each one as a stacked panel on the HUD
 * after every GUI render, and turns a left click on a panel's accept or decline text into an
 * action. Rendering and click handling compute rows the same way from the screen size and list
 * index, so a click hits the row drawn at that index. Entries never time out; they leave only
 * through a click or removeRequestFrom.
 */
package com.jallanor.friendlink.client.notifications;

import com.jallanor.friendlink.network.client.FriendClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Displays persistent popups when a friend request is received.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendRequestPopupOverlay {

    private static class Request {
        String from;
        Request(String from) { this.from = from; }
    }

    /**
     * show adds without a duplicate check, so the same sender can get two rows; removeRequestFrom
     * drops every match, ignoring case.
     */
    private static final List<Request> requests = new ArrayList<>();

    public static void show(String from) {
        requests.add(new Request(from));
    }

    public static void removeRequestFrom(String from) {
        requests.removeIf(r -> r.from.equalsIgnoreCase(from));
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        if (requests.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();

        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        // The first row sits 130 above the bottom and each later row 44 higher; with a height of
        // 240 the rows land at y 110, 66, 22.
        int baseY = screenH - 130;

        int index = 0;
        for (Request r : requests) {
            int x = screenW - 200;
            int y = baseY - index * 44;

            g.m_280509_(x - 6, y - 6, x + 186, y + 36, 0xAA000000);
            g.m_280509_(x - 6, y - 6, x + 186, y - 5, 0x33FFFFFF);
            g.m_280509_(x - 6, y + 35, x + 186, y + 36, 0x33000000);

            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.request_popup.title"), x, y, 0xFFFFFF);
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.request_popup.wants_to_add_you", r.from), x, y + 10, 0xFFFFFF);

            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.request_popup.accept"), x, y + 22, 0x00FF00);
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.request_popup.decline"), x + 80, y + 22, 0xFF5555);

            index++;
        }
    }

    /**
     * Accept covers x to x+70 and decline x+80 to x+160, both between y+22 and y+32; the first
     * matching row acts and the method returns.
     */
    public static void handleClick(double mouseX, double mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int baseY = screenH - 130;

        Iterator<Request> it = requests.iterator();
        int index = 0;
        while (it.hasNext()) {
            Request r = it.next();
            int x = screenW - 200;
            int y = baseY - index * 44;

            // Accept text
            if (mouseX >= x && mouseX <= x + 70 && mouseY >= y + 22 && mouseY <= y + 32) {
                FriendClient.acceptFriendRequest(r.from);
                // Also drops the stored FRIEND_REQUEST notification, which saves the notifications
                // file.
                FriendNotificationManager.removeFriendRequestFrom(r.from);
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
                return;
            }

            // Decline text
            if (mouseX >= x + 80 && mouseX <= x + 160 && mouseY >= y + 22 && mouseY <= y + 32) {
                FriendNotificationManager.removeFriendRequestFrom(r.from);
                it.remove();
                return;
            }

            index++;
        }
    }
}
