// Stand-in (stubs/) of the game's packet buffer: UTF-8 strings prefixed by their length as a VarInt.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    /**
     * No maximum length is checked here; the game's buffer throws on strings longer than its
     * limit.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        while ((n & ~0x7F) != 0) {
            written.write((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        written.write(n);
        written.write(bytes, 0, bytes.length);
        return this;
    }

    public String m_130277_() {
        byte[] data = written.toByteArray();
        int len = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[readIndex++];
            len |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
        }
        String s = new String(data, readIndex, len, StandardCharsets.UTF_8);
        readIndex += len;
        return s;
    }
}
