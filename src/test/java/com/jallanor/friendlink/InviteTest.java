/*
 * Checks world invites on one booted client whose only friend is Bob: sending an invite from the
 * friends list, receiving one from a friend or a stranger, and joining the invited address from
 * the popup, the notifications screen and the invite screen. The tests run in @Order inside the
 * world "home", which stays open throughout, so the LAN world opened in test 2 and the invite
 * saved in test 3 are used by the tests after them.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.client.FriendInviteScreen;
import com.jallanor.friendlink.client.IconButton;
import com.jallanor.friendlink.client.notifications.FriendNotificationsScreen;
import com.jallanor.friendlink.network.FriendAccount;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.*;

/** Jobs 11, 12 and 13: inviting a friend to our world, receiving an invite, joining one. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InviteTest {
    @BeforeAll
    static void start() throws Exception {
        boot("Alice", dir -> Files.writeString(dir.resolve("config/friendlink_friends.txt"), "Bob#1a2b\n"));
        // Every test runs inside this world; it is never left.
        mc.openWorld("home");
    }

    @Test
    @Order(1)
    void inviteBeforeOpeningToLanSendsNothing() {
        clickPlusOnBob();
        // Before the world is opened to LAN, the + button only writes a red chat line and sends
        // nothing.
        assertEquals(ChatFormatting.RED, lastChat().m_7383_().getColor());
        assertTrue(chat().contains("Open your world to LAN first"), chat());
        assertEquals("null", db.read("invites/bob~1a2b"));
    }

    @Test
    @Order(2)
    void inviteSendsOurAddressToTheFriend() {
        pause();
        // Opening to LAN makes the mod tell, in chat, the address friends can join at.
        click(widget(Button.class, "Open to LAN"));
        click(widget(Button.class, "Start LAN World"));
        String said = "Friends can join your world at ";
        until("the address in chat", () -> chat().contains(said));
        // The address is the text after the phrase up to the line's end; the invite must carry
        // exactly this text.
        String address = chat().substring(chat().indexOf(said) + said.length()).split("\n")[0];
        clickPlusOnBob();
        assertEquals(ChatFormatting.GREEN, lastChat().m_7383_().getColor());
        assertEquals("Invite sent to Bob", lastChat().getString());
        // The invite lands under Bob's key with our full ID and that address.
        JsonObject invite = JsonParser.parseString(db.read("invites/bob~1a2b")).getAsJsonObject();
        assertEquals(FriendAccount.getFullId(), invite.get("from").getAsString());
        assertEquals(address, invite.get("address").getAsString());
    }

    @Test
    @Order(3)
    void inviteFromAFriendShowsToastSoundNotificationAndPopupButAStrangersIsDropped() throws Exception {
        mc.m_91152_(null);
        String me = "invites/" + key(FriendAccount.getFullId());
        // Eve is no friend, so her invite is only deleted: the counts below show it added no
        // toast, sound or notification.
        db.write(me, "{\"from\":\"Eve#9e9e\",\"address\":\"eve.example:1\"}");
        until("the stranger's invite deleted", () -> db.read(me).equals("null"));
        db.write(me, "{\"from\":\"Bob#1a2b\",\"address\":\"bob.example:25570\"}");
        until("the toast", () -> onScreen("Invitation"));
        assertEquals("null", db.read(me));
        // The list from mc.m_91300_().added() holds one entry, Bob's, so Eve's invite added none.
        assertEquals(1, mc.m_91300_().added().size());
        assertTrue(onScreen("Bob#1a2b invited you") && onScreen("Invitation received"), mc.frameText().toString());
        assertEquals(1, mc.frameText().stream().filter(t -> t.equals("[Join]")).count(), mc.frameText().toString()); // once a frame
        // Exactly one sound was played, for Bob's invite.
        assertEquals(List.of(SoundEvents.f_12497_), mc.f_91074_.playedSounds);
        // The notification is saved as sender, address and kind, split by bars.
        assertEquals("Bob#1a2b|bob.example:25570|WORLD_INVITE",
                Files.readString(gameDir.resolve("config/friendlink_notifications.txt")).trim());
    }

    @Test
    @Order(4)
    void joinFromThePopupTheNotificationsOrTheInviteScreen() {
        pause(); // a screen, so the click reaches the popup
        mc.click(267, 205); // [Join]
        // Each way of joining ends on a connect screen for the invite's address.
        assertConnectingTo("bob.example:25570");

        mc.m_91152_(new FriendNotificationsScreen());
        click(widget(Button.class, "Join"));
        assertConnectingTo("bob.example:25570");

        // The invite screen can also be opened directly with any sender and address.
        FriendInviteScreen.open("Bob#1a2b", "host.example:25580");
        click(widget(Button.class, "Accept"));
        assertConnectingTo("host.example:25580");
    }

    private static void pause() {
        mc.m_91152_(null);
        mc.pressKey(Minecraft.KEY_ESCAPE);
    }

    private static void clickPlusOnBob() {
        pause();
        click(widget(IconButton.class, ""));
        until("Bob's row", () -> onScreen("Bob"));
        frames(20);
        mc.click(262, 146); // "+" on Bob's row, under the Offline header
    }

    /**
     * The newest chat message; an empty chat gives an index error.
     */
    private static net.minecraft.network.chat.Component lastChat() {
        var lines = mc.f_91065_.m_93076_().messages();
        return lines.get(lines.size() - 1);
    }

    /**
     * A ClassCastException here means the current screen is not a connect screen.
     */
    private static void assertConnectingTo(String address) {
        assertEquals(address, ((ConnectScreen) mc.f_91080_).address.toString());
    }
}
