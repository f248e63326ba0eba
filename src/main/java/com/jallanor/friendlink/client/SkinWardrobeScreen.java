/*
 * Builds its layout from the current screen size, then calls refresh, which rebuilds items from
 * SkinWardrobe and picks the card to select. onSelectionChanged then sets which buttons are
 * enabled and the model labels from that selection and the cached active id. Every action writes
 * through SkinWardrobe or FriendSkinSync first and then refreshes, so the grid, the active check
 * mark and the buttons follow the stored state. selectedKey keeps the chosen id across a new
 * layout pass. The status line is a timed message that render shows only until statusUntil.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.render.FriendMenuSkinRenderer;
import com.jallanor.friendlink.network.client.FriendSkinSync;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** Armario de skins: grilla de miniaturas con scroll y vista previa a la derecha. La primera
 *  entrada es el lanzador. Doble click = Usar. Arrastrar un PNG a la ventana lo importa. */
public class SkinWardrobeScreen extends Screen {
    /**
     * Upper limits for the panel size; PAD is the inner margin used on both sides of the panel.
     */
    private static final int PANEL_W_MAX = 440, PANEL_H_MAX = 300, PAD = 10;
    /**
     * GAP separates cards and also pads the grid on its left and top edges, so the grid and scroll
     * maths all add it once at the start.
     */
    private static final int CARD_W = 54, CARD_H = 72, GAP = 4;
    private static final int COLOR_PANEL = 0xF2202225;
    private static final int COLOR_PANEL_BORDER = 0xFF44474D, COLOR_OK = 0xFF4CAF50, COLOR_ERROR = 0xFFE05B5B;

    private final Screen parent;
    /**
     * A null entry stands for the launcher, so every method that reads an entry treats null as "no
     * custom skin" rather than as an error.
     */
    private final List<SkinWardrobe.Entry> items = new ArrayList<>(); // índice 0 = lanzador

    private int selected = 0;
    /**
     * Cached from SkinWardrobe on each refresh; null means no custom skin is active, which makes
     * the launcher card the active one.
     */
    private String activeId = null;
    /**
     * Holds the selected entry id, or "" for the launcher; it is read back at the end of layout so
     * the same card stays selected.
     */
    private String selectedKey = null; // sobrevive a un nuevo init (p. ej. al redimensionar)

    private Button importBtn, normalBtn, slimBtn, useBtn, deleteBtn, doneBtn;

    private int panelX, panelY, panelW, panelH;
    private int gridX, gridTop, gridW, gridBottom, cols;
    private int boxX, boxTop, boxW, boxBottom;
    /**
     * Vertical pixel offset of the grid content, kept between 0 and maxScroll() by clampScroll.
     */
    private double scroll = 0;

    private String status = "";
    private int statusColor = 0xFFAAAAAA;
    /**
     * Wall-clock millisecond time after which the status text is no longer drawn.
     */
    private long statusUntil = 0;

    /**
     * Together with lastClickTime, detects a second left click on the same card for the
     * double-click shortcut.
     */
    private int lastClickedIdx = -1;
    private long lastClickTime = 0;

    public SkinWardrobeScreen(Screen parent) {
        super(Component.m_237115_("friendlink.wardrobe.title")); this.parent = parent;
    }

