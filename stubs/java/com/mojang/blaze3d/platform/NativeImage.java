// Stand-in (stubs/) of the game's image: reads a PNG (through java.awt.image) into ARGB pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * The clear flag is ignored: Java zeroes the array, while the game's image skips zeroing
     * unless asked.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        for (int i = 0; i < PNG.length; i++)
            if (bytes.length < PNG.length || bytes[i] != PNG[i]) throw new IOException("Bad PNG signature");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) throw new IOException("Unreadable PNG");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        // Pixels keep getRGB's ARGB order; the game's image packs its pixel ints as ABGR.
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels[index(x, y)];
    }

    public void m_84988_(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    /** Copies the other image's pixels in order, as far as both hold them. */
    public void m_85054_(NativeImage other) {
        System.arraycopy(other.pixels, 0, pixels, 0, Math.min(pixels.length, other.pixels.length));
    }

    public void m_84997_(int x, int y, int w, int h, int color) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++) m_84988_(i, j, color);
    }

    /** Copies the w x h block at (x, y) to (x + dx, y + dy), mirrored as asked. */
    public void m_85025_(int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        int[] block = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) block[j * w + i] = m_84985_(x + i, y + j);
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                m_84988_(x + dx + (flipX ? w - 1 - i : i), y + dy + (flipY ? h - 1 - j : j), block[j * w + i]);
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }

    /**
     * Frees nothing, so the image stays usable, unlike the game's.
     */
    @Override
    public void close() {
    }
}
