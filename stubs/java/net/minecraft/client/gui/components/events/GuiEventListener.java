// Stand-in (stubs/) of the game's input listener: mouse over, click, scroll, typed character.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }

    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    default boolean m_5534_(char c, int modifiers) {
        return false;
    }
}
