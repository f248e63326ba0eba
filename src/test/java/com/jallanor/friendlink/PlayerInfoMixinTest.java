/*
 * Checks PlayerInfoMixin's skin and model injectors by calling them through reflection. Each call
 * gets a CallbackInfoReturnable that already holds the game's value, and a player whose texture
 * map either holds the game skin or is empty. Setup boots Alice with Bob as a friend, writes Bob's
 * slim PNG and its metadata to the database, and waits until the client has stored Bob's synced
 * skin. The tests run in order. A friend with no game skin gets the synced texture and model. A
 * present game skin, or a call from another thread, keeps the game's value. Alice's own dropped
 * PNG replaces even her game skin.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.jallanor.friendlink.client.SkinWardrobe;
import com.jallanor.friendlink.client.SkinWardrobeScreen;
import com.jallanor.friendlink.mixin.PlayerInfoMixin;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture.Type;
import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Job 18: PlayerInfoMixin's injectors, called as Mixin would at the return of getSkinLocation and
 * getModelName (the stand-in host applies no mixins). Bob is a friend who published a slim skin.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerInfoMixinTest {
    /**
     * Seed 5 fills Bob's published skin_data, and assertShows compares the returned texture
     * against it pixel by pixel.
     */
    static final byte[] BOB = png(64, 64, 5);
    /**
     * GAME goes into the texture map and is handed in as the game's skin whenever one is present.
     * DEFAULT is handed in when none is present, so any other result means the injector replaced
     * the value.
     */
    static final ResourceLocation GAME = new ResourceLocation("minecraft", "skins/game"),
            DEFAULT = new ResourceLocation("minecraft", "textures/entity/player/wide.png");

    @BeforeAll
    static void start() throws Exception {
        // The friends line "Bob#1a2b" maps to the database key "bob~1a2b". skin_data holds a JSON
        // string of the base64 bytes, and skin_meta holds their SkinWardrobe hash with the slim
        // model.
        boot("Alice", dir -> {
            Files.writeString(dir.resolve("config/friendlink_friends.txt"), "Bob#1a2b\n");
            db.write("skin_data/bob~1a2b", "\"" + Base64.getEncoder().encodeToString(BOB) + "\"");
            db.write("skin_meta/bob~1a2b", "{\"hash\":\"" + SkinWardrobe.hash(BOB) + "\",\"model\":\"slim\",\"time\":1}");
        });
        // Waits up to 30 seconds for bob.json, so every test starts with Bob's skin already
        // synced.
        until("Bob's skin synced", 30, () -> Files.exists(gameDir.resolve("friendlink/skins/bob.json")));
    }

    @Test
    @Order(1)
    void aFriendWithoutAGameSkinWearsTheSyncedOne() throws Exception {
        // With an empty texture map, the injector swaps DEFAULT for a texture of Bob's pixels, and
        // the model "default" for the meta's "slim".
        assertShows(BOB, skin("Bob", false));
        assertEquals("slim", model("Bob", false, "default"));
    }

    @Test
    @Order(2)
    void theGameSkinStaysWhenPresentOrOffTheRenderThread() throws Exception {
        // With SKIN set in the texture map, both injectors leave the game's values alone, though
        // Bob has a synced skin.
        assertEquals(GAME, skin("Bob", true));
        assertEquals("default", model("Bob", true, "default"));
        // A one-slot array lets the lambda hand back its result. join() waits for the thread to
        // finish before the value is read. Off the client thread, the injector leaves DEFAULT in
        // place.
        ResourceLocation[] off = new ResourceLocation[1];
        Thread t = new Thread(() -> off[0] = skin("Bob", false));
        t.start();
        t.join();
        assertEquals(DEFAULT, off[0]);
    }

    @Test
    @Order(3)
    void yourCustomPngWinsOverYourGameSkin() throws Exception {
        byte[] mine = png(64, 64, 6);
        // The PNG is dropped while a SkinWardrobeScreen has been handed to the client, and it
        // becomes Alice's custom skin.
        mc.m_91152_(new SkinWardrobeScreen(null));
        mc.dropFiles(List.of(Files.write(gameDir.resolve("mine.png"), mine)));
        assertShows(mine, skin("Alice", true));
        // The game's "slim" comes back as "default", so the custom skin's model wins too.
        assertEquals("default", model("Alice", true, "slim"));
    }

    /**
     * Passes GAME when the map holds a game skin and DEFAULT otherwise, matching the map that call
     * builds.
     */
    private static ResourceLocation skin(String name, boolean gameSkin) {
        return call("overrideSkin", name, gameSkin, gameSkin ? GAME : DEFAULT);
    }

    private static String model(String name, boolean gameSkin, String gameModel) {
        return call("overrideModel", name, gameSkin, gameModel);
    }

    /** Runs the injector on a player whose textures hold the game's own skin or not; returns the final value. */
    private static <R> R call(String injector, String name, boolean gameSkin, R gameValue) {
        // The override gives a profile with the given name and a name-based UUID, so repeated
        // calls for one name see the same player.
        PlayerInfoMixin info = new PlayerInfoMixin() {
            @Override
            public GameProfile m_105312_() {
                return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
            }
        };
        // The map gets a SKIN entry only for gameSkin; otherwise it stays empty.
        Map<Type, ResourceLocation> textures = new EnumMap<>(Type.class);
        if (gameSkin) textures.put(Type.SKIN, GAME);
        // The callback is cancellable and starts with the game's value, as at the target method's
        // return. The injector may replace that value.
        CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(injector, true, gameValue);
        try {
            Field f = PlayerInfoMixin.class.getDeclaredField("f_105299_");
            f.setAccessible(true);
            f.set(info, textures);
            // Looks up, for example, friendlink$overrideSkin, which takes only the callback.
            Method m = PlayerInfoMixin.class.getDeclaredMethod("friendlink$" + injector, CallbackInfoReturnable.class);
            m.setAccessible(true);
            m.invoke(info, cir);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a renamed field or method, fails the test as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        // This is the injector's replacement, or the game's value if the injector left it
        // untouched.
        return cir.getReturnValue();
    }

    /**
     * First requires a location other than the two values handed in. It then decodes the expected
     * PNG and compares all 64x64 pixels with the DynamicTexture registered under skin.
     */
    private static void assertShows(byte[] png, ResourceLocation skin) throws Exception {
        assertNotEquals(GAME, skin);
        assertNotEquals(DEFAULT, skin);
        NativeImage want = NativeImage.m_85058_(new ByteArrayInputStream(png));
        NativeImage got = ((DynamicTexture) mc.m_91097_().m_118506_(skin)).m_117991_();
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) assertEquals(want.m_84985_(x, y), got.m_84985_(x, y));
    }
}
