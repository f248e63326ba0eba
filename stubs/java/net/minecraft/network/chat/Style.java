// Stand-in (stubs/) of the game's text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, null, null, false);
    private final ChatFormatting color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final boolean underlined;

    private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent, boolean underlined) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.underlined = underlined;
    }

    public Style m_131140_(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent, underlined);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, event, hoverEvent, underlined);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, clickEvent, event, underlined);
    }

    /**
     * Null becomes false here; the game's style keeps null, which means the value is inherited
     * from the parent.
     */
    public Style m_131162_(Boolean underlined) {
        return new Style(color, clickEvent, hoverEvent, Boolean.TRUE.equals(underlined));
    }

    public ChatFormatting getColor() {
        return color;
    }
}
