// Stand-in (stubs/) of the game's scrolling list: rows laid out from its top at its row height, render
// hands each row its geometry, a click goes to the row under the pointer.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    protected final Minecraft f_93386_;
    protected int f_93388_;
    private final int height, y0, y1, itemHeight;
    private int x0;
    private final List<E> children = new ArrayList<>();

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    public void m_93488_(boolean renderSelection) {
    }

    public void m_93496_(boolean renderBackground) {
    }

    public void m_93507_(int x0) {
        this.x0 = x0;
    }

    public int m_5759_() {
        return 220;
    }

    public int m_5747_() {
        // The game adds 2 to this left edge; here rows start exactly at the centred position.
        return x0 + f_93388_ / 2 - m_5759_() / 2;
    }

    protected int m_5756_() {
        return x0 + f_93388_ - 6;
    }

    protected void m_93516_() {
        children.clear();
    }

    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public List<E> children() {
        return children;
    }

    private int rowAt(double mouseX, double mouseY) {
        int row = (int) Math.floor((mouseY - y0) / itemHeight);
        boolean inside = mouseX >= m_5747_() && mouseX < m_5747_() + m_5759_() && mouseY >= y0 && mouseY < y1;
        return inside && row < children.size() ? row : -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int hovered = rowAt(mouseX, mouseY);
        for (int i = 0; i < children.size(); i++) {
            // No scroll offset: rows stay at fixed positions and any not fitting above y1 are
            // skipped, whereas the game's list scrolls to show them.
            int top = y0 + i * itemHeight;
            if (top + itemHeight > y1) break;
            children.get(i).m_6311_(g, i, top, m_5747_(), m_5759_(), itemHeight, mouseX, mouseY, i == hovered, partialTick);
        }
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= x0 && mouseX < x0 + f_93388_ && mouseY >= y0 && mouseY < y1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        return row >= 0 && children.get(row).m_6375_(mouseX, mouseY, button);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component m_142172_();
    }
}