    @Override protected void m_7856_() {
        // The parent is resized to match because render may draw it underneath this screen when
        // there is no world.
        if (parent != null && (parent.f_96543_ != this.f_96543_ || parent.f_96544_ != this.f_96544_))
            parent.m_6574_(this.f_96541_, this.f_96543_, this.f_96544_);

        // Example: a 320x240 screen gives panelW 310, panelH max(200, 230) = 230, panelX 5 and
        // panelY 5; the height never goes below 200 even on tiny screens.
        panelW = Math.min(PANEL_W_MAX, this.f_96543_ - 10);
        panelH = Math.min(PANEL_H_MAX, Math.max(200, this.f_96544_ - 10));
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = Math.max(5, (this.f_96544_ - panelH) / 2);

        int doneY = panelY + panelH - 28;
        gridX = panelX + PAD;
        gridTop = panelY + 30;
        gridBottom = doneY - 16;                                 // hueco hasta la etiqueta del estado
        // The grid gets about 56% of the panel width: 440 gives 246 / 58 = 4 columns, while 310
        // gives 173 / 58 = 2; there are never fewer than 2.
        cols = Math.max(2, (int) (panelW * 0.56) / (CARD_W + GAP));
        // Example: 4 columns give 4 * 58 + 8 = 240 px, the cards plus a GAP on both sides.
        gridW = cols * (CARD_W + GAP) + GAP * 2;

        boxX = gridX + gridW + 8;
        // The preview box takes whatever width is left right of the grid; with a 440 panel it is
        // 172 px.
        boxW = panelX + panelW - PAD - boxX;
        int modelRowY = doneY - 84;                              // fila 1: Modelo (normal | slim)
        int useY = doneY - 60; int deleteY = doneY - 36;         // filas 2 y 3: ancho completo
        boxTop = gridTop;
        boxBottom = modelRowY - 4;

        importBtn = Button.m_253074_(Component.m_237115_("friendlink.wardrobe.import"),
                b -> importSkin()).m_252987_(panelX + panelW - PAD - 110, panelY + 6, 110, 18).m_253136_();

        // The two model buttons share the box width with a 4 px gap; the slim one takes the
        // remainder so odd widths still fill the row.
        int half = (boxW - 4) / 2;
        normalBtn = Button.m_253074_(Component.m_237119_(), b -> setSelectedModel("default"))
                .m_252987_(boxX, modelRowY, half, 20).m_253136_();
        slimBtn = Button.m_253074_(Component.m_237119_(), b -> setSelectedModel("slim"))
                .m_252987_(boxX + half + 4, modelRowY, boxW - half - 4, 20).m_253136_();
        useBtn = Button.m_253074_(Component.m_237115_("friendlink.wardrobe.use"),
                b -> applySelected()).m_252987_(boxX, useY, boxW, 20).m_253136_();
        deleteBtn = Button.m_253074_(Component.m_237115_("friendlink.wardrobe.delete"),
                b -> deleteSelected()).m_252987_(boxX, deleteY, boxW, 20).m_253136_();

        doneBtn = Button.m_253074_(Component.m_237115_("friendlink.wardrobe.done"),
                b -> m_7379_()).m_252987_(panelX + PAD, doneY, panelW - PAD * 2, 20).m_253136_();

        m_142416_(importBtn); m_142416_(normalBtn); m_142416_(slimBtn);
        m_142416_(useBtn); m_142416_(deleteBtn); m_142416_(doneBtn);

        // When selectedKey is still null on the first layout, the active skin is selected, or the
        // launcher if none is active.
        SkinWardrobe.ensureCurrent();
        String active = SkinWardrobe.activeId();
        refresh(selectedKey != null ? selectedKey : (active == null ? "" : active));
    }

    /**
     * Returns to the screen this one was opened from.
     */
    @Override public void m_7379_() { this.f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }

    // ===== Estado / selección =====

    private SkinWardrobe.Entry sel() {
        // Returns null both for the launcher at index 0 and for an out-of-range index.
        return (selected >= 0 && selected < items.size()) ? items.get(selected) : null;
    }

    private boolean isActive(SkinWardrobe.Entry e) {
        // The launcher counts as active only when no custom skin is active; real entries compare
        // ids, so an entry id must not be null.
        return e == null ? activeId == null : e.id.equals(activeId);
    }

