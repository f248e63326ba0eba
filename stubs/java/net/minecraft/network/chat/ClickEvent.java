// Stand-in (stubs/) of the game's text click action.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { OPEN_URL, COPY_TO_CLIPBOARD }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
