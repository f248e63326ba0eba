/*
 * Keeps one IP and port per world, in memory and in a two-line text file in the folder of the
 * world being served. loadWorldData fills the current and temp fields from that file, and
 * saveWorldData writes both memory and the file. clearMemory resets everything. Callers must load
 * after a world opens, because the getters only return the last loaded or saved values.
 */
package com.jallanor.friendlink.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;

public class FriendWorldData {
    // --- DATOS DEL MUNDO ACTUAL ---
    private static String currentWorldIp = "";
    /**
     * -1 means no port has been set.
     */
    private static int currentWorldPort = -1;
    
    // --- VARIABLES TEMPORALES ---
    public static String tempIp = "";
    /**
     * Public working copy that others can edit freely. Load and save overwrite it with the stored
     * pair.
     */
    public static int tempPort = -1;

    /**
     * Returns null when no world folder can be resolved. Loading then clears the current pair, and
     * saving only updates memory.
     */
    private static Path getWorldPath() {
        if (Minecraft.m_91087_().m_91092_() != null) {
            return Minecraft.m_91087_().m_91092_().m_129843_(LevelResource.f_78182_); 
        }
        return null;
    }

    public static void clearMemory() {
        currentWorldIp = "";
        currentWorldPort = -1;
        tempIp = "";
        tempPort = -1;
        System.out.println("[FriendLink] Memoria estática limpiada correctamente.");
    }

    public static void loadWorldData() {
        Path worldDir = getWorldPath();
        // Unlike the missing-file branch below, this path leaves tempIp and tempPort as they were.
        if (worldDir == null) {
            currentWorldIp = "";
            currentWorldPort = -1;
            return;
        }

        File configFile = worldDir.resolve("friendlink_config.txt").toFile();
        if (!configFile.exists()) {
            currentWorldIp = "";
            currentWorldPort = -1;
            tempIp = "";
            tempPort = -1;
            return;
        }

        // The expected format is the IP on the first line and the port on the second. For example,
        // a second line of 25565 gives port 25565, while a missing or empty second line gives -1.
        // A non-numeric port throws after the IP is already set, leaving the port and the temp
        // pair unchanged.
        try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
            currentWorldIp = reader.readLine();
            if (currentWorldIp == null) currentWorldIp = "";
            
            String portStr = reader.readLine();
            if (portStr != null && !portStr.isEmpty()) {
                currentWorldPort = Integer.parseInt(portStr);
            } else {
                currentWorldPort = -1;
            }
            
            tempIp = currentWorldIp;
            tempPort = currentWorldPort;
        } catch (Exception e) {
            System.out.println("[FriendLink] Error al cargar los datos del mundo");
        }
    }

    /**
     * Memory is updated before the file is touched, so a failed or skipped write still changes
     * what the getters return.
     */
    public static void saveWorldData(String ip, int port) {
        currentWorldIp = ip;
        currentWorldPort = port;
        tempIp = ip;
        tempPort = port;

        Path worldDir = getWorldPath();
        if (worldDir == null) return;

        File configFile = worldDir.resolve("friendlink_config.txt").toFile();
        try (FileWriter writer = new FileWriter(configFile)) {
            // Writes the two lines without a trailing newline, matching the two readLine calls in
            // loadWorldData.
            writer.write(ip + "\n" + port);
            System.out.println("[FriendLink] Archivo físico guardado en el mundo: " + ip + ":" + port);
        } catch (Exception e) {
            System.out.println("[FriendLink] Error al guardar la configuración");
        }
    }

    public static String getCurrentWorldIp() { return currentWorldIp; }
    public static int getCurrentWorldPort() { return currentWorldPort; }
}
