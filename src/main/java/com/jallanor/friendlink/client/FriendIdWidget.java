/*
 * Draws the local player's name and FriendAccount discriminator, joined by '#', inside the
 * friendlink.your_id translation, centred horizontally in white. renderAt takes the row so screens
 * such as FriendLinkScreen can place it inside their own layout; the Renderable render method
 * always uses row 35.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.network.FriendAccount;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.resources.language.I18n;

public class FriendIdWidget implements Renderable {
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Se renderiza en el centro horizontal
        renderAt(g, 35);
    }

    public void renderAt(GuiGraphics g, int y) {
        Minecraft mc = Minecraft.m_91087_();
        String playerName = mc.m_91094_().m_92546_();
        String code = FriendAccount.getDiscriminator();

        // ID centrado, en blanco
        g.m_280137_(mc.f_91062_, I18n.m_118938_("friendlink.your_id", playerName + "#" + code), mc.m_91268_().m_85445_() / 2, y, 0xFFFFFF);
    }
}
