// Stand-in (stubs/) of the game's font: fixed-width (6 px a character) measuring, trimming, wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_W = 6;

    /** Formatting codes (section sign and one character) take no room and are not shown. */
    public static String plain(String s) {
        return s == null ? "" : s.replaceAll("\u00a7.", "");
    }

    public int m_92895_(String s) {
        return plain(s).length() * CHAR_W;
    }

    public int m_92724_(FormattedCharSequence s) {
        return m_92895_(s.toString());
    }

    public String m_92834_(String s, int maxWidth) {
        return s.length() * CHAR_W <= maxWidth ? s : s.substring(0, Math.max(0, maxWidth / CHAR_W));
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Only spaces split lines and long words stay whole; the game's font also breaks at
        // newlines and inside overlong words.
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        if (line.length() > 0) lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
