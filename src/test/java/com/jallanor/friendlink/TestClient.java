package com.jallanor.friendlink;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import firebase.FirebaseStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * One player's client for a test class (each test class runs in its own JVM): boots the stand-in
 * client with the mod against a database stand-in, and acts as the player does.
 */
public final class TestClient {
    /**
     * These are shared by every test of the class. Each boot replaces all three.
     */
    public static FirebaseStandIn db;
    public static Minecraft mc;
    public static Path gameDir;

    private TestClient() {}

    /** Files to leave in the game dir (config/, .worldmates/) before the client starts. */
    public interface Setup {
        void run(Path gameDir) throws Exception;
    }

    public static Minecraft boot(String name) throws Exception {
        return boot(name, dir -> {});
    }

    public static Minecraft boot(String name, Setup beforeBoot) throws Exception {
        return boot(name, "{}", beforeBoot);
    }

    /** {@code userProperties} as a launcher hands them in (--userProperties). */
    public static Minecraft boot(String name, String userProperties, Setup beforeBoot) throws Exception {
        // A fresh directory per boot, so no state carries over between classes.
        gameDir = Files.createTempDirectory("friendlink-" + name);
        System.setProperty("user.home", gameDir.toString()); // identity.json goes under <gameDir>/.worldmates
        // Port 0 picks a free port. The URL is built from it below.
        db = FirebaseStandIn.start(0);
        String url = "http://127.0.0.1:" + db.port() + "/";
        Files.createDirectories(gameDir.resolve("config"));
        // This is written before boot so the mod reads it at start. Sign-in and data both go to
        // the same database.
        Files.writeString(gameDir.resolve("config/friendlink_server.txt"), "url=" + url + "\nauth=" + url + "\n");
        // Setup runs after config/ exists and before the client starts, so it can add files there.
        beforeBoot.run(gameDir);
        mc = Minecraft.boot(name, gameDir.toFile(), userProperties);
        return mc;
    }

    /** Runs the client (tick and frame, 20 a second) until the condition holds. */
    public static void until(String what, int seconds, BooleanSupplier condition) {
        // 1000L keeps the product a long, so large timeouts cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            mc.tick();
            mc.frame();
            // The condition is checked only after a tick and a frame, so even one already true
            // costs a round.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what + "; on screen: " + mc.frameText());
            try {
                // A 50 ms sleep gives at most 20 rounds a second. Tick and frame time make it
                // fewer.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, 20, condition);
    }

    /** Renders frames without ticking, so rows that slide in settle where a click can find them. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) mc.frame();
    }

    public static boolean onScreen(String text) {
        return mc.frameText().stream().anyMatch(t -> t.contains(text));
    }

    public static String chat() {
        return mc.f_91065_.m_93076_().messages().stream().map(c -> c.getString()).collect(Collectors.joining("\n"));
    }

    /** Database key of a full ID, as the mod stores it: "Name#1a2B" -> "name~1a2b". */
    public static String key(String id) {
        // Locale.ROOT keeps lower-casing the same under any default locale.
        return id.replace('#', '~').toLowerCase(Locale.ROOT);
    }

    /** The widget of the current screen whose class is {@code type} and whose label contains {@code label}. */
    public static <T extends AbstractWidget> T widget(Class<T> type, String label) {
        for (GuiEventListener l : mc.f_91080_.children())
            if (type.isInstance(l) && ((AbstractWidget) l).m_6035_().getString().contains(label)) return type.cast(l);
        // fail throws, so this return only satisfies the compiler.
        return fail("No " + type.getSimpleName() + " '" + label + "' on " + Minecraft.describe(mc.f_91080_));
    }

    public static void click(AbstractWidget w) {
        mc.click(w.m_252754_() + w.m_5711_() / 2, w.m_252907_() + w.m_93694_() / 2);
    }

    /** A skin PNG of the given size whose pixels depend on {@code seed}. */
    public static byte[] png(int width, int height, int seed) {
        try {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) img.setRGB(x, y, 0xFF000000 | (seed * 7919 + x * 131 + y * 17) & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            // Tests call png twice with the same arguments and expect the same bytes and hash.
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
