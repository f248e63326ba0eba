/*
 * Checks friend skin sync in order on one client. Setup lists 40 friends: 35 without skins, four
 * whose published skins must be rejected, and Good. The first test expects only Good's verified
 * PNG in the cache. The later tests check the one-time skin hint, publishing Alice's custom skin
 * when its hash or model changes, and trimming her history to eight hashes. Alice's skins, the
 * cache and the database carry over from one test to the next.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.network.FriendAccount;
import com.jallanor.friendlink.network.client.FriendSkinSync;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.junit.jupiter.api.*;

/** Job 17: skin sync through skin_data/ and skin_meta/, the hash cache, its history, the skin hint. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkinSyncTest {
    /**
     * Seed 1 is Good's skin. Test 4 also sets it as Alice's skin, so both share one cache file.
     */
    static final byte[] GOOD = png(64, 64, 1);
    /**
     * Holds <name>.json per account and cache/<sha1>.png per accepted skin.
     */
    static Path skins;

    @BeforeAll
    static void start() throws Exception {
        // Good comes last, so its skin being ready means the round has checked the others. 35
        // friends with no skin come first: 40 in all, a round's cap.
        String skinless = IntStream.range(0, 35).mapToObj(i -> "None" + i + "#0100\n").collect(Collectors.joining());
        boot("Alice", dir -> Files.writeString(dir.resolve("config/friendlink_friends.txt"),
                skinless + "Big#0002\nFake#0003\nSmall#0004\nLiar#0005\nGood#0001\n"));
        skins = gameDir.resolve("friendlink/skins");
        // A valid PNG padded with zero bytes to 70,000, which is over 65,536. Its hash is taken
        // over the padded bytes, so only the size is wrong.
        byte[] big = Arrays.copyOf(png(64, 64, 2), 70_000);
        publish("Big#0002", big, sha1(big));
        // Hash matches, but the bytes are not an image.
        publish("Fake#0003", "not a png".getBytes(), sha1("not a png".getBytes()));
        // Hash matches, but the image is 32x32.
        publish("Small#0004", png(32, 32, 4), sha1(png(32, 32, 4)));
        // Seed-5 bytes published with seed 6's hash, so the meta check fails.
        publish("Liar#0005", png(64, 64, 5), sha1(png(64, 64, 6)));
        publish("Good#0001", GOOD, sha1(GOOD));
    }

    @Test
    @Order(1)
    void friendSkinsAreCheckedBeforeTheyAreCached() throws Exception {
        until("Good's skin", () -> FriendSkinSync.getTexture("Good#0001") != null);
        DynamicTexture tex = (DynamicTexture) mc.m_91097_().m_118506_(FriendSkinSync.getTexture("Good#0001"));
        // png() gives seed 1 at (10, 20) the colour 7919 + 1310 + 340 = 9569 = 0x2561, so the
        // expected pixel is 0xFF002561.
        assertEquals(0xFF000000 | (7919 + 10 * 131 + 20 * 17), tex.m_117991_().m_84985_(10, 20));
        assertEquals("slim", FriendSkinSync.getModel("Good#0001"));
        JsonObject info = json(skins.resolve("good.json"));
        assertEquals(sha1(GOOD), info.get("hash").getAsString());
        // Good's history holds just the one hash seen so far.
        assertEquals("[\"" + sha1(GOOD) + "\"]", info.get("history").toString());

        // Too big, not a PNG, 32x32, SHA-1 not the meta's: nothing cached, no texture.
        try (var files = Files.list(skins.resolve("cache"))) {
            // Concatenating all cache file names must give exactly Good's name, so the cache holds
            // that one file and nothing else.
            assertEquals(sha1(GOOD) + ".png", files.map(p -> p.getFileName().toString()).reduce("", String::concat));
        }
        for (String id : new String[] {"Big#0002", "Fake#0003", "Small#0004", "Liar#0005"}) {
            assertNull(FriendSkinSync.getTexture(id), id);
            // The JSON file name is the part before '#', lowercased, as with "Big#0002" becoming
            // big.json.
            assertFalse(Files.exists(skins.resolve(id.substring(0, id.indexOf('#')).toLowerCase() + ".json")), id);
        }
    }

    @Test
    @Order(2)
    void aSkinlessAccountGetsTheHintOnce() throws Exception {
        mc.openWorld("hint");
        String hint = "Your account has no skin yet. Get one at https://ely.by";
        // Waits up to 45 seconds, since the hint comes only after two rounds.
        until("the skin hint after two rounds", 45, () -> chat().contains(hint));
        // A friend added now, the 41st, is fetched in the next round, when the others are not due:
        // a third round without a skin.
        Files.writeString(gameDir.resolve("config/friendlink_friends.txt"), "Late#0006\n", java.nio.file.StandardOpenOption.APPEND);
        publish("Late#0006", png(64, 64, 7), sha1(png(64, 64, 7)));
        until("a third round", 45, () -> FriendSkinSync.getTexture("Late#0006") != null);
        // One more tick after the third round, so a second hint would have reached chat.
        mc.tick();
        // split with limit -1 keeps trailing pieces, so pieces minus one is the number of hints.
        // Exactly one is expected.
        assertEquals(1, chat().split(hint, -1).length - 1, chat());
    }

    @Test
    @Order(3)
    void customSkinIsPublishedWhenItsHashOrModelChanges() throws Exception {
        byte[] mine = png(64, 64, 8);
        assertEquals("ok", FriendSkinSync.setCustomSkin(file(mine), "default"));
        // Alice's own meta key, such as skin_meta/alice~<code>.
        String me = "skin_meta/" + key(FriendAccount.getFullId());
        String hash = sha1(mine);
        until("our skin published", () -> db.read(me).contains(hash));
        assertEquals("default", json(me).get("model").getAsString());
        // skin_data is a JSON string. Parsing and then base64-decoding it must give back the exact
        // PNG bytes.
        String data = JsonParser.parseString(db.read("skin_data/" + key(FriendAccount.getFullId()))).getAsString();
        assertArrayEquals(mine, Base64.getDecoder().decode(data));

        // Same bytes with only the model changed must still publish again.
        FriendSkinSync.setCustomSkin(file(mine), "slim");
        until("the slim model published", () -> db.read(me).contains("slim"));
    }

    @Test
    @Order(4)
    void historyKeepsEightHashesAndSparesOnesInUse() throws Exception {
        byte[] unused = png(64, 64, 9);
        // Alice's skins so far: seed 8, then 9 (unused) and GOOD, then the eight below. The last
        // eight push both 9 and GOOD out of the history.
        FriendSkinSync.setCustomSkin(file(unused), "default");
        FriendSkinSync.setCustomSkin(file(GOOD), "default"); // Good still wears it
        String last = null;
        // Seeds 10 to 17 make eight skins, exactly filling the history. last ends as seed 17's
        // hash.
        for (int i = 10; i < 18; i++) {
            byte[] skin = png(64, 64, i);
            assertEquals("ok", FriendSkinSync.setCustomSkin(file(skin), "default"));
            last = sha1(skin);
        }
        JsonObject own = json(skins.resolve("alice.json"));
        assertEquals(8, own.getAsJsonArray("history").size());
        assertEquals(last, own.getAsJsonArray("history").get(0).getAsString());
        assertFalse(Files.exists(skins.resolve("cache/" + sha1(unused) + ".png")));
        // GOOD's file survives eviction because Good still wears it, though its hash has left
        // alice.json.
        assertTrue(Files.exists(skins.resolve("cache/" + sha1(GOOD) + ".png")));
        assertFalse(own.toString().contains(sha1(GOOD)));
    }

    /**
     * Writes the bytes and the claimed hash separately, so a test can publish a hash that does not
     * match its data.
     */
    private static void publish(String id, byte[] data, String hash) {
        db.write("skin_data/" + key(id), "\"" + Base64.getEncoder().encodeToString(data) + "\"");
        db.write("skin_meta/" + key(id), "{\"hash\":\"" + hash + "\",\"model\":\"slim\",\"time\":1}");
    }

    private static Path file(byte[] png) throws Exception {
        return Files.write(Files.createTempFile(gameDir, "skin", ".png"), png);
    }

    /**
     * A Path reads a file under gameDir, and a String reads that database key.
     */
    private static JsonObject json(Object where) throws Exception {
        String text = where instanceof Path p ? Files.readString(p) : db.read((String) where);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Lowercase hex SHA-1, the form used for cache file names and meta hashes in these checks.
     */
    private static String sha1(byte[] b) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(b));
    }
}
