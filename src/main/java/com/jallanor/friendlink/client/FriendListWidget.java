package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.social.FriendStatusMap;
import com.jallanor.friendlink.client.social.PlayerStatus;
import com.jallanor.friendlink.data.FriendDataManager;
import com.jallanor.friendlink.network.FriendAccount;
import com.jallanor.friendlink.network.FriendConnectionManager;
import com.jallanor.friendlink.network.FriendInviteManager;
import com.jallanor.friendlink.network.client.FriendSkinSync;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Rows are 24 px tall; a friend list grouped into an "online" block and an "offline" block, each
 * introduced by a header row that is never clickable.
 */
public class FriendListWidget extends ObjectSelectionList<FriendListWidget.FriendEntry> {

    // Colores centralizados: un solo sitio para tocar el aspecto.
    private static final int COLOR_HEADER = 0xFF8A8D93;        // cabeceras "Conectados/Desconectados"
    private static final int COLOR_NAME_ONLINE = 0xFFFFFFFF;      // nombre de amigo conectado
    private static final int COLOR_NAME_OFFLINE = 0xFF8A8D93;
    private static final int COLOR_DOT_INWORLD = 0xFF4CAF50;
    private static final int COLOR_DOT_MENU = 0xFF3E8EF7;
    private static final int COLOR_DOT_OFFLINE = 0xFF5A5D63;
    private static final int COLOR_ICON_HOVER_BG = 0x33FFFFFF;

    private List<String> friends = new ArrayList<>();

    public FriendListWidget(Minecraft minecraft, int width, int height, int top, int bottom) {
        super(minecraft, width, height, top, bottom, 24);
        this.m_93488_(false); // sin borde de seleccion al hacer click (el boton aplica la accion)
        this.m_93496_(false); // sin fondo global (daria sombra a las cabeceras); cada fila dibuja su fondo al hover
    }

    @Override
    public int m_5759_() { // anchura de fila asi el hover cubre hasta el boton de quitar
        // Leaves 20 px on the right of the widget for the scrollbar placed by the next method.
        return this.f_93388_ - 20;
    }

    @Override
    protected int m_5756_() { // columna X (absoluta) de la barra de desplazamiento, pegada a la derecha de las filas
        // Scrollbar sits 4 px past the right edge of the rows, e.g. rows from x=10 with width 200
        // give a bar at x=214.
        return this.m_5747_() + this.m_5759_() + 4;
    }

    /**
     * Rebuilds every row from scratch; the list passed in is kept by reference and later edited in
     * place by the remove button.
     */
    public void setFriends(List<String> friendsList) {
        this.m_93516_();
        this.friends = friendsList;

        List<String> online = new ArrayList<>();
        List<String> offline = new ArrayList<>();

        for (String name : friendsList) {
            // Any status at all counts as online; only a missing entry means offline, so names are
            // split before any row is added.
            if (FriendStatusMap.get(name) != null) {
                online.add(name);
            } else {
                offline.add(name);
            }
        }

        // A header is added only when its group is non-empty, so an empty friend list yields no
        // rows at all.
        if (!online.isEmpty()) {
            this.m_7085_(new FriendEntry("friendlink.status.online", true));
            for (String name : online) this.m_7085_(new FriendEntry(name, false));
        }

        if (!offline.isEmpty()) {
            this.m_7085_(new FriendEntry("friendlink.status.offline", true));
            for (String name : offline) this.m_7085_(new FriendEntry(name, false));
        }
    }

    /**
     * Each row keeps the geometry of its last render so that clicks can be tested against where
     * the icons were actually drawn.
     */
    class FriendEntry extends ObjectSelectionList.Entry<FriendEntry> {
        private final String friendName;
        private final boolean isHeader;
        private int entryTop, entryLeft, entryWidth, entryHeight;

        // Animación
        private float animOffset = 30f;
        /**
         * Rows start 30 px to the right and transparent, then slide in over about 15 frames while
         * fading in over about 20; the step is per frame, not per unit of time.
         */
        private float alpha = 0f;

