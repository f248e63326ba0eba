package com.jallanor.friendlink.client.notifications;

import com.jallanor.friendlink.network.FriendConnectionManager;
import com.jallanor.friendlink.network.client.FriendClient;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * Pantalla donde se listan todas las invitaciones recibidas y solicitudes de amistad.
 *
 * RESPONSABILIDADES:
 * - Mostrar las invitaciones recibidas (desde FriendNotificationManager)
 * - Mostrar las solicitudes de amistad recibidas
 * - Permitir aceptar o eliminar cada una
 * - Refrescar la lista dinámicamente sin cerrar la pantalla
 */
public class FriendNotificationsScreen extends Screen {

    public FriendNotificationsScreen() {
        // Título traducible
        super(Component.m_237115_("friendlink.screen.notifications_title"));
    }

    @Override
    protected void m_7856_() {
        rebuildButtons();
    }

    /**
     * Reconstruye los botones de aceptar / eliminar.
     * Se llama cada vez que se borra o acepta una notificación
     * para refrescar la interfaz sin salir del menú.
     */
    private void rebuildButtons() {
        // Clears old widgets first; otherwise every rebuild would stack a second set of buttons
        // over the first.
        this.m_169413_();

        // Panel is 280 wide and centred: 140 left of mid-screen. These numbers must match m_88315_
        // or buttons drift from their rows.
        int panelX = this.f_96543_ / 2 - 140;
        int panelW = 280;
        // Row start and the 40 step below must stay equal to the values in m_88315_, which draws
        // the text for the same rows.
        int y = 60; // punto de inicio de las filas

        // Para cada notificación recibida, colocar botones de aceptar y eliminar
        for (FriendNotificationManager.Notification n : FriendNotificationManager.notifications) {
            // Captured per row so the button placement uses this row's height, not the value y has
            // after the loop.
            final int currentY = y;

            boolean isRequest = (n.type == FriendNotificationManager.Type.FRIEND_REQUEST);
            
            // 👉 Botón "Aceptar" o "Unirse" → depende del tipo
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_(isRequest ? "friendlink.notifications.accept" : "friendlink.notifications.join"),
                    b -> {
                        // Accepting a request also clears its HUD popup, keeping the screen and
                        // the overlay in step.
                        if (isRequest) {
                            // Aceptar solicitud de amistad
                            FriendClient.acceptFriendRequest(n.from);
                            // Remove from FriendRequestPopupOverlay as well
                            FriendRequestPopupOverlay.removeRequestFrom(n.from);
                        } else {
                            // Unirse a invitación de mundo
                            FriendConnectionManager.joinWithAddress(n.address);
                        }
                        // Removal and rebuild run after the action so the list is not changed
                        // while the loop that built the buttons is still in use.
                        FriendNotificationManager.remove(n);
                        rebuildButtons(); // Refrescar sin cerrar la pantalla
                    }
            ).m_252987_(panelX + panelW - 110, currentY, 60, 20)
             .m_253136_());

            // 👉 Botón "X" para eliminar la notificación sin aceptarla
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("\u00a7c\u2716"), // texto rojo
                    b -> {
                        // Dismissing only clears local state; no reply is sent to the sender.
                        if (isRequest) {
                            // Remove from FriendRequestPopupOverlay as well
                            FriendRequestPopupOverlay.removeRequestFrom(n.from);
                        }
                        FriendNotificationManager.remove(n);
                        rebuildButtons();
                    }
            ).m_252987_(panelX + panelW - 45, currentY, 35, 20)
             .m_253136_());

            y += 40; // Espaciado entre notificaciones
        }

        // 👉 Botón "Regresar" → cierra la pantalla
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("friendlink.button.back"),
                b -> this.f_96541_.m_91152_(null)
        ).m_252987_(panelX, this.f_96544_ - 25, panelW, 20)
         .m_253136_());
    }

    /** Dibuja el panel principal, textos y hover visual */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int panelX = this.f_96543_ / 2 - 140;
        int panelY = 30;
        int panelW = 280;
        int panelH = this.f_96544_ - 60;

        // Fondo general del panel
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xAA000000);
        // Título centrado
        g.m_280137_(this.f_96547_, I18n.m_118938_("friendlink.notifications.header"), this.f_96543_ / 2, panelY + 10, 0xFFFFFF);

        // Must match the 60 start used in rebuildButtons so text lines up with its buttons.
        int y = 60; // inicio render en la misma posición que botones

        if (FriendNotificationManager.notifications.isEmpty()) {
            // Mensaje "No hay notificaciones"
            g.m_280137_(this.f_96547_, I18n.m_118938_("friendlink.notifications.empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0xAAAAAA);
        } else {
            // Renderizar cada entrada con hover visual
            for (FriendNotificationManager.Notification n : FriendNotificationManager.notifications) {
                // Hover box spans 30 of the 40-pixel row, leaving a 10-pixel gap between entries.
                boolean hovered = mouseX > panelX && mouseX < panelX + panelW && mouseY > y && mouseY < y + 30;
                if (hovered)
                    g.m_280509_(panelX + 5, y - 2, panelX + panelW - 5, y + 30, 0x33FFFFFF); // resaltado si el mouse pasa por encima

                g.m_280488_(this.f_96547_, "\u25cf", panelX + 6, y + 6, 0x00FF00);

                // Text based on type
                boolean isRequest = (n.type == FriendNotificationManager.Type.FRIEND_REQUEST);
                String label = isRequest ? I18n.m_118938_("friendlink.notifications.wants_to_add_you", n.from) : 
                                          I18n.m_118938_("friendlink.notifications.invited_you", n.from);
                g.m_280488_(this.f_96547_, label, panelX + 18, y + 4, 0xFFFFFF);
                
                if (!isRequest) {
                    g.m_280488_(this.f_96547_, "\u00a78" + n.address, panelX + 18, y + 14, 0xAAAAAA); // dirección pequeña abajo solo para invitaciones
                }

                y += 40; // Espaciado siguiente entrada
            }
        }

        // Called last so the buttons are drawn on top of the panel background.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        // No pausar el juego mientras está abierta
        return false;
    }
}
