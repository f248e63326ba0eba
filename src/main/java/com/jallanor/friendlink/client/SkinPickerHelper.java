package com.jallanor.friendlink.client;

import com.jallanor.friendlink.network.client.FriendSkinSync;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Selector nativo de fichero (.png) no bloqueante vía tinyfd (incluido con LWJGL). Se abre
 * en un hilo aparte para no congelar el juego, y el resultado vuelve por execute() para
 * importar la skin en el hilo del cliente.
 */
public final class SkinPickerHelper {
    private SkinPickerHelper() {}

    /** Abre el selector; {@code onResult} recibe el resultado de la importación (en el hilo del cliente).
     * Conserva el modelo de la skin actual, o "default" si no hay ninguna. */
    public static void pick(Consumer<String> onResult) {
        Minecraft mc = Minecraft.m_91087_();
        String title = I18n.m_118938_("friendlink.skin.dialog_title");
        // The dialog opens in the user's home folder, or at a bare separator if the property is
        // missing.
        String start = System.getProperty("user.home", "") + File.separator;

        // The native dialog blocks, so it runs on a daemon thread that will not keep the game from
        // exiting.
        Thread t = new Thread(() -> {
            String chosen;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png")).flip();
                chosen = TinyFileDialogs.tinyfd_openFileDialog(title, start, filters, "PNG", false);
            } catch (Throwable ignored) {
                chosen = null; // sin diálogo nativo disponible: se trata como cancelación
            }
            if (chosen == null) return; // cancelado
            String path = chosen;
            // Importing is handed back to the client thread because the skin state and textures
            // are updated there.
            mc.execute(() -> {
                // The current custom model is kept when one exists; otherwise "default" is used.
                String model = FriendSkinSync.hasCustomSkin() ? FriendSkinSync.getCustomModel() : "default";
                onResult.accept(FriendSkinSync.setCustomSkin(Path.of(path), model));
            });
        }, "FriendLink-SkinPicker");
        t.setDaemon(true);
        t.start();
    }
}
