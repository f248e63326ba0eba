// Stand-in (stubs/) of the game's pause menu: "Back to Game" and "Open to LAN".
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * The flag is ignored; the game builds no buttons when it is false.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237113_("Game Menu"));
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Back to Game"), b -> f_96541_.m_91152_(null))
                .m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 24, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Open to LAN"), b -> f_96541_.m_91152_(new ShareToLanScreen(this)))
                .m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 48, 204, 20).m_253136_());
    }
}