    /** Recarga la lista; selecciona la entrada con id = key (o el lanzador si llega vacío / inexistente). */
    private void refresh(String key) {
        // The active id is re-read before the list so the check mark and button states match
        // storage; an unknown or empty key leaves the launcher selected.
        activeId = SkinWardrobe.activeId();
        items.clear();
        items.add(null); // lanzador
        items.addAll(SkinWardrobe.list());
        selected = 0;
        if (key != null && !key.isEmpty())
            for (int i = 1; i < items.size(); i++)
                if (items.get(i).id.equals(key)) { selected = i; break; }
        // Clamping first matters because the list may have shrunk, for example after a delete,
        // leaving the old offset past the end.
        clampScroll();
        scrollToSelected();
        onSelectionChanged();
    }

    private void select(int idx) {
        if (idx < 0 || idx >= items.size()) return;
        selected = idx;
        onSelectionChanged();
        // doble click = Usar: lo gestiona el click del ratón (ventana de 300 ms)
    }

    private void onSelectionChanged() {
        SkinWardrobe.Entry e = sel();
        selectedKey = e == null ? "" : e.id;
        boolean hasData = e != null;
        boolean slim = hasData && "slim".equals(e.model);
        boolean inUse = isActive(e);
        // Use stays enabled on the launcher whenever a custom skin is active, since choosing it
        // clears that skin.
        useBtn.f_93623_ = !inUse;                 // en uso: sin acción
        // Delete needs a real entry that is not in use; the model buttons need only a real entry.
        deleteBtn.f_93623_ = hasData && !inUse;   // no se borra la skin en uso
        normalBtn.f_93623_ = hasData;
        slimBtn.f_93623_ = hasData;
        normalBtn.m_93666_(modelLabel(false, hasData && !slim));
        slimBtn.m_93666_(modelLabel(true, hasData && slim));
    }

    /** Etiqueta de modelo con "✔" si es el actual. */
    private Component modelLabel(boolean slimLabel, boolean current) {
        String n = I18n.m_118938_(slimLabel ? "friendlink.wardrobe.model_slim" : "friendlink.wardrobe.model_normal");
        // The section-sign codes colour the check mark green and then reset the colour for the
        // label.
        return Component.m_237113_((current ? "§a✔ §r" : "") + n);
    }

    private void setStatus(String msg, int color) { status = msg; statusColor = color; statusUntil = System.currentTimeMillis() + 5000; }

    /**
     * Any result other than the three known codes shows the generic error message.
     */
    private void showResult(String result) {
        switch (result) {
            case "ok" -> setStatus(I18n.m_118938_("friendlink.skin.saved"), COLOR_OK);
            case "too_big" -> setStatus(I18n.m_118938_("friendlink.skin.too_big"), COLOR_ERROR);
            case "invalid" -> setStatus(I18n.m_118938_("friendlink.skin.invalid"), COLOR_ERROR);
            default -> setStatus(I18n.m_118938_("friendlink.skin.error"), COLOR_ERROR);
        }
    }

    // ===== Acciones =====

    private void applySelected() {
        SkinWardrobe.Entry e = sel();
        if (e == null) {
            // After clearing, refresh("") reselects the launcher, which is now the active card.
            FriendSkinSync.clearCustomSkin();           // modo lanzador = sin textura propia
            setStatus(I18n.m_118938_("friendlink.skin.cleared"), 0xFFAAAAAA);
            refresh("");
        } else {
            // The stored file and model are sent, and refreshing with the same id keeps this card
            // selected after the reload.
            String result = FriendSkinSync.setCustomSkin(SkinWardrobe.file(e.id).toPath(), e.model);
            showResult(result);
            refresh(e.id);
        }
    }

    private void setSelectedModel(String model) {
        SkinWardrobe.Entry e = sel();
        if (e == null) return;
        SkinWardrobe.setModel(e.id, model);
        // Updates the in-memory entry so the labels change without reloading the list; any model
        // other than "slim" is kept as "default".
        e.model = "slim".equals(model) ? "slim" : "default";
        // Only the skin in use pushes the new model; other entries just keep it stored.
        if (isActive(e)) FriendSkinSync.setCustomModel(model); // la skin en uso cambia de modelo al momento
        onSelectionChanged();
    }

