/*
 * Tests three classes on their own, apart from the mod's screens: FriendServer's line protocol
 * over sockets on port 5555, SkinDownloader against a small local HTTP server, and a round trip
 * through FriendInvitePacket's encode and decode. Only the skin test boots the test client.
 */
package com.jallanor.friendlink;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import com.jallanor.friendlink.client.SkinDownloader;
import com.jallanor.friendlink.network.FriendInvitePacket;
import com.jallanor.friendlink.network.server.FriendServer;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** Job 19: classes from other versions that nothing in the mod calls. */
class OtherVersionsTest {
    @Test
    void friendServerListsNamesAndRelaysAnInvite() throws Exception {
        // Started here; connect() keeps retrying until the server listens.
        FriendServer.start();
        // Carl reconnects before his old connection ends; its end leaves the new one online.
        try (Socket old = connect(); Socket carl = connect()) {
            hello(old, "Carl");
            BufferedReader in = hello(carl, "Carl");
            // Closing the first connection after the second has registered must not mark Carl
            // offline: the new connection's next line still lists him.
            old.close();
            assertEquals("ONLINE:Carl", in.readLine());
        }
        // A name holding the separators of the ONLINE and INVITE lines is turned away.
        try (Socket eve = connect()) {
            eve.setSoTimeout(5000);
            // A name with a comma is refused: the server closes the connection without sending any
            // line, so readLine gives null.
            new PrintWriter(eve.getOutputStream(), true).println("Eve,Carl");
            assertNull(new BufferedReader(new InputStreamReader(eve.getInputStream())).readLine());
        }
        try (Socket bob = connect(); Socket alice = connect()) {
            BufferedReader bobIn = hello(bob, "Bob");
            hello(alice, "Alice");
            // The target's name is replaced by the sender's when the invite is relayed to the
            // target.
            new PrintWriter(alice.getOutputStream(), true).println("INVITE:Bob:127.0.0.1:25565");
            String line;
            // Skips other lines, such as later ONLINE lists, until the invite arrives.
            do line = bobIn.readLine(); while (line != null && !line.startsWith("INVITE:"));
            assertEquals("INVITE:Alice:127.0.0.1:25565", line);
        }
    }

    @Test
    void skinDownloaderFetchesAgainAfterACutOffDownload() throws Exception {
        TestClient.boot("Alice");
        byte[] skin = TestClient.png(64, 64, 1);
        try (ServerSocket server = new ServerSocket(0)) {
            // Serves connections one after another; the thread ends when accept fails, which
            // happens once the server socket closes at the end of the try.
            new Thread(() -> {
                // The first answer stops halfway through the PNG; the next ones are whole.
                for (int length = skin.length / 2; ; length = skin.length) {
                    try (Socket s = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Reads the request headers up to the blank line before answering.
                        while (!request.readLine().isEmpty()) {}
                        // The header always announces the full length, so the first answer falls
                        // short of what it promises.
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + skin.length + "\r\n\r\n").getBytes());
                        s.getOutputStream().write(skin, 0, length);
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/bob.png";
            // The cut-off download gives null, and the next call downloads again and succeeds.
            assertNull(SkinDownloader.loadSkin(url, "Bob"));
            assertNotNull(SkinDownloader.loadSkin(url, "Bob"));
        }
    }

    @Test
    void invitePacketDecodesWhatWasEncoded() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        FriendInvitePacket.encode(new FriendInvitePacket("Alice#1a2b", "Bob#3c4d", "play.example.net:25565"), buf);
        FriendInvitePacket p = FriendInvitePacket.decode(buf);
        // All three fields come back in order.
        assertEquals("Alice#1a2b Bob#3c4d play.example.net:25565", p.from + " " + p.to + " " + p.address);
    }

    private static Socket connect() throws Exception {
        // Up to 51 attempts, 100 ms apart, about five seconds in all, because the server may not
        // be listening yet.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", 5555);
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Sends the name line and waits for the server's ONLINE list, so the client is registered. */
    private static BufferedReader hello(Socket s, String name) throws Exception {
        // The five-second read timeout makes a silent server fail the test instead of hanging it.
        s.setSoTimeout(5000);
        new PrintWriter(s.getOutputStream(), true).println(name);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        assertTrue(in.readLine().startsWith("ONLINE:"));
        return in;
    }
}
