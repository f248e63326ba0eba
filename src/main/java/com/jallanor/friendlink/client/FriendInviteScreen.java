/*
 * Shows an invitation from a named friend with Accept and Decline buttons. open builds the screen
 * and switches to it only when a Minecraft instance exists. Accept hands the stored address to
 * FriendConnectionManager.joinWithAddress, and Decline clears the current screen without using the
 * address.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.network.FriendConnectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class FriendInviteScreen extends Screen {

    private final String friendName;
    private final String address;

    public FriendInviteScreen(String friendName, String address) {
        super(Component.m_237115_("friendlink.screen.invite_title"));
        this.friendName = friendName;
        this.address = address;
    }

    /**
     * Only ip is used for joining; from is used only for display.
     */
    public static void open(String from, String ip) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.m_91152_(new FriendInviteScreen(from, ip));
        }
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        
        // Buttons sit side by side on the vertical centre: each is 90 wide, starting at centerX -
        // 100 and centerX + 10, which leaves 20 pixels between them.
        m_142416_(Button.m_253074_(Component.m_237115_("friendlink.button.accept"), b -> {
            acceptInvite();
        }).m_252987_(centerX - 100, this.f_96544_ / 2, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("friendlink.button.decline"), b -> {
            f_96541_.m_91152_(null);
        }).m_252987_(centerX + 10, this.f_96544_ / 2, 90, 20).m_253136_());
    }

    private void acceptInvite() {
        // Usamos el address directamente para unirse
        FriendConnectionManager.joinWithAddress(address);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280137_(this.f_96547_, I18n.m_118938_("friendlink.invite_screen.invited_to_world", friendName), this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
