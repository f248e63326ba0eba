// Stand-in (stubs/) of the game's options: hide-GUI flag and the registered key mappings.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Options {
    public boolean f_92062_ = false;
    public final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();
}
