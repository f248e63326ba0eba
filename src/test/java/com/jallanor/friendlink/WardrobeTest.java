/*
 * Drives the skin wardrobe screen on one client, opened in setup from the title screen's Wardrobe
 * button. The tests run in order and share my_skin.png and the wardrobe list. Import A through the
 * file dialog. Refuse oversized and wrong-size drops. Drop B, switch back to A and pick Slim.
 * Delete B, keep A while in use, and clear the skin through the launcher card. Widen a 64x32 skin.
 * Finally keep one entry per skin, up to 100.
 */
package com.jallanor.friendlink;

import static com.jallanor.friendlink.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jallanor.friendlink.client.SkinWardrobe;
import com.jallanor.friendlink.client.WardrobeButton;
import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 16: the skin wardrobe screen, opened from the title screen (one client, tests in order). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WardrobeTest {
    static final byte[] A = png(64, 64, 1), B = png(64, 64, 2);
    /**
     * The file holding the skin in use. The launcher card removes it.
     */
    static Path mySkin;

    @BeforeAll
    static void start() throws Exception {
        boot("Alice");
        mySkin = gameDir.resolve("friendlink/my_skin.png");
        click(widget(WardrobeButton.class, "Wardrobe"));
    }

    @Test
    @Order(1)
    void importThroughTheFileDialogBecomesYourSkin() throws Exception {
        // The path written to the file named by DIALOG_ANSWER is what the file dialog returns,
        // here a.png.
        Files.writeString(Path.of(System.getenv("DIALOG_ANSWER")), file("a.png", A).toString());
        click(widget(Button.class, "Import PNG"));
        until("the imported skin", () -> onScreen("Skin saved"));
        assertArrayEquals(A, Files.readAllBytes(mySkin));
        assertEquals("1", count());
    }

    @Test
    @Order(2)
    void droppedFilesTooBigOrNotASkinAreRefused() throws Exception {
        // 64 * 1024 + 1 = 65,537 bytes, one over the limit.
        drop(file("big.png", Arrays.copyOf(A, 64 * 1024 + 1)));
        assertTrue(onScreen("The file is too big (64 KB at most)"), mc.frameText().toString());
        // 64x48 is neither accepted size.
        drop(file("wide.png", png(64, 48, 3)));
        assertTrue(onScreen("Not a skin: a 64x64 or 64x32 PNG is needed"), mc.frameText().toString());
        // Both refusals leave the current skin and the count as they were.
        assertArrayEquals(A, Files.readAllBytes(mySkin));
        assertEquals("1", count());
    }

    @Test
    @Order(3)
    void selectedSkinIsUsedWithItsModel() throws Exception {
        // A dropped valid skin becomes the current one at once.
        drop(file("b.png", B));
        assertArrayEquals(B, Files.readAllBytes(mySkin));
        card(2); // newest first: launcher, B, A
        click(widget(Button.class, "Use"));
        assertArrayEquals(A, Files.readAllBytes(mySkin));
        click(widget(Button.class, "Slim"));
        assertEquals("{\"model\":\"slim\"}", Files.readString(gameDir.resolve("friendlink/my_skin.json")));
        frames(1);
        // The frame redraws the buttons so the tick mark shows on Slim.
        assertTrue(onScreen("✔ Slim"), mc.frameText().toString());
    }

    @Test
    @Order(4)
    void deleteSparesTheSkinInUseAndTheLauncherCardClearsIt() throws Exception {
        // Card 1 is B, which is not in use, so its wardrobe file is deleted.
        card(1); // B
        click(widget(Button.class, "Delete"));
        frames(1);
        assertTrue(onScreen("Skin deleted"));
        assertFalse(Files.exists(SkinWardrobe.file(SkinWardrobe.hash(B)).toPath()));
        // With B gone, A moves up to card 1. It is in use, so Delete keeps its file.
        card(1); // A, in use
        click(widget(Button.class, "Delete"));
        assertTrue(Files.exists(SkinWardrobe.file(SkinWardrobe.hash(A)).toPath()));
        // Card 0 is the launcher. Using it removes my_skin.png, while A's entry keeps the count at
        // 1.
        card(0);
        click(widget(Button.class, "Use"));
        frames(1);
        assertTrue(onScreen("Using the launcher skin"));
        assertFalse(Files.exists(mySkin));
        assertEquals("1", count());
    }

    @Test
    @Order(5)
    void aClassic64x32SkinIsShownAs64x64WithItsLeftLimbs() throws Exception {
        byte[] classic = png(64, 32, 4);
        drop(file("classic.png", classic));
        assertTrue(onScreen("Skin saved"));
        NativeImage in = NativeImage.m_85058_(new java.io.ByteArrayInputStream(classic));
        NativeImage out = ((DynamicTexture) mc.m_91097_()
                .m_118506_(new ResourceLocation("friendlink", "wardrobe/" + SkinWardrobe.hash(classic)))).m_117991_();
        assertEquals(64, out.m_84982_());
        assertEquals(64, out.m_85084_());
        // Mirrored copies: right leg front (4,20) -> left leg front (20,52), right arm front (44,20) -> (36,52).
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 4; x++) {
                // x runs from 0 to 3 and the target runs 23 down to 20, mirroring each 4-pixel
                // row. For example, in (4,20) goes to out (23,52).
                assertEquals(in.m_84985_(4 + x, 20 + y), out.m_84985_(23 - x, 52 + y));
                assertEquals(in.m_84985_(44 + x, 20 + y), out.m_84985_(39 - x, 52 + y));
            }
    }

    @Test
    @Order(6)
    void wardrobeKeepsOneEntryPerSkinAndAtMost100() throws Exception {
        // A is already stored, so no new entry is added: 2.
        drop(file("a-again.png", A));
        assertEquals("2", count()); // A and the classic skin
        List<Path> many = new ArrayList<>();
        // Seeds 100 to 198 make 99 skins, for 101 in all. The count stops at 100.
        for (int i = 0; i < 99; i++) many.add(file("s" + i + ".png", png(64, 64, 100 + i)));
        drop(many.toArray(Path[]::new));
        assertEquals("100", count());
        byte[] last = png(64, 64, 198);
        assertArrayEquals(last, Files.readAllBytes(mySkin)); // still becomes your skin
        // The skin past the cap gets no wardrobe file, yet my_skin.png holds its bytes.
        assertFalse(Files.exists(SkinWardrobe.file(SkinWardrobe.hash(last)).toPath()));
    }

    private static Path file(String name, byte[] bytes) throws Exception {
        return Files.write(gameDir.resolve(name), bytes);
    }

    private static void drop(Path... files) {
        mc.dropFiles(List.of(files));
        // One frame so any message or new card is drawn before the text is read.
        frames(1);
    }

    /** Clicks card i of the grid (index 0 is the launcher): 4 columns of 54x72 cards from (19, 39) at 427x240. */
    private static void card(int i) {
        // The card pitch is 58 by 76, a 54x72 card plus a 4-pixel gap. Clicks land on the centre:
        // i = 2 gives (19 + 116 + 27, 39 + 0 + 36) = (162, 75).
        mc.click(19 + i % 4 * 58 + 27, 39 + i / 4 * 76 + 36);
    }

    /** The number of skins shown after the panel title. */
    private static String count() {
        frames(1);
        List<String> t = mc.frameText();
        // The first text drawn after the last "Wardrobe" title is the count.
        return t.get(t.lastIndexOf("Wardrobe") + 1);
    }
}