        public FriendEntry(String name, boolean isHeader) {
            this.friendName = name;
            this.isHeader = isHeader;
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean isHovered, float partialTick) {
            if (this.isHeader) {
                g.m_280137_(FriendListWidget.this.f_93386_.f_91062_, I18n.m_118938_(this.friendName), left + width / 2, top + 8, COLOR_HEADER);
                return;
            }

            // Animaci\u00f3n
            if (this.animOffset > 0) this.animOffset -= 2f;
            // The fade can overshoot 1 slightly, since it stops adding only after passing 1.
            if (this.alpha < 1f) this.alpha += 0.05f;

            int xOffset = (int) this.animOffset;
            int finalLeft = left + xOffset;

            this.entryTop = top;
            this.entryLeft = finalLeft;
            this.entryWidth = width;
            this.entryHeight = height;

            // Fondo hover
            int bgColor = isHovered ? 0x22FFFFFF : 0;
            // Hovered rows fade to 80% of the current alpha, so a fully shown hover background
            // uses alpha 204.
            int finalAlpha = (int)(this.alpha * 255 * (isHovered ? 0.8f : 1));
            bgColor = (finalAlpha << 24) | (bgColor & 0x00FFFFFF);

            if (isHovered) {
                g.m_280509_(finalLeft, top, finalLeft + width, top + height, bgColor);
            }

            // === Cara con la skin sincronizada; si no -> la skin de Mojang (cara 8,8 + capa 40,8),
            // y si falla -> la skin por defecto. ===
            ResourceLocation faceSkin = FriendSkinSync.getTexture(this.friendName);
            // Skins synced through FriendLink take priority; otherwise the skin manager's lookup
            // is used and any failure falls back to the default skin.
            if (faceSkin == null) {
                try {
                    faceSkin = FriendListWidget.this.f_93386_.m_91109_().m_240306_(new GameProfile(null, FriendAccount.nameOf(this.friendName)));
                } catch (Exception e) {
                    faceSkin = DefaultPlayerSkin.m_118626_();
                }
            }
            // Draws the 8x8 face at (8,8) of a 64x64 skin scaled to 16x16, then the hat layer at
            // (40,8) on top of it, so the order matters.
            g.m_280411_(faceSkin, finalLeft + 6, top + 4, 16, 16, 8, 8, 8, 8, 64, 64);
            g.m_280411_(faceSkin, finalLeft + 6, top + 4, 16, 16, 40, 8, 8, 8, 64, 64);

            // Estado
            PlayerStatus status = FriendStatusMap.get(this.friendName);
            boolean online = status != null;

            int colorDot = !online ? COLOR_DOT_OFFLINE : (status == PlayerStatus.IN_WORLD ? COLOR_DOT_INWORLD : COLOR_DOT_MENU);
            int colorName = online ? COLOR_NAME_ONLINE : COLOR_NAME_OFFLINE;

            // Punto de estado
            int dotX = finalLeft + 27;
            int dotY = top + (height / 2) - 2;
            g.m_280509_(dotX, dotY, dotX + 4, dotY + 4, colorDot);

            // Nombre (el apodo si se puso; el ident @ nunca se muestra)
            String shownName = FriendAccount.nameOf(this.friendName);
            g.m_280488_(FriendListWidget.this.f_93386_.f_91062_, shownName, finalLeft + 35, top + 8, colorName);

            // Iconos clickeables (quitar siempre; invitar solo in-world; unirse solo si el amigo esta en una partida)
            int xDel = finalLeft + width - 16;
            int xJoin = finalLeft + width - 40;
            int xInv = finalLeft + width - 64;
            // Invite appears only while this client has a level loaded; join appears only when the
            // friend is in a world.
            boolean canInvite = FriendListWidget.this.f_93386_.f_91073_ != null; // yo estoy en partida
            boolean canJoin = status == PlayerStatus.IN_WORLD;                   // el amigo está en una partida

            drawIconButton(g, xDel, top, height, "\u2716", 0xFFE05B5B, mouseX, mouseY);
            if (canInvite) drawIconButton(g, xInv, top, height, "+", COLOR_DOT_MENU, mouseX, mouseY);
            if (canJoin) drawIconButton(g, xJoin, top, height, "\u25B6", COLOR_DOT_INWORLD, mouseX, mouseY);

        }

        /** Icono de la fila con área de hover: fondo translúcido al pasar el ratón. */
        private void drawIconButton(GuiGraphics g, int x, int top, int height, String symbol, int color, int mouseX, int mouseY) {
            int size = 14;
            int bTop = top + (height - size) / 2;
            boolean hover = mouseX >= x && mouseX <= x + size && mouseY >= bTop && mouseY <= bTop + size;
            if (hover) g.m_280509_(x - 1, bTop - 1, x + size + 1, bTop + size + 1, COLOR_ICON_HOVER_BG);
            g.m_280137_(FriendListWidget.this.f_93386_.f_91062_, symbol, x + size / 2, bTop + (size - 8) / 2, color);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (this.isHeader) return false;

            int right = this.entryLeft + this.entryWidth;
            int xDel = right - 16;    // quitar
            int xJoin = right - 40;   // unirse
            int xInv = right - 64;    // invitar (+)

            boolean canInvite = FriendListWidget.this.f_93386_.f_91073_ != null;
            PlayerStatus status = FriendStatusMap.get(this.friendName);
            boolean canJoin = status == PlayerStatus.IN_WORLD;
            // El hit-area de cada icono coincide con su caja de dibujo (size=14, offset +1) para no "comerse" clicks de otros iconos ni fallar en el borde.
            if (button == 0) {
                // The remove area stretches from one pixel left of its icon to the row's right
                // edge and spans the full row height.
                if (mouseX >= xDel - 1 && mouseX <= right
                        && mouseY >= this.entryTop && mouseY <= this.entryTop + this.entryHeight) {
                    // Removes the friend from the shared list, saves it, then rebuilds the rows,
                    // which discards this entry.
                    FriendListWidget.this.friends.remove(this.friendName);
                    FriendDataManager.saveFriends(FriendListWidget.this.friends);
                    FriendListWidget.this.setFriends(FriendListWidget.this.friends);
                    return true;
                }
                // 15 = icon size 14 plus the 1 px hover border, matching the drawn hover box.
                if (canInvite && mouseX >= xInv - 1 && mouseX <= xInv + 15
                        && mouseY >= this.entryTop && mouseY <= this.entryTop + this.entryHeight) {
                    FriendInviteManager.sendInvite(this.friendName);
                    return true;
                }
                if (canJoin && mouseX >= xJoin - 1 && mouseX <= xJoin + 15
                        && mouseY >= this.entryTop && mouseY <= this.entryTop + this.entryHeight) {
                    FriendConnectionManager.joinFriendWorld(this.friendName); // me une a su mundo
                    return true;
                }
            }
            return false;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(this.friendName);
        }
    }
}
