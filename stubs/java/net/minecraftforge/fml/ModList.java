// Stand-in (stubs/) of the loader's list of loaded mods; null until the mods are loaded.
package net.minecraftforge.fml;

import java.util.List;

public class ModList {
    private static ModList instance;
    private final List<String> ids;

    private ModList(List<String> ids) {
        this.ids = List.copyOf(ids);
    }

    static void setLoaded(List<String> ids) {
        instance = new ModList(ids);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public List<String> ids() {
        return ids;
    }
}
