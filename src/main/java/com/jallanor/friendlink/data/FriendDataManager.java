package com.jallanor.friendlink.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Lista local de amigos.
 *
 * FORMATO DE ARCHIVO (friendlink_friends.txt):
 * - Un ID completo por linea: "Nombre#codigo"
 * - Las lineas en blanco se ignoran
 */
public class FriendDataManager {

    // Fichero de persistencia, guardado en /config de Minecraft (Forge)
    private static final File FILE = FMLPaths.CONFIGDIR.get()
            .resolve("friendlink_friends.txt")
            .toFile();

    /** Carga la lista de amigos (lista nueva y modificable; vacia si no hay nada guardado) */
    public static List<String> loadFriends() {
        // A fresh list on every call: callers change it and hand it back to saveFriends.
        List<String> friends = new ArrayList<>();
        // No file yet gives an empty list rather than an error, so callers need no null check.
        if (!FILE.exists()) return friends;

        try (BufferedReader reader = new BufferedReader(new FileReader(FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue; // Ignorar lineas en blanco
                friends.add(line);
            }
        } catch (Exception e) {
            // Read errors are only logged: the caller gets the lines read before the failure,
            // possibly none.
            System.out.println("[FriendLink] No se pudo leer friendlink_friends.txt: " + e.getMessage());
        }
        return friends;
    }

    /** Guarda la lista de amigos, un ID por linea */
    public static void saveFriends(List<String> friends) {
        try {
            // Creates the config folder on first save, like FriendNotificationManager.
            FILE.getParentFile().mkdirs();
            // FileWriter truncates the file, so the list passed in replaces the saved one
            // entirely; a null list leaves an empty file.
            try (PrintWriter writer = new PrintWriter(new FileWriter(FILE))) {
                if (friends != null) {
                    for (String f : friends) {
                        // Null and blank entries are skipped so the file stays one non-empty,
                        // trimmed ID per line.
                        if (f == null || f.trim().isEmpty()) continue;
                        writer.println(f.trim());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[FriendLink] No se pudo guardar friendlink_friends.txt: " + e.getMessage());
        }
    }
}
