// Stand-in (stubs/) of the game's toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    Visibility m_7172_(GuiGraphics g, ToastComponent component, long timeSinceAdded);
}
