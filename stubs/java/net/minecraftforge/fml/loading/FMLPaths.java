// Stand-in (stubs/) of the loader's paths: the game dir and its config folder (created on use).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath();
    }

    public Path get() {
        Path p = this == GAMEDIR ? gameDir : gameDir.resolve("config");
        try {
            // Creation failures are ignored here. Forge creates these folders once, at load time.
            Files.createDirectories(p);
        } catch (IOException ignored) {
        }
        return p;
    }
}
