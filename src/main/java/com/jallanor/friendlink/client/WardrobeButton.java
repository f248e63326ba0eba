/*
 * Paints the whole button itself: a 1 px border, a fill that lightens under the mouse, a
 * left-aligned label and a pixel shirt at the right edge. The label and the shirt share one
 * colour, which brightens while hovered. The shirt is drawn from the SHIRT rows as one filled 1x1
 * rectangle for each 'X'.
 */
package com.jallanor.friendlink.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Botón con el texto a la izquierda e icono de camiseta en el borde derecho. */
public class WardrobeButton extends Button {
    private static final int COLOR_BG = 0xFF25272B;
    private static final int COLOR_BG_HOVER = 0xFF34373D;
    private static final int COLOR_BORDER = 0xFF44474D;
    /** Camiseta de 11x9. */
    private static final String[] SHIRT = {
        "..XXX.XXX..",
        ".XXXXXXXXX.",
        "XXXXXXXXXXX",
        "XXXXXXXXXXX",
        "XX.XXXXX.XX",
        "XX.XXXXX.XX",
        "...XXXXX...",
        "...XXXXX...",
        "...XXXXX..."
    };

    public WardrobeButton(int x, int y, int w, int h, Component label, OnPress onPress) {
        super(x, y, w, h, label, onPress, f_252438_);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover is worked out here from the mouse position against the bounds, using half-open
        // ranges on both axes.
        boolean hovered = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.m_5711_()
                && mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.m_93694_();

        g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), COLOR_BORDER);
        g.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.m_5711_() - 1, this.m_252907_() + this.m_93694_() - 1,
                hovered ? COLOR_BG_HOVER : COLOR_BG);

        int fg = hovered ? 0xFFFFFFFF : 0xFFD8D9DC;
        Font font = Minecraft.m_91087_().f_91062_;
        int iconW = SHIRT[0].length();
        int iconH = SHIRT.length;
        // The icon sits 7 px from the right edge and is centred vertically; e.g. a height of 20
        // puts it (20 - 9) / 2 = 5 px down.
        int iconX = this.m_252754_() + this.m_5711_() - iconW - 7;
        int iconY = this.m_252907_() + (this.m_93694_() - iconH) / 2;

        // The label is trimmed to leave room for the icon and margins: width 100 leaves 100 - 11 -
        // 22 = 67 px, and never less than 8.
        String text = font.m_92834_(this.m_6035_().getString(),
                Math.max(8, this.m_5711_() - iconW - 22));
        // (height - 8) / 2 centres the 8 px text line vertically.
        g.m_280488_(font, text, this.m_252754_() + 7, this.m_252907_() + (this.m_93694_() - 8) / 2, fg);

        for (int r = 0; r < iconH; r++)
            for (int c = 0; c < iconW; c++)
                if (SHIRT[r].charAt(c) == 'X')
                    g.m_280509_(iconX + c, iconY + r, iconX + c + 1, iconY + r + 1, fg);
    }
}
