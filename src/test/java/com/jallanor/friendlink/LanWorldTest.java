/*
 * Checks the Share to LAN screen and the address the world session publishes, on one client with
 * no set test order, so each test opens its own world and leaves it afterwards. Port and tunnel
 * settings are saved per world in saves/<world>/friendlink_config.txt, tunnel on the first line
 * and port on the second, and are read back when the same world is opened to LAN again. Results
 * are checked through chat lines and their colors, the world's server port and
 * FriendWorldSession.getPublicAddress().
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import com.jallanor.friendlink.world.FriendWorldSession;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.*;

/** Jobs 9 and 10: the Share to LAN screen, its per-world settings, and the world session's public address. */
class LanWorldTest {
    @BeforeAll
    static void start() throws Exception {
        boot("Alice");
    }

    @AfterEach
    void leave() {
        // Leaving after each test keeps every test independent of the order JUnit picks.
        mc.leaveWorld();
        mc.tick(); // a tick outside a world, as the title screen gives between worlds
    }

    @Test
    void startLanWorldPublishesOnTheGivenPortAndTellsTheAddress() throws Exception {
        mc.openWorld("alpha");
        openLan();
        // A port free at this moment, for the world to be published on.
        int port = freePort();
        type("Port", "" + port);
        click(widget(Button.class, "Start LAN World"));
        assertNull(mc.f_91080_);
        MutableComponent started = line("Local game hosted on port " + port);
        // The first argument of the hosted line is the part that carries the green color.
        assertEquals(ChatFormatting.GREEN, ((Component) started.args()[0]).m_7383_().getColor());
        // With no tunnel, the saved file holds an empty first line followed by the port.
        assertEquals("\n" + port, Files.readString(config("alpha")));
        until("the address in chat", () -> chat().contains("Friends can join your world at 127.0.0.1:" + port));
        mc.leaveWorld();
        // Leaving the world clears the public address to the empty string.
        assertEquals("", FriendWorldSession.getPublicAddress());
    }

    @Test
    void aTakenPortGivesARedLineAndKeepsTheScreen() throws Exception {
        mc.openWorld("beta");
        openLan();
        // Keeping a socket bound on the port makes publishing there fail; it stays bound until the
        // checks end.
        try (ServerSocket taken = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            type("Port", "" + taken.getLocalPort());
            click(widget(Button.class, "Start LAN World"));
            assertEquals(ChatFormatting.RED, line("Could not open the world on port " + taken.getLocalPort()).m_7383_().getColor());
            // The screen stays open so another port can be entered.
            assertInstanceOf(ShareToLanScreen.class, mc.f_91080_);
        }
    }

    @Test
    void theTunnelAddressIsThePublicAddressAndIsKeptWithTheWorld() {
        mc.openWorld("gamma");
        openLan();
        type("tunnel", "tunnel.example:4444");
        click(widget(Button.class, "Start LAN World")); // empty port box: a free port
        until("the tunnel address in chat", () -> chat().contains("Friends can join your world at tunnel.example:4444"));
        // The port actually chosen, read from the running server, to compare with what gamma
        // restores.
        int port = mc.m_91092_().m_7010_();
        mc.leaveWorld();
        // A different world starts with both boxes empty, so settings are not shared between
        // worlds.
        mc.openWorld("delta");
        openLan();
        assertEquals("", box("Port").m_94155_());
        assertEquals("", box("tunnel").m_94155_());
        mc.leaveWorld();
        mc.openWorld("gamma");
        openLan();
        assertEquals("" + port, box("Port").m_94155_());
        assertEquals("tunnel.example:4444", box("tunnel").m_94155_());
    }

    @Test
    void aServerChatLineServingOnAPortSetsTheAddress() {
        mc.openWorld("epsilon");
        // A line with a number but without the serving-on-port wording is ignored.
        mc.receiveChat(Component.m_237113_("Steve scored 12345 points"));
        assertFalse(chat().contains("LAN port detected"));
        mc.receiveChat(Component.m_237113_("Server serving on port 25999"));
        assertEquals(ChatFormatting.GREEN, line("LAN port detected: 25999").m_7383_().getColor());
        assertEquals("127.0.0.1:25999", FriendWorldSession.getPublicAddress());
    }

    @Test
    void aSavedPortThatIsNoNumberLeavesThePortBoxEmptyAndPublishesOnAFreePort() throws Exception {
        Files.createDirectories(config("zeta").getParent());
        // The port line is no number, so the port box shows empty.
        Files.writeString(config("zeta"), "tunnel.example:1\nabc");
        mc.openWorld("zeta");
        openLan();
        assertEquals("", box("Port").m_94155_());
        click(widget(Button.class, "Start LAN World"));
        assertNull(mc.f_91080_);
        int port = mc.m_91092_().m_7010_();
        // An empty port box still publishes the world, on a port above zero.
        assertTrue(port > 0);
        line("Local game hosted on port " + port);
    }

    /**
     * Expects an open world: Escape brings up the menu holding Open to LAN.
     */
    private static void openLan() {
        mc.pressKey(Minecraft.KEY_ESCAPE);
        click(widget(Button.class, "Open to LAN"));
        assertInstanceOf(ShareToLanScreen.class, mc.f_91080_);
    }

    private static EditBox box(String label) {
        return widget(EditBox.class, label);
    }

    /**
     * Clicks the box to focus it, then types the text.
     */
    private static void type(String box, String text) {
        click(box(box));
        mc.type(text);
    }

    /**
     * The per-world settings file inside the world's save folder.
     */
    private static Path config(String world) {
        return gameDir.resolve("saves/" + world + "/friendlink_config.txt");
    }

    /**
     * Binding port 0 lets the system choose a free port, released again when the socket closes.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The last chat line containing {@code text}. */
    private static MutableComponent line(String text) {
        // reduce keeps the last matching line; with no match the test fails and prints the whole
        // chat.
        return (MutableComponent) mc.f_91065_.m_93076_().messages().stream().filter(c -> c.getString().contains(text))
                .reduce((a, b) -> b).orElseGet(() -> fail("No chat line '" + text + "' in:\n" + chat()));
    }
}
