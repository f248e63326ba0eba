// Stand-in (stubs/) of the game's chat: keeps its messages and logs each as the game does.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public void m_93785_(Component message) {
        messages.add(message);
        System.out.println("[CHAT] " + message.getString());
    }

    public List<Component> messages() {
        return messages;
    }
}
