/*
 * Boots Alice with a saved code "abcd" in identity.json, then marks names/alice~abcd as owned by
 * another uid in the database. One test expects the client to claim a new code whose names entry
 * holds Alice's uid, leaving the old entry alone, then checks that presence timestamps advance.
 * Another expires all tokens and expects beats to continue under the same uid. The last opens the
 * friends screen from the title screen and looks for "Your ID: Alice#<code>".
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.client.FriendLinkScreen;
import com.jallanor.friendlink.client.IconButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: start, sign-in, ID claim, presence; the friends screen shows Name#code. */
class StartTest {
    @BeforeAll
    static void start() throws Exception {
        // Alice's saved code is already claimed by another account.
        boot("Alice", dir -> {
            Files.createDirectories(dir.resolve(".worldmates"));
            Files.writeString(dir.resolve(".worldmates/identity.json"), "{\"codes\":{\"alice\":\"abcd\"}}");
        });
        db.write("names/alice~abcd", "\"someone-else\"");
    }

    /**
     * Reads identity.json under gameDir, because boot pointed user.home there.
     */
    static JsonObject identity() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve(".worldmates/identity.json"))).getAsJsonObject();
    }

    @Test
    void startClaimsANewCodeAndBeatsPresence() throws Exception {
        // The presence key reads "null" until the first beat is written.
        until("a free ID claimed", () -> !db.read("presence/" + key(me())).equals("null"));
        JsonObject id = identity();
        String code = id.getAsJsonObject("codes").get("alice").getAsString();
        assertNotEquals("abcd", code);
        assertEquals("\"" + id.get("uid").getAsString() + "\"", db.read("names/alice~" + code));
        assertEquals("\"someone-else\"", db.read("names/alice~abcd"));

        // Presence holds a millisecond timestamp. The first beat must be under 25 seconds old, and
        // a larger one must follow within 15.
        long first = Long.parseLong(db.read("presence/alice~" + code));
        assertTrue(System.currentTimeMillis() - first < 25_000);
        until("a second beat", 15, () -> Long.parseLong(db.read("presence/alice~" + code)) > first);
    }

    @Test
    void anExpiredTokenIsRenewedWithTheSameUid() throws Exception {
        until("connected", () -> !db.read("presence/" + key(me())).equals("null"));
        String uid = identity().get("uid").getAsString();
        db.expireTokens();
        long expiredAt = System.currentTimeMillis();
        // A beat stamped after the expiry shows the client renewed its token. The uid must not
        // change.
        until("a beat after the token expired", 15, () -> Long.parseLong(db.read("presence/" + key(me()))) > expiredAt);
        assertEquals(uid, identity().get("uid").getAsString());
    }

    @Test
    void friendsScreenShowsYourId() throws Exception {
        mc.m_91152_(null);
        // An empty label matches every label, so the first IconButton among the screen's children
        // is clicked.
        click(widget(IconButton.class, "")); // the first icon on the title screen: friends
        assertInstanceOf(FriendLinkScreen.class, mc.f_91080_);
        // One frame lets the screen draw its text before frameText is read.
        frames(1);
        String code = identity().getAsJsonObject("codes").get("alice").getAsString();
        assertTrue(onScreen("Your ID: Alice#" + code), mc.frameText().toString());
    }

    private static String me() {
        return com.jallanor.friendlink.network.FriendAccount.getFullId();
    }
}
