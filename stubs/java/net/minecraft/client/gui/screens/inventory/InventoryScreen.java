// Stand-in (stubs/) of the game's inventory screen: only its entity preview, which draws nothing here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void m_274545_(GuiGraphics g, int x, int y, int size, float mouseX, float mouseY, LivingEntity entity) {
    }
}
