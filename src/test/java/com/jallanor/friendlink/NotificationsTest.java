/*
 * Checks how the notifications file written before boot is loaded, and what the notifications
 * screen does with it. Lines with two fields and lines of an unknown kind load as invites, while
 * lines whose sender is blank or '?', and lines with one or four fields, are skipped. The second
 * test then uses the loaded rows and checks that accepting, dismissing and joining each remove
 * their line from the saved file.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.jallanor.friendlink.client.notifications.FriendNotificationsScreen;
import com.jallanor.friendlink.network.FriendAccount;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import org.junit.jupiter.api.*;

/** Job 14: the notifications screen, and the notifications file it is loaded from at start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NotificationsTest {
    @BeforeAll
    static void start() throws Exception {
        boot("Alice", dir -> {
            Files.writeString(dir.resolve("config/friendlink_notifications.txt"), String.join("\n",
                    "Carl#0C0C|127.0.0.1:25570|WORLD_INVITE", "Bob#1A2B||FRIEND_REQUEST",
                    "Old#0101|127.0.0.1:25571", "Bad#0B0B|127.0.0.1:25572|PARTY",
                    "?|127.0.0.1:1|WORLD_INVITE", " |127.0.0.1:1|WORLD_INVITE", "Lone#0404",
                    "Four#0404|127.0.0.1:1|WORLD_INVITE|x", ""));
        });
    }

    @Test
    @Order(1)
    void oldAndDamagedLinesLoadAsInvitesAndBadOnesAreSkipped() {
        // Opens the screen directly; one frame draws every row.
        mc.m_91152_(new FriendNotificationsScreen());
        frames(1);
        List<String> rows = mc.frameText().stream().filter(t -> t.contains(" invited you") || t.contains(" wants to")).toList();
        assertEquals(List.of("Carl#0C0C invited you", "Bob#1A2B wants to add you", "Old#0101 invited you",
                "Bad#0B0B invited you"), rows);
        // Old's and Bad's addresses are kept as written.
        assertTrue(onScreen("127.0.0.1:25571") && onScreen("127.0.0.1:25572"), mc.frameText().toString());
    }

    @Test
    @Order(2)
    void notificationsScreen() throws Exception {
        mc.m_91152_(null);
        mc.click(329, 150); // the mail icon on the title screen
        assertInstanceOf(FriendNotificationsScreen.class, mc.f_91080_);

        // Accepting Bob's request saves him as a friend and writes an acceptance under his key.
        click(widget(Button.class, "Accept")); // Bob's request
        assertTrue(Files.readString(gameDir.resolve("config/friendlink_friends.txt")).contains("Bob#1A2B"));
        String me = FriendAccount.getFullId();
        assertTrue(db.read("friend_accepts/bob~1a2b").contains("\"from\":\"" + me + "\""));

        click(widget(Button.class, "\u2716")); // dismiss Carl's invite
        // Joining opens a connect screen for Old's address.
        click(widget(Button.class, "Join")); // Old's invite
        assertEquals("127.0.0.1:25571", ((ConnectScreen) mc.f_91080_).address.toString());
        // Only Bad's line is left, rewritten with the kind WORLD_INVITE, so accepting, dismissing
        // and joining each removed theirs.
        assertEquals("Bad#0B0B|127.0.0.1:25572|WORLD_INVITE\n",
                Files.readString(gameDir.resolve("config/friendlink_notifications.txt")));
    }
}
