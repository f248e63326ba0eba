/*
 * Checks that both the title menu and the pause menu show the skin preview, two icon buttons and
 * the Wardrobe button, and that each opens its own screen. checkMenu takes the action that reopens
 * the menu, because every click leaves it for another screen.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;
import java.util.List;

import com.jallanor.friendlink.client.FriendLinkScreen;
import com.jallanor.friendlink.client.IconButton;
import com.jallanor.friendlink.client.SkinWardrobeScreen;
import com.jallanor.friendlink.client.WardrobeButton;
import com.jallanor.friendlink.client.notifications.FriendNotificationsScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 15: friends and mail icons, the wardrobe button and the skin preview on the title and pause screens. */
class MenusTest {
    @BeforeAll
    static void start() throws Exception {
        boot("Alice");
    }

    @Test
    void titleScreenMenu() {
        checkMenu(() -> mc.m_91152_(null));
    }

    @Test
    void pauseScreenMenu() {
        mc.openWorld("menus");
        // The finally leaves the world even when a check fails, so the title screen test is not
        // run inside it.
        try {
            checkMenu(() -> {
                mc.m_91152_(null);
                mc.pressKey(Minecraft.KEY_ESCAPE);
            });
        } finally {
            mc.leaveWorld();
        }
    }

    private static void checkMenu(Runnable open) {
        open.run();
        frames(1);
        assertTrue(onScreen("Preview"), mc.frameText().toString());
        // Sorted by m_252907_, so icons.get(0) must open the friends screen and icons.get(1) the
        // notifications screen.
        List<IconButton> icons = mc.f_91080_.children().stream().filter(IconButton.class::isInstance)
                .map(IconButton.class::cast).sorted(Comparator.comparingInt(AbstractWidget::m_252907_)).toList();
        assertEquals(2, icons.size(), Minecraft.describe(mc.f_91080_));
        click(icons.get(0));
        assertInstanceOf(FriendLinkScreen.class, mc.f_91080_);
        // Reopens the menu before each click, since the last one left it.
        open.run();
        click(icons.get(1));
        assertInstanceOf(FriendNotificationsScreen.class, mc.f_91080_);
        open.run();
        click(widget(WardrobeButton.class, "Wardrobe"));
        assertInstanceOf(SkinWardrobeScreen.class, mc.f_91080_);
    }
}
