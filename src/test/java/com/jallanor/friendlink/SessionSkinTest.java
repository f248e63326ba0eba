/*
 * Serves a seed-3 PNG from a local HTTP server and boots Alice with launcher userProperties. Their
 * base64 "textures" property points SKIN at that URL with the slim model. The test then waits
 * until Alice's skin_meta holds the PNG's hash and checks that it names slim.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.jallanor.friendlink.client.SkinWardrobe;
import com.jallanor.friendlink.network.FriendAccount;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

/** Job 17, without a custom PNG: the skin the launcher's session names is published. */
class SessionSkinTest {
    @Test
    void theSessionSkinIsPublished() throws Exception {
        byte[] skin = png(64, 64, 3);
        // Port 0 binds a free port, which is read back with getAddress when the URL is built.
        HttpServer skins = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        skins.createContext("/skin.png", ex -> {
            ex.sendResponseHeaders(200, skin.length);
            ex.getResponseBody().write(skin);
            ex.close();
        });
        skins.start();
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"http://127.0.0.1:" + skins.getAddress().getPort()
                + "/skin.png\",\"metadata\":{\"model\":\"slim\"}}}}";
        String encoded = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
        // The property value is a JSON array of base64 strings, which the session service decodes
        // into the SKIN URL and its metadata.
        boot("Alice", "{\"textures\":[\"" + encoded + "\"]}", dir -> {});

        String meta = "skin_meta/" + key(FriendAccount.getFullId());
        until("the session skin published", () -> db.read(meta).contains(SkinWardrobe.hash(skin)));
        assertTrue(db.read(meta).contains("\"model\":\"slim\""), db.read(meta));
        skins.stop(0);
    }
}
