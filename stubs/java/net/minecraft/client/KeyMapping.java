// Stand-in (stubs/) of the game's key mapping: a press counts one click, m_90859_ consumes it.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    void click() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
