// Stand-in (stubs/) of the game's "Open to LAN" screen: a port box, "Start LAN World" and "Cancel".
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ShareToLanScreen extends Screen {
    private final Screen lastScreen;

    public ShareToLanScreen(Screen lastScreen) {
        super(Component.m_237113_("LAN World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        m_142416_(new EditBox(f_96547_, f_96543_ / 2 - 75, 160, 150, 20, Component.m_237113_("Port")));
        // Does nothing here; the game's button opens the world to LAN on the given port.
        m_142416_(Button.m_253074_(Component.m_237113_("Start LAN World"), b -> {})
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(lastScreen))
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 28, 150, 20).m_253136_());
    }
}
