/*
 * Keeps the client's current party list and draws it as a small box in the top-left corner of the
 * screen after each GUI render. setParty replaces the shared static leader and member list, and
 * onRender reads the same fields every frame. An empty list hides the box.
 */
package com.jallanor.friendlink.client.party;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class FriendPartyOverlay {
    private static final List<String> members = new ArrayList<>();
    private static String leader = "";

    /**
     * Clears and refills the list in place, so the list passed in is copied rather than kept.
     */
    public static void setParty(String leaderName, List<String> list) {
        leader = leaderName;
        members.clear();
        members.addAll(list);
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        // With no members there is nothing to draw, not even the title or the background box.
        if (members.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int x = 10;
        int y = 20;

        // The box grows 10 pixels per member. With 3 members it spans y from 15 to 20+30+15=65 and
        // x from 5 to 130.
        g.m_280509_(x - 5, y - 5, x + 120, y + (members.size() * 10) + 15, 0x66000000);
        g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.overlay.party_title"), x, y, 0xFFFFFF);
        y += 12;

        for (String name : members) {
            // Whichever name equals the leader string gets a star and the rest get a bullet. A
            // leader who is not in the list is never shown.
            String text = name.equals(leader) ? "★ " + name : "• " + name;
            g.m_280488_(mc.f_91062_, text, x, y, 0xFFFFFF);
            y += 10;
        }
    }
}