    private void deleteSelected() {
        SkinWardrobe.Entry e = sel();
        if (e == null) return;
        // Checked again here so the active skin is not removed even though its Delete button is
        // already disabled.
        if (isActive(e)) { setStatus(I18n.m_118938_("friendlink.wardrobe.cant_delete_active"), COLOR_ERROR); return; }
        SkinWardrobe.remove(e.id);
        setStatus(I18n.m_118938_("friendlink.wardrobe.deleted"), 0xFFAAAAAA);
        // After a removal the selection falls back to the launcher.
        refresh("");
    }

    private void importSkin() {
        SkinPickerHelper.pick(result -> {
            showResult(result);
            // The picker answers later through this callback, so the list is refreshed only while
            // this screen is still the client's current one.
            if (f_96541_ != null && f_96541_.f_91080_ == this) {
                String id = SkinWardrobe.activeId();
                refresh(id == null ? "" : id);
            }
        });
    }

    /** Drag & drop: importa los PNG soltados en la ventana. */
    @Override
    public void m_7400_(List<Path> paths) {
        // Non-PNG or nameless paths are skipped; each PNG is applied in turn with the model of the
        // current custom skin, or "default" if none is set.
        if (paths == null || paths.isEmpty()) return;
        String last = null;
        for (Path p : paths) {
            if (p == null || p.getFileName() == null) continue;
            if (!p.getFileName().toString().toLowerCase().endsWith(".png")) continue;
            String model = FriendSkinSync.hasCustomSkin() ? FriendSkinSync.getCustomModel() : "default";
            last = FriendSkinSync.setCustomSkin(p, model);
        }
        // Only the last import's result is shown, and nothing happens if no PNG was dropped.
        if (last != null) {
            showResult(last);
            String id = SkinWardrobe.activeId(); // la activa tras el drop
            refresh(id == null ? "" : id);
        }
    }

    // ===== Grilla con scroll =====

    private int rows() { return (items.size() + cols - 1) / cols; }

    /**
     * Content height is rows * 76 + 4; e.g. 9 items in 4 columns make 3 rows = 232 px, and a 226
     * px view leaves 6 px of scroll.
     */
    private double maxScroll() {
        double content = rows() * (CARD_H + GAP) + GAP;
        return Math.max(0, content - (gridBottom - gridTop));
    }

    private void clampScroll() { scroll = Mth.m_14008_(scroll, 0, maxScroll()); }

    /**
     * Scrolls just enough to show the whole selected row: up so its top sits one GAP from the view
     * edge, or down so its bottom clears by one GAP.
     */
    private void scrollToSelected() {
        int row = selected / cols;
        int top = GAP + row * (CARD_H + GAP);
        int viewH = gridBottom - gridTop;
        if (top < scroll) scroll = top - GAP;
        else if (top + CARD_H > scroll + viewH) scroll = top + CARD_H + GAP - viewH;
        clampScroll();
    }

    private int cardX(int idx) { return gridX + GAP + (idx % cols) * (CARD_W + GAP); }
    /**
     * Cards move up by the scroll offset; cards outside the view are clipped or skipped while
     * drawing.
     */
    private int cardY(int idx) { return gridTop + GAP + (idx / cols) * (CARD_H + GAP) - (int) scroll; }

    private boolean inGrid(double mx, double my) {
        return mx >= gridX && mx < gridX + gridW && my >= gridTop && my < gridBottom;
    }

