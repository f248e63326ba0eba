package com.jallanor.friendlink.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Dibuja al jugador local en una posición fija de la interfaz usando el mismo
 * renderizado del inventario, mirando hacia el cursor.
 */
public class FriendPlayerPreviewRenderer {

    public static void render(GuiGraphics g, int x, int y, int size, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        // Angles are the cursor's offset from the draw point, so the player turns toward the
        // mouse.
        InventoryScreen.m_274545_(g, x, y, size, x - mouseX, y - mouseY, player);
    }
}
