// Stand-in (stubs/) of the game's laid-out line of text.
package net.minecraft.util;

public final class FormattedCharSequence {
    private final String text;

    public FormattedCharSequence(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