    /**
     * Inverse of cardX and cardY; returns -1 outside the grid, in the gaps between cards, or past
     * the last item.
     */
    private int cardAt(double mx, double my) {
        if (!inGrid(mx, my)) return -1;
        double lx = mx - (gridX + GAP), ly = my - (gridTop + GAP) + scroll;
        if (lx < 0 || ly < 0) return -1;
        int col = (int) (lx / (CARD_W + GAP)), row = (int) (ly / (CARD_H + GAP));
        if (col >= cols) return -1;
        // Example: a local x of 60 is column 1 at offset 2, which lies inside the 54 px card; an
        // offset of 54 to 57 falls in the gap.
        if (lx - col * (CARD_W + GAP) >= CARD_W) return -1;
        if (ly - row * (CARD_H + GAP) >= CARD_H) return -1;
        int idx = row * cols + col;
        return idx < items.size() ? idx : -1;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel step moves 24 px, and the event is consumed only when the pointer is over the
        // grid.
        if (inGrid(mx, my)) { scroll -= delta * 24; clampScroll(); return true; }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            int idx = cardAt(mx, my);
            if (idx >= 0) {
                select(idx);
                long now = Util.m_137550_();
                // The card is selected before the check, so a single click selects and a second
                // click on the same card within 300 ms also applies it.
                boolean doubleClick = (idx == lastClickedIdx) && (now - lastClickTime < 300);
                lastClickedIdx = idx;
                lastClickTime = now;
                if (doubleClick) applySelected(); // doble click equipa
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    // ===== Render =====

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean raised = false;
        if (f_96541_.f_91073_ == null && parent != null) {
            // Sin mundo: la pantalla padre se dibuja debajo, oscurecida, y esta queda encima.
            parent.m_88315_(g, -1, -1, partialTick);
            g.m_280262_();
            g.m_280168_().m_85836_();
            // Shifting this screen forward in depth makes it draw over the parent; the matching
            // pop below runs only when this push happened.
            g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            raised = true;
            g.m_280509_(0, 0, f_96543_, f_96544_, 0x80000000);
        } else {
            this.m_280273_(g);
        }
        renderContents(g, mouseX, mouseY, partialTick);
        if (raised) g.m_280168_().m_85849_();
    }

    private void renderContents(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(panelX - 1, panelY - 1, panelX + panelW + 1, panelY + panelH + 1, COLOR_PANEL_BORDER);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, COLOR_PANEL);

        String title = this.f_96539_.getString();
        g.m_280488_(f_96547_, title, panelX + PAD, panelY + 11, 0xFFFFFFFF);
        // The count shown next to the title excludes the launcher entry.
        g.m_280488_(f_96547_, String.valueOf(items.size() - 1), panelX + PAD + f_96547_.m_92895_(title) + 6, panelY + 11, 0xFF8A8D93);

        // fondos de zona
        g.m_280509_(gridX, gridTop, gridX + gridW, gridBottom, 0x66000000);
        g.m_280509_(boxX, boxTop, boxX + boxW, boxBottom, 0x40000000);

        // Buttons are drawn after the zone backgrounds so they stay visible on top of them.
        super.m_88315_(g, mouseX, mouseY, partialTick); // botones

        drawGrid(g, mouseX, mouseY);
        drawPreview(g, mouseX, mouseY);

        // Only the launcher is listed, so the hint sits below its card.
        if (items.size() <= 1)
            drawWrapped(g, I18n.m_118938_("friendlink.wardrobe.empty_hint"), gridX + gridW / 2, gridTop + CARD_H + 16, gridW - 20, 0xFF8A8D93);

        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil)
            g.m_280137_(f_96547_, status, panelX + panelW / 2, panelY + panelH - 28 - 12, statusColor);
    }

    private void drawGrid(GuiGraphics g, int mouseX, int mouseY) {
        int hovered = cardAt(mouseX, mouseY);
        // Drawing is limited to the grid rectangle until the matching call after the loop, so
        // partly scrolled cards are cut at the edges.
        g.m_280588_(gridX, gridTop, gridX + gridW, gridBottom);
        for (int i = 0; i < items.size(); i++) {
            int cx = cardX(i), cy = cardY(i);
            // Cards entirely above or below the visible area are skipped.
            if (cy + CARD_H < gridTop || cy > gridBottom) continue;
            SkinWardrobe.Entry e = items.get(i);
            boolean isSel = i == selected;
            g.m_280509_(cx, cy, cx + CARD_W, cy + CARD_H, isSel ? 0x55FFFFFF : (i == hovered ? 0x33FFFFFF : 0x22FFFFFF));
            if (isSel) drawBorder(g, cx, cy, CARD_W, CARD_H, 0xFFFFFFFF);

            if (e == null) {
                // lanzador: "?" + texto explicativo
                g.m_280137_(f_96547_, "?", cx + CARD_W / 2, cy + 10, 0xFFB0B3B8);
                // Text wraps at 64 px and is then scaled to 0.75, so each line ends up at most 48
                // px and fits the 54 px card.
                var lines = f_96547_.m_92923_(Component.m_237115_("friendlink.wardrobe.launcher_card"), CARD_W + 10);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx + CARD_W / 2f, cy + 26, 0);
                g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                int ly = 0;
                for (var line : lines) { g.m_280648_(f_96547_, line, -f_96547_.m_92724_(line) / 2, ly, 0xFFB0B3B8); ly += 10; }
                g.m_280168_().m_85849_();
            } else {
                ResourceLocation tex = SkinWardrobe.getTexture(e);
                if (tex != null) {
                    int mid = cx + CARD_W / 2;
                    // Card thumbnails get a fixed point inside the card where the large preview
                    // passes the mouse position.
                    FriendMenuSkinRenderer.renderTexture(g, mid, cy + CARD_H - 8, 28, mid, cy + 36, tex, "slim".equals(e.model));
                }
            }
            if (isActive(e)) g.m_280488_(f_96547_, "✔", cx + CARD_W - 10, cy + 3, COLOR_OK);
        }
        g.m_280618_();

        // scrollbar discreta
        double max = maxScroll();
        if (max > 0) {
            int viewH = gridBottom - gridTop;
            double content = viewH + max;
            // The thumb is proportional to the visible share: a 226 px view over 232 px of content
            // gives 220 px, but never under 16 px.
            int barH = Math.max(16, (int) (viewH * viewH / content));
            // The thumb moves across the free track in proportion to scroll / max; at full scroll
            // it touches the grid bottom.
            int barY = gridTop + (int) ((viewH - barH) * (scroll / max));
            g.m_280509_(gridX + gridW - 4, barY, gridX + gridW - 1, barY + barH, 0xAAFFFFFF);
        }
    }

    /**
     * Draws a 1 px outline as four filled strips along the rectangle's inner edges.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private void drawPreview(GuiGraphics g, int mouseX, int mouseY) {
        SkinWardrobe.Entry e = sel();
        int cx = boxX + boxW / 2;
        if (e == null) {
            drawWrapped(g, I18n.m_118938_("friendlink.wardrobe.launcher_hint"), cx, boxTop + 14, boxW - 16, 0xFFB0B3B8);
            return;
        }
        ResourceLocation tex = SkinWardrobe.getTexture(e);
        if (tex == null) return;
        // Preview size is half of the free height, at least 10, capped at 80% of the box width;
        // with a 440x300 panel that gives 138 / 2 = 69 and a cap of 137.
        int availH = boxBottom - boxTop - 16;
        int size = Math.max(10, availH / 2);
        size = Math.min(size, (int) (boxW * 0.8));
        FriendMenuSkinRenderer.renderTexture(g, cx, boxBottom - 8, size, mouseX, mouseY, tex, "slim".equals(e.model));
    }

    private void drawWrapped(GuiGraphics g, String text, int centerX, int y, int maxWidth, int color) {
        // Wraps the text to maxWidth and centres each line on centerX, stepping 10 px per line.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), maxWidth);
        int yy = y;
        for (var line : lines) {
            int w = f_96547_.m_92724_(line);
            g.m_280648_(f_96547_, line, centerX - w / 2, yy, color);
            yy += 10;
        }
    }
}
