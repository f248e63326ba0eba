package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.jallanor.friendlink.client.FriendLinkScreen;
import com.jallanor.friendlink.client.IconButton;
import org.junit.jupiter.api.*;

/** Jobs 7 and 8: online status in the friends list and the HUD overlay; removing a friend. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FriendListTest {
    @BeforeAll
    static void start() throws Exception {
        // Carl comes first in the file but Bob, online, is listed first, so the list is checked
        // for grouping, not file order.
        boot("Alice", dir -> Files.writeString(dir.resolve("config/friendlink_friends.txt"), "Carl#3c4d\nBob#1a2b\n"));
        // Carl's last beat is 30 s old: offline. Bob beats now: online.
        db.write("presence/carl~3c4d", String.valueOf(System.currentTimeMillis() - 30_000));
        db.write("presence/bob~1a2b", String.valueOf(System.currentTimeMillis()));
    }

    @Test
    @Order(1)
    void listShowsOnlineFriendsUnderOnlineAndStaleOnesUnderOffline() {
        click(widget(IconButton.class, ""));
        assertInstanceOf(FriendLinkScreen.class, mc.f_91080_);
        // Three rows fit: the Online header, Bob, the Offline header (Carl is below it).
        until("Bob online", () -> rows().equals(List.of("Online", "Bob", "Offline")));
    }

    @Test
    @Order(2)
    void keyOTogglesTheFriendsOverlayInAWorld() {
        mc.openWorld("w");
        mc.pressKey('O');
        until("the overlay", () -> onScreen("Friends"));
        // In the overlay ○ marks an online friend and ✖ an offline one.
        until("the states", () -> onScreen("○ Bob") && onScreen("✖ Carl"));
        mc.pressKey('O');
        frames(1);
        // One frame after the second O press, the overlay must already be gone.
        assertFalse(onScreen("Friends"), mc.frameText().toString());
        mc.leaveWorld();
    }

    @Test
    @Order(3)
    void removingAFriendSavesAtOnce() throws Exception {
        click(widget(IconButton.class, ""));
        until("Bob's row", () -> rows().contains("Bob"));
        frames(20);
        mc.click(310, 146); // ✖ on Bob's row
        // Read right after the click with no wait: the removal has to be saved at once.
        assertEquals("Carl#3c4d", Files.readString(gameDir.resolve("config/friendlink_friends.txt")).trim());
        frames(20);
        assertEquals(List.of("Offline", "Carl"), rows());
    }

    /** The texts of the visible list rows: what is drawn between the "Add friend" button and "Back". */
    private static List<String> rows() {
        List<String> t = mc.frameText();
        // The ✖ remove buttons are drawn as their own text and filtered out, leaving only headers
        // and names.
        return t.subList(t.indexOf("Add friend") + 1, t.indexOf("Back")).stream().filter(s -> !s.equals("✖")).toList();
    }
}
