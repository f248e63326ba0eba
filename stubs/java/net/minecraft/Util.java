// Stand-in (stubs/) of the game's utilities: a monotonic millisecond clock.
package net.minecraft;

public class Util {
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
