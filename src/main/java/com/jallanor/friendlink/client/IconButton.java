/*
 * Defines a square button whose face is painted entirely from filled rectangles: a one-pixel
 * border, a background that lightens on hover, and either a group-of-people icon or a bell
 * centered on it. The bell reads the notification count on every draw, so its red badge appears or
 * disappears without rebuilding the button.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.notifications.FriendNotificationManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Botón cuadrado con icono dibujado a mano (amigos o notificaciones). */
public class IconButton extends Button {
    private static final int COLOR_BG = 0xFF25272B;
    private static final int COLOR_BG_HOVER = 0xFF34373D; // al pasar el ratón, un tono más claro
    private static final int COLOR_BORDER = 0xFF44474D;
    private static final int COLOR_ICON = 0xFFEDEDED;
    private static final int COLOR_ICON_DIM = 0xFFB0B0B0;

    public enum Icon { FRIENDS, MAIL }

    private final Icon icon;

    public IconButton(int x, int y, int size, Icon icon, Button.OnPress onPress) {
        // Width and height are both size, and the label is empty; only the icon is drawn.
        super(x, y, size, size, Component.m_237119_(), onPress, f_252438_);
        this.icon = icon;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Borde y, dentro, el fondo (más claro al pasar el ratón).
        boolean hovered = mouseX >= m_252754_() && mouseX <= m_252754_() + this.m_5711_()
                && mouseY >= m_252907_() && mouseY <= m_252907_() + this.m_93694_();

        // Filling the whole area in the border color and then the area inset by one pixel leaves a
        // one-pixel frame; the hover test uses inclusive bounds, so it also counts the pixel just
        // past the right and bottom edges.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + this.m_5711_(), m_252907_() + this.m_93694_(), COLOR_BORDER);
        g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + this.m_5711_() - 1, m_252907_() + this.m_93694_() - 1, hovered ? COLOR_BG_HOVER : COLOR_BG);

        int cx = m_252754_() + this.m_5711_() / 2;
        int cy = m_252907_() + this.m_93694_() / 2;
        if (this.icon == Icon.FRIENDS) drawFriendsIcon(g, cx, cy); else drawBellIcon(g, cx, cy);
    }

    private static void box(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        g.m_280509_(x0, y0, x1, y1, color);
    }

    /** Icono de amigos: dos figuras atenuadas a los lados y una delante. */
    private void drawFriendsIcon(GuiGraphics g, int cx, int cy) {
        int ty = cy + 1;
        // side takes -1 then 1, placing the dim figures at cx-8..cx-4 and cx+4..cx+8, each a 4 px
        // head above a 4 px body.
        for (int side = -1; side <= 1; side += 2) {
            int hx = side < 0 ? cx - 8 : cx + 4;
            box(g, hx, ty - 4, hx + 4, ty, COLOR_ICON_DIM);
            box(g, hx, ty + 1, hx + 4, ty + 5, COLOR_ICON_DIM);
        }
        // Front figure: a 5 px wide head over a 7 px wide body, both in the brighter color.
        box(g, cx - 2, ty - 7, cx + 3, ty - 2, COLOR_ICON);
        box(g, cx - 3, ty - 1, cx + 4, ty + 5, COLOR_ICON);
    }

    /** Icono de notificaciones: campana, con un punto rojo si hay pendientes. */
    private void drawBellIcon(GuiGraphics g, int cx, int cy) {
        int bx = cx - 2;
        int by = cy - 6;
        int c = COLOR_ICON;
        box(g, bx + 5, by - 2, bx + 7, by, c);
        box(g, bx + 7, by, bx + 9, by + 2, c);
        box(g, bx - 1, by + 2, bx + 2, by + 3, c);
        box(g, bx - 2, by + 3, bx + 3, by + 4, c);
        box(g, bx - 4, by + 4, bx + 5, by + 9, c);
        box(g, bx - 5, by + 9, bx + 6, by + 11, c);
        box(g, bx - 1, by + 12, bx + 2, by + 14, c);
        // Read on every draw, so the badge tracks the notification list live; with a count of 0
        // only the bell is drawn.
        int count = FriendNotificationManager.notifications.size();
        if (count > 0) {
            int dx = bx + 5;
            int dy = by - 3;
            // A black square one pixel larger on each side goes first, leaving an outline around
            // the 4x4 red dot.
            box(g, dx - 1, dy - 1, dx + 5, dy + 5, 0xFF000000);
            box(g, dx, dy, dx + 4, dy + 4, 0xFFE53935);
        }
    }
}
