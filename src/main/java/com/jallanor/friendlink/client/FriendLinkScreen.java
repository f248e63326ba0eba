/*
 * Presents the friend panel: a centred box with a field and a button for sending friend requests,
 * a scrolling friend list and a back button. Layout is computed in init from the screen size and
 * shared with render through panelX, panelY, panelH and volverY. The list reloads from
 * FriendDataManager on init and every 40 ticks. Requests go to FriendClient after a format check,
 * and render shows the resulting status text plus a brief green pulse on the title.
 */
package com.jallanor.friendlink.client;

import com.jallanor.friendlink.data.FriendDataManager;
import com.jallanor.friendlink.network.client.FriendClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class FriendLinkScreen extends Screen {

    // === ESTETICA (panel oscuro con borde) ===
    private static final int PANEL_W = 260;
    private static final int PANEL_H_MAX = 282;
    private static final int COLOR_PANEL = 0xF2202225;
    private static final int COLOR_PANEL_BORDER = 0xFF44474D;
    private static final int COLOR_SEPARATOR = 0xFF35383E;

    private EditBox friendCodeField;
    private FriendListWidget friendListWidget;
    private List<String> friends = new ArrayList<>();
    private String errorMessage = "";
    private int animationTicks = 0;
    private final FriendIdWidget idWidget = new FriendIdWidget();
    private int panelX, panelY, panelH;
    private int volverY;

    public FriendLinkScreen() {
        // El titulo se dibuja manualmente en render().
        super(Component.m_237113_("WorldMates"));
    }

    @Override
    protected void m_7856_() {
        panelX = (this.f_96543_ - PANEL_W) / 2;
        int margin = 10;
        // Ocupa casi toda la pantalla: usa el alto disponible (con margen), tope PANEL_H_MAX
        panelH = Math.min(PANEL_H_MAX, Math.max(160, this.f_96544_ - margin * 2));
        // Height 240 gives panelH 220 and panelY max(10, 10) = 10; height 150 gives panelH 160,
        // and (150 - 160) / 2 = -5 is raised to 10, so the panel runs past the bottom edge.
        panelY = Math.max(margin, (this.f_96544_ - panelH) / 2);
        int innerX = panelX + 14;
        int innerW = PANEL_W - 28;

        // 1. Entrada para buscar amigos — el layout vive enteramente dentro del panel
        friendCodeField = new EditBox(this.f_96547_, innerX, panelY + 44, innerW, 16, Component.m_237113_("Nombre#1234"));
        friendCodeField.m_257771_(Component.m_237113_("§7Nombre#1234"));
        m_142416_(friendCodeField);

        m_142416_(Button.m_253074_(Component.m_237115_("friendlink.button.add_friend"), b -> addFriend())
                .m_252987_(innerX, panelY + 64, innerW, 20).m_253136_());

        // 2. Lista de amigos
        int listTop = panelY + 100;
        int volverH = 20;
        // With panelY 10 and panelH 220, volverY is 200 and the list starts at 110 with height
        // max(30, 200 - 16 - 110) = 74; the 30 floor keeps a small list on short screens.
        volverY = panelY + panelH - volverH - 10;
        int listHeight = Math.max(30, volverY - 16 - listTop); // 16px de respiro antes del boton Volver
        friendListWidget = new FriendListWidget(this.f_96541_, innerW, listHeight, listTop, listTop + listHeight);
        friendListWidget.m_93507_(innerX);
        m_142416_(friendListWidget);
        // Must come after the widget is created, because refreshFriendList writes into
        // friendListWidget.
        refreshFriendList();

        // 3. Boton Volver
        m_142416_(Button.m_253074_(Component.m_237115_("friendlink.button.back"), b -> this.f_96541_.m_91152_(null))
                .m_252987_(innerX, volverY, innerW, volverH).m_253136_());
    }

    private int refreshTicks = 0;

    @Override
    public void m_86600_() {
        super.m_86600_();
        refreshTicks++;
        if (refreshTicks >= 40) { // ~2 segundos
            refreshTicks = 0;
            refreshFriendList();
        }
    }

    /**
     * Replaces friends with a fresh load on each call and hands it to the widget, so changes saved
     * elsewhere show up within one refresh.
     */
    private void refreshFriendList() {
        friends = FriendDataManager.loadFriends();
        friendListWidget.setFriends(friends);
    }

    private static final int COLOR_ERROR = 0xFFE05B5B;
    private int statusColor = COLOR_ERROR;

    private void addFriend() {
        // Reset to the error colour on every attempt, before any check runs.
        statusColor = COLOR_ERROR;
        String code = friendCodeField.m_94155_().trim();
        // Accepts 1 to 16 letters, digits or underscores, then '#', then exactly four hex digits:
        // "Steve#1a2B" passes, while "Steve#12" or "Ste ve#1234" only sets an error and sends
        // nothing.
        if (!code.matches("^[A-Za-z0-9_]{1,16}#[0-9A-Fa-f]{4}$")) {
            this.errorMessage = I18n.m_118938_("friendlink.error.format_required");
            return;
        }
        // Split with limit 2: "Steve#1a2B" gives the name "Steve" and the discriminator "1a2B".
        String[] parts = code.split("#", 2);
        String targetName = parts[0];
        String discriminator = parts.length > 1 ? parts[1] : "";
        FriendClient.sendFriendRequest(targetName, discriminator);
        this.errorMessage = I18n.m_118938_("friendlink.status.searching", targetName);
        friendCodeField.m_94144_(""); // Limpiar
        animationTicks = 15;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Panel con contorno 1px
        g.m_280509_(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + panelH + 1, COLOR_PANEL_BORDER);
        // The border rectangle is one pixel larger on every side and is drawn first, so the panel
        // covers all of it except the outline.
        g.m_280509_(panelX, panelY, panelX + PANEL_W, panelY + panelH, COLOR_PANEL);

        // Counts down once per render call rather than per tick, so the 15 set by addFriend lasts
        // 15 frames.
        if (animationTicks > 0) animationTicks--;

        // Logo / titulo del panel (pulso verde breve al añadir amigo)
        g.m_280137_(f_96547_, "WorldMates", panelX + PANEL_W / 2, panelY + 12,
                animationTicks > 0 ? 0xFF4CAF50 : 0xFFFFFFFF);

        // ID del jugador (debajo del logo)
        idWidget.renderAt(g, panelY + 28);

        // Separador sobre la lista
        g.m_280509_(panelX + 14, panelY + 96, panelX + PANEL_W - 14, panelY + 97, COLOR_SEPARATOR);

        // Ahora renderizamos los widgets
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Mensaje de error / estado encima del boton Volver
        if (!errorMessage.isEmpty()) {
            // Drawn after super so the status text sits above the widgets, 12 pixels over the back
            // button.
            g.m_280137_(f_96547_, errorMessage, panelX + PANEL_W / 2, volverY - 12, statusColor);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
