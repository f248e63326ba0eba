// Stand-in (stubs/) of the game's translations: reads assets/<namespace>/lang/en_us.json from the
// classpath for the game and each loaded mod; a missing key stands for itself.
package net.minecraft.client.resources.language;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParser;
import net.minecraft.network.chat.Component;

public class I18n {
    private static final Map<String, String> LANG = new ConcurrentHashMap<>();

    public static void loadLanguage(Collection<String> namespaces) throws Exception {
        for (String ns : namespaces) {
            Enumeration<URL> files = I18n.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }

    public static String m_118938_(String key, Object... args) {
        String pattern = LANG.get(key);
        // A missing key is returned unformatted; the game formats the key itself with the
        // arguments.
        if (pattern == null) return key;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            strings[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(pattern, strings);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
