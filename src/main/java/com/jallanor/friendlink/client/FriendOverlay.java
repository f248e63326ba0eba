/*
 * Draws a translucent panel listing friends near the top-right of the screen after the in-game GUI
 * renders, shown or hidden by a key toggle. Each frame it checks the toggle, then reads the friend
 * list from FriendClient and each friend's state from FriendStatusMap, so the panel follows status
 * changes with no state of its own beyond the visibility flag.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.social.FriendStatusMap;
import com.jallanor.friendlink.client.social.PlayerStatus;
import com.jallanor.friendlink.network.FriendAccount;
import com.jallanor.friendlink.network.client.FriendClient;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendOverlay {

    /**
     * Kept across frames and starts hidden, so nothing is drawn until the toggle key is first
     * pressed.
     */
    private static boolean visible = false;

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // The key is polled inside the render event, so a press only flips the panel while this
        // event is firing.
        if (FriendKeybinds.TOGGLE_OVERLAY.m_90859_()) {
            visible = !visible;
        }

        if (!visible) return;

        GuiGraphics g = event.getGuiGraphics();
        int startX = mc.m_91268_().m_85445_() - 130;
        int startY = 20;
        int width = 110;
        List<String> friends = FriendClient.getFriends();
        // 12 px for the title, 10 px per friend and 4 px of padding: three friends give 12 + 30 +
        // 4 = 46 px.
        int height = 12 + friends.size() * 10 + 4;

        // Fondo
        g.m_280509_(startX - 5, startY - 5, startX + width, startY + height, 0x66000000);

        // Título
        g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.overlay.friends_title"), startX, startY, 0xFFFFFF);
        startY += 12;

        for (String name : friends) {
            PlayerStatus status = FriendStatusMap.get(name);
            String display;
            int color;
            // ✖ desconectado, ● en partida, ○ en el menú.
            if (status == null) {
                display = "✖ " + FriendAccount.nameOf(name);
                color = 0xFF5555;
            } else if (status == PlayerStatus.IN_WORLD) {
                display = "● " + FriendAccount.nameOf(name);
                color = 0x00FF00;
            } else {
                display = "○ " + FriendAccount.nameOf(name);
                color = 0xAAAAAA;
            }
            g.m_280488_(mc.f_91062_, display, startX, startY, color);
            startY += 10;
        }
    }
}
