/*
 * Drives the mod through the test client and the test database to follow friend requests end to
 * end: adding a friend by ID, receiving a request as a toast and popup, accepting or declining it,
 * and handling acceptances that come back. All five tests share one booted client, one open world
 * and one database, and run in the order set by @Order, so later tests rely on earlier state, such
 * as Bob already being a friend. Checks read database paths, the config files under the game
 * directory, the chat and the text drawn on the last frame.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import com.jallanor.friendlink.client.FriendLinkScreen;
import com.jallanor.friendlink.network.FriendAccount;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.*;

/** Jobs 3-6: send, receive, accept / decline friend requests, and acceptances received. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FriendRequestTest {
    /**
     * Runs once for the class, so the friends file, the connection and the open world carry across
     * every test.
     */
    @BeforeAll
    static void start() throws Exception {
        // Zed starts as a friend, so the last test can send a request from the same ID in lower
        // case and expect it to be dropped.
        boot("Alice", dir -> Files.writeString(dir.resolve("config/friendlink_friends.txt"), "Zed#2E2E\n"));
        // Waits until the client has written its presence entry; db.read gives the text "null" for
        // an absent path, which the checks below rely on.
        until("connected", () -> !db.read("presence/" + key(me())).equals("null"));
        mc.openWorld("w"); // the HUD popups render only in a world
    }

    @Test
    @Order(1)
    void addFriend() throws Exception {
        mc.m_91152_(new FriendLinkScreen());
        add("Bob#1A2B");
        // The not-found toast shows the ID in lower case, and nothing is written under
        // friend_requests when the lookup fails.
        until("not-found toast", () -> onScreen("Bob#1a2b does not exist"));
        assertEquals("null", db.read("friend_requests/bob~1a2b"));

        // Registering the name under names/ lets the very same input pass the lookup on the second
        // try.
        db.write("names/bob~1a2b", "\"uid-bob\"");
        add("Bob#1A2B");
        until("sent toast", () -> onScreen("Friend request sent"));
        assertTrue(db.read("friend_requests/bob~1a2b").contains("\"from\":\"" + me() + "\""));

        // Without the '#' the input gets the format hint, which shows after a single frame rather
        // than through until().
        add("Bob1A2B");
        frames(1);
        assertTrue(onScreen("Use the format Name#1a2b"), mc.frameText().toString());
    }

    @Test
    @Order(2)
    void receiveRequest() throws Exception {
        // Written under our own key, as another player's client would.
        request("Bob#1A2B", System.currentTimeMillis());
        until("the popup", () -> onScreen("[Accept]"));
        // The popup keeps the ID's original case, Bob#1A2B, unlike the lower-cased not-found
        // toast.
        assertEquals(2, mc.frameText().stream().filter(t -> t.equals("Bob#1A2B wants to add you")).count()); // toast, popup
        // Once read, the request is deleted from the database and kept instead in the
        // notifications file, with an empty address field between its bars.
        assertEquals("null", db.read("friend_requests/" + key(me())));
        assertTrue(config("notifications").contains("Bob#1A2B||FRIEND_REQUEST"));
    }

    @Test
    @Order(3)
    void acceptAndDeclineFromPopup() throws Exception {
        mc.m_91152_(null);
        mc.pressKey(Minecraft.KEY_ESCAPE); // popup clicks reach the mod only while a screen is open
        // Fixed screen coordinates for [Accept] on Bob's popup; the click at x 310 below declines.
        mc.click(230, 137);
        // Accepting saves Bob as a friend, writes an acceptance under his key and drops his
        // notification, all before the next frame.
        assertTrue(config("friends").contains("Bob#1A2B"));
        assertTrue(db.read("friend_accepts/bob~1a2b").contains("\"from\":\"" + me() + "\""));
        assertFalse(config("notifications").contains("Bob#1A2B"));
        frames(1);
        assertFalse(onScreen("[Accept]"));

        // A second request from Carl, so that declining can be checked: no friend, no notification
        // and no acceptance are left.
        request("Carl#0C0C", System.currentTimeMillis());
        until("Carl's popup", () -> onScreen("[Accept]"));
        mc.click(310, 137);
        frames(1);
        assertFalse(onScreen("[Accept]"));
        assertFalse(config("friends").contains("Carl"));
        assertFalse(config("notifications").contains("Carl"));
        assertEquals("null", db.read("friend_accepts/carl~0c0c"));
    }

    @Test
    @Order(4)
    void acceptanceReceived() throws Exception {
        // Dave must exist under names/ for the request to be sent; only an acceptance from someone
        // we sent a request to is taken, as Mal's case shows.
        db.write("names/dave~0d0d", "\"uid-dave\"");
        mc.m_91152_(new FriendLinkScreen());
        add("Dave#0D0D");
        until("the request to Dave", () -> !db.read("friend_requests/dave~0d0d").equals("null"));
        db.write("friend_accepts/" + key(me()), "{\"from\":\"Dave#0D0D\",\"time\":1}");
        until("the toast", () -> onScreen("Dave#0D0D accepted your request"));
        assertTrue(config("friends").contains("Dave#0D0D"));
        // Besides the toast, the acceptance adds a chat line, found here by its text and checked
        // to be green.
        Component line = mc.f_91065_.m_93076_().messages().stream()
                .filter(c -> c.getString().equals("Dave#0D0D accepted your friend request")).findFirst().orElseThrow();
        assertEquals(ChatFormatting.GREEN, line.m_7383_().getColor());
        // The handled acceptance is deleted from the database.
        assertEquals("null", db.read("friend_accepts/" + key(me())));

        // Mal was never sent a request: his acceptance is dropped. Sent twice, so the first has
        // been handled in full when the second is deleted.
        for (int i = 0; i < 2; i++) {
            db.write("friend_accepts/" + key(me()), "{\"from\":\"Mal#0F0F\",\"time\":1}");
            until("Mal's acceptance deleted", () -> db.read("friend_accepts/" + key(me())).equals("null"));
        }
        // Mal's acceptance was deleted, yet he was not added as a friend.
        assertFalse(config("friends").contains("Mal"));
    }

    @Test
    @Order(5)
    void ignoredRequestsAreStillDeleted() throws Exception {
        long now = System.currentTimeMillis();
        // Four requests that must be dropped: a from field that is no ID, one from ourselves, one
        // 25 hours old, and one from Zed, already a friend, in other case.
        String[] ignored = {from("no id", now), from(me(), now),
                from("Old#0123", now - 25 * 3600_000L), from("zed#2e2e", now)};
        for (String json : ignored) {
            // Each is written and awaited in turn, because they share one path under our key and a
            // later write would replace one not yet read.
            db.write("friend_requests/" + key(me()), json);
            until("deleted: " + json, () -> db.read("friend_requests/" + key(me())).equals("null"));
        }
        request("Eve#0E0E", now); // its popup comes after anything the ignored ones queued
        until("Eve's popup", () -> onScreen("Eve#0E0E wants to add you"));
        // Only Eve left a notification line and only her toast and popup are drawn, so none of the
        // dropped requests left a trace.
        String notes = config("notifications");
        assertEquals(1, notes.lines().count(), notes);
        assertEquals(2, mc.frameText().stream().filter(t -> t.endsWith("wants to add you")).count(), mc.frameText().toString());
    }

    /**
     * Clicks the text box found with an empty label, types the ID and presses Add friend.
     */
    private static void add(String id) {
        click(widget(EditBox.class, ""));
        mc.type(id);
        click(widget(Button.class, "Add friend"));
    }

    /**
     * One request at a time fits under our key; a new write replaces the old one.
     */
    private static void request(String from, long time) {
        db.write("friend_requests/" + key(me()), from(from, time));
    }

    /**
     * The ID goes into the JSON as is, without escaping.
     */
    private static String from(String id, long time) {
        return "{\"from\":\"" + id + "\",\"time\":" + time + "}";
    }

    /**
     * Empty string when the file has not been written yet.
     */
    private static String config(String name) throws Exception {
        var f = gameDir.resolve("config/friendlink_" + name + ".txt");
        return Files.exists(f) ? Files.readString(f) : "";
    }

    private static String me() {
        return FriendAccount.getFullId();
    }
}
