package com.jallanor.friendlink.client.notifications;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.language.I18n;

/**
 * Muestra una notificación tipo "Toast" en la esquina superior del juego.
 *
 * FUNCIONES:
 * - Cuando un amigo te invita, aparece un pequeño mensaje flotante arriba.
 * - Dura unos segundos y luego desaparece solo.
 */
public class FriendToast implements Toast {

    // Texto superior del toast (ej. "Invitación recibida")
    private final String title;

    // Texto inferior del toast (ej. "<jugador> te invitó a unirte")
    private final String subtitle;

    /** Constructor principal, usa el texto estándar predeterminado */
    public FriendToast(String name) {
        // Texts are resolved once at creation, so a language change does not update a toast
        // already shown.
        this.title = I18n.m_118938_("friendlink.toast.invitation");
        this.subtitle = I18n.m_118938_("friendlink.toast.invited_you", name);
    }

    /** Constructor alternativo, útil si quieres enviar textos personalizados */
    public FriendToast(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Método principal que dibuja el toast.
     * time = milisegundos desde que apareció el mensaje
     */
    @Override
    public Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastGui, long time) {

        // Dibuja el fondo negro semitransparente detrás del texto
        guiGraphics.m_280509_(0, 0, 160, 32, 0xAA000000);
        // Agrega título y subtítulo
        guiGraphics.m_280488_(toastGui.m_94929_().f_91062_, title, 30, 7, 0xFFFFFF);
        // Text starts at x = 30 on a 160-wide box, so long subtitles can run past the background.
        guiGraphics.m_280488_(toastGui.m_94929_().f_91062_, subtitle, 30, 18, 0xAAAAAA);

        // Si ya pasaron más de 5 segundos, se oculta el toast
        return time > 5000 ? Visibility.HIDE : Visibility.SHOW;
    }
}
