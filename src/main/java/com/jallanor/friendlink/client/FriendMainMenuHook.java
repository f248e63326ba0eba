package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.notifications.FriendNotificationsScreen;
import com.jallanor.friendlink.client.render.FriendMenuSkinRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a wardrobe button and a skin preview figure to the title and pause screens, plus a
 * notifications button on the title screen only.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendMainMenuHook {

    /**
     * Layout compartido entre Init (crea el botón del baúl) y Render (pinta muñeco y
     * "Vista previa"). Todas las coordenadas salen de feetY/wardrobeY y el tamaño se
     * limita al sitio disponible, para que los bloques no se monten ni se salgan de pantalla.
     */
    private static final class Layout {
        int dollX;      // centro X del muñeco (= centro horizontal del botón del baúl)
        int feetY;      // Y de los pies
        int size;       // escala (alto total del muñeco en px)
        int bx, bw;     // x e ancho del botón
        int wardrobeY;  // Y del botón del baúl
        int captionY;   // Y del texto "Vista previa"
        // zona libre horizontal
        int zoneX, zoneW;
    }

    /**
     * Returns null when the free area right of the centre column is under 24 px; callers then draw
     * and add nothing.
     */
    private static Layout layout(Screen screen, boolean isTitle) {
        Layout l = new Layout();
        int cx = screen.f_96543_ / 2;

        if (isTitle) {
            // Muñeco en la columna derecha; el botón justo debajo de los pies.
            int rowY = screen.f_96544_ / 4 + 48 + 84;
            l.zoneX = cx + 130;
            l.zoneW = screen.f_96543_ - l.zoneX;
            // Ventanas muy estrechas: no hay sitio a la derecha -> no se dibuja.
            if (l.zoneW < 24) return null;

            // Button width is the free width minus 4, kept between 56 and 100, and then clamped so
            // the button stays 2 px inside the right edge.
            l.bw = Math.max(56, Math.min(100, l.zoneW - 4));
            l.bx = Math.min(l.zoneX, screen.f_96543_ - l.bw - 2); // alineado con el muñeco, clamp a pantalla
            l.wardrobeY = rowY + 20 <= screen.f_96544_ - 24 ? rowY : rowY - 22;
            l.captionY = l.wardrobeY - 11;
            l.feetY = l.wardrobeY - 14;
        } else {
            // Derecha; pies al 62% del alto y el botón debajo.
            l.zoneX = cx + 134;
            l.zoneW = screen.f_96543_ - l.zoneX;
            // Ventanas muy estrechas: IGUAL que en el menú principal, no hay sitio para el muñeco.
            if (l.zoneW < 24) return null;

            l.bw = Math.max(56, Math.min(100, l.zoneW - 4));
            l.bx = Math.min(l.zoneX + 8, screen.f_96543_ - l.bw - 2); // clamp a pantalla
            // Feet sit at 62% of the height, but never above y=40 nor within 44 px of the bottom,
            // leaving room for the caption and button below.
            l.feetY = Math.max(40, Math.min((int) (screen.f_96544_ * 0.62), screen.f_96544_ - 44));
            l.captionY = l.feetY + 4;
            l.wardrobeY = l.feetY + 16;
        }

        l.dollX = l.bx + l.bw / 2;

        // Escala: alto total máx 0.23·alto, limitado además por el sitio sobre los pies y por la zona libre.
        double maxByScreen = screen.f_96544_ * 0.23;
        if (isTitle) maxByScreen = Math.min(maxByScreen, 58); // un poco más pequeño en el menú principal
        // The figure height is about twice its width, so half of the space above the feet, less 14
        // px, bounds it.
        double maxByFit = (l.feetY - 14) / 2.0;
        double maxByWidth = l.zoneW * 0.80;     // cabe en la zona libre
        // Example: height 480 and free width 200 give min(110.4, 160, fit), floored at 16 px.
        l.size = (int) Math.max(16, Math.min(maxByScreen, Math.min(maxByWidth, maxByFit)));

        return l;
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        boolean isTitle = screen instanceof TitleScreen;
        boolean isPause = screen instanceof PauseScreen;
        if (!isTitle && !isPause) return;

        Minecraft minecraft = Minecraft.m_91087_();

        // Botón de notificaciones; solo en el menú principal.
        if (isTitle) {
            int cx = screen.f_96543_ / 2;
            int by = screen.f_96544_ / 4 + 48;
            event.addListener(new IconButton(cx + 104, by + 24, 24, IconButton.Icon.MAIL, b -> minecraft.m_91152_(new FriendNotificationsScreen())));
        }

        // Layout is recomputed rather than stored, so both handlers must stay in sync with each
        // other.
        Layout l = layout(screen, isTitle);
        if (l == null) return; // ventana demasiado estrecha: ni muñeco ni botón

        // Botón del baúl bajo los pies del muñeco
        event.addListener(new WardrobeButton(
                l.bx, l.wardrobeY, l.bw, 20,
                Component.m_237115_("friendlink.menu.wardrobe"),
                b -> minecraft.m_91152_(new SkinWardrobeScreen(screen))
        ));
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        boolean isTitle = screen instanceof TitleScreen;
        boolean isPause = screen instanceof PauseScreen;
        if (!isTitle && !isPause) return;

        Layout l = layout(screen, isTitle);
        if (l == null) return; // ventana demasiado estrecha: no dibujar nada

        GuiGraphics g = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.m_91087_();

        // Muñeco, con la posición del ratón.
        FriendMenuSkinRenderer.render(g, l.dollX, l.feetY, l.size, event.getMouseX(), event.getMouseY());

        // Solo si cabe sin salirse de pantalla.
        String caption = I18n.m_118938_("friendlink.menu.preview_caption");
        int tw = minecraft.f_91062_.m_92895_(caption);
        // The caption centre is clamped so text of width tw stays 2 px inside both screen edges.
        int cx = Math.max(tw / 2 + 2, Math.min(l.dollX, screen.f_96543_ - tw / 2 - 2));
        if (l.captionY >= 0 && l.captionY + 9 <= screen.f_96544_) { // si la ventana no da para más, solo hay muñeco
            g.m_280137_(minecraft.f_91062_, caption, cx, l.captionY, 0xFFFFFFFF);
        }
    }
}
