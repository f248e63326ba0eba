// Stand-in (stubs/) of the game's toast area: keeps the toasts added and renders each until it hides.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> added = new ArrayList<>();
    private final List<Long> addedAt = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_94922_(Toast toast) {
        added.add(toast);
        addedAt.add(System.currentTimeMillis());
    }

    public Minecraft m_94929_() {
        return minecraft;
    }

    public List<Toast> added() {
        return added;
    }

    /**
     * Every added toast renders on each call, with no queue, slot limit or slide animation as in
     * the game.
     */
    public void render(GuiGraphics g) {
        Iterator<Toast> toasts = added.iterator();
        Iterator<Long> times = addedAt.iterator();
        while (toasts.hasNext()) {
            Toast t = toasts.next();
            if (t.m_7172_(g, this, System.currentTimeMillis() - times.next()) == Toast.Visibility.HIDE) {
                toasts.remove();
                times.remove();
            }
        }
    }
}
