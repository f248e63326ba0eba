package com.jallanor.friendlink.client.notifications;

import com.jallanor.friendlink.network.FriendConnectionManager;
import com.jallanor.friendlink.network.client.FriendClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Muestra popups visuales en el HUD de juego cuando llega una invitación.
 *
 * FUNCIONALIDAD:
 * - Cada invitación genera un popup temporal (5 segundos)
 * - Tiene animación de entrada (deslizamiento desde derecha)
 * - Se muestra en la esquina inferior derecha
 * - El usuario puede unirse rápido o cancelar desde el mismo popup
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendPopupOverlay {

    /** Estructura interna de cada popup mostrado */
    private static class Popup {
        String from; // Nombre de quien envió la invitación
        String address; // Dirección del servidor
        long startTime; // Momento en que apareció (para animación y duración)

        Popup(String from, String address) {
            this.from = from;
            this.address = address;
            this.startTime = System.currentTimeMillis();
        }
    }

    // Lista de popups activos
    private static final List<Popup> popups = new ArrayList<>();

    /** Cada vez que llega una invitación, creamos un popup */
    public static void show(String from, String address) {
        // Popups are not de-duplicated; each call adds its own entry with its own 5-second timer.
        popups.add(new Popup(from, address));
    }

    /** Función de animación: desliza el popup desde la derecha */
    private static float easeOutCubic(float t) {
        // Maps 0..1 to 0..1 with a fast start: t = 0.5 gives 1 - 0.125 = 0.875.
        return 1 - (float) Math.pow(1 - t, 3);
    }

    /**
     * Dibuja los popups sobre el HUD.
     * Este método se ejecuta cada frame; sin popups activos no dibuja nada.
     */
    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        if (popups.isEmpty())
            return; // No hay popups que mostrar

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();

        // Tamaño de pantalla para posicionar el popup en la esquina inferior derecha
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int baseY = screenH - 60; // margen desde abajo

        Iterator<Popup> it = popups.iterator();
        int index = 0;

        // Recorremos todos los popups activos
        while (it.hasNext()) {
            Popup p = it.next();
            // Age is measured from creation, not first render, so a popup created while not drawn
            // can expire unseen.
            long time = System.currentTimeMillis() - p.startTime;

            // Duración del popup en pantalla: 5 segundos
            if (time > 5000L) {
                // Expired popups are removed here during drawing, so later ones shift down a slot
                // in the same frame.
                it.remove(); // Se elimina automáticamente
                continue;
            }

            // Animación de entrada: 300ms con easing
            float progress = Math.min(1f, time / 300f);
            float eased = easeOutCubic(progress);
            // Offset falls from 200 to 0 over 300 ms; at 150 ms, progress 0.5, eased 0.875, offset
            // 25.
            int offset = (int) ((1 - eased) * 200);

            int x = screenW - 200 + offset; // X inicial fuera de pantalla
            // Newest popups stack upward 40 pixels apart from the bottom slot, in list order.
            int y = baseY - index * 40; // Espaciado vertical entre popups

            // Fondo semitransparente del popup
            g.m_280509_(x - 6, y - 6, x + 186, y + 32, 0xAA000000);

            // Capa oscura adicional sobre el fondo
            g.m_280509_(x - 6, y - 6, x + 186, y + 32, 0x22000000);

            // Línea superior de realce
            g.m_280509_(x - 6, y - 6, x + 186, y - 5, 0x33FFFFFF);

            // Línea inferior oscura
            g.m_280509_(x - 6, y + 31, x + 186, y + 32, 0x33000000);

            // Título del popup
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.popup.invitation_received"), x, y, 0xFFFFFF);

            // Texto principal indicando desde quién vino la invitación
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.popup.invited_you", p.from), x, y + 10, 0xFFFFFF);

            // Botón "Unirse" (verde)
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.popup.join"), x, y + 20, 0x00FF00);

            // Botón "Cancelar" (rojo)
            g.m_280488_(mc.f_91062_, I18n.m_118938_("friendlink.popup.cancel"), x + 90, y + 20, 0xFF5555);

            index++;
        }
    }

    /**
     * Detecta si se hizo clic en "Unirse" o "Cancelar".
     * Se ejecuta desde FriendPopupClickHandler.
     */
    public static void handleClick(double mouseX, double mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int baseY = screenH - 60;

        Iterator<Popup> it = popups.iterator();
        // Index must match the render loop's counting; it only counts popups still present, as the
        // render does.
        int index = 0;

        // Recorre todos los popups activos para verificar los clics
        while (it.hasNext()) {
            Popup p = it.next();

            // Hit boxes ignore the slide-in offset, so during the first 300 ms clicks land on the
            // final position.
            int x = screenW - 200;
            int y = baseY - index * 40;

            // Click en texto "Unirse"
            if (mouseX >= x && mouseX <= x + 80 && mouseY >= y + 20 && mouseY <= y + 30) {
                // Si es una invitación a party, aceptar la party
                if ("party".equals(p.address)) {
                    FriendClient.acceptParty(p.from);
                } else {
                    // Conectar a la dirección del mundo
                    FriendConnectionManager.joinWithAddress(p.address);
                }
                // Only the first matching popup handles the click; the return stops further
                // checks.
                it.remove(); // Elimina el popup tras aceptar
                return;
            }

            // Click en texto "Cancelar"
            if (mouseX >= x + 90 && mouseX <= x + 110 && mouseY >= y + 20 && mouseY <= y + 30) {
                it.remove(); // Simplemente se descarta
                return;
            }

            index++;
        }
    }
}
