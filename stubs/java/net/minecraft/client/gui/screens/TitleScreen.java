// Stand-in (stubs/) of the game's title screen (its own menu buttons are not needed here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
