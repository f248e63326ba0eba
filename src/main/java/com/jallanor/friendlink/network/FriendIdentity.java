package com.jallanor.friendlink.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Identidad local del cliente en {@code identity.json} dentro de la carpeta {@code .worldmates}:
 * el uid, el refresh token y el código de cada jugador por nombre.
 */
public final class FriendIdentity {

    private static JsonObject data = null;
    private static Path baseDir = null;

    private FriendIdentity() {}

    /** Carpeta base de FriendLink, creada bajo demanda. */
    public static synchronized Path baseDir() {
        if (baseDir != null) return baseDir;
        // APPDATA is used where set (Windows); otherwise the user's home folder, or the working
        // directory if that property is missing.
        String appData = System.getenv("APPDATA");
        Path p;
        if (appData != null && !appData.isEmpty()) {
            p = Paths.get(appData, ".worldmates");
        } else {
            p = Paths.get(System.getProperty("user.home", "."), ".worldmates");
        }
        try {
            Files.createDirectories(p);
        } catch (Exception e) {
            // If the folder can't be created, the game's config folder is used, so identity.json
            // always has a writable place to go.
            System.out.println("[FriendLink] No se pudo crear " + p + ", se usa la carpeta de config del juego.");
            p = FMLPaths.CONFIGDIR.get();
        }
        // Cached after the first call, so later calls keep the same folder even if the environment
        // changes.
        baseDir = p;
        return p;
    }

    private static File file() {
        return baseDir().resolve("identity.json").toFile();
    }

    private static void load() {
        // Loads once; data is then kept in memory and every change goes through save().
        if (data != null) return;
        // Set before reading, so a failed read still leaves an empty object and later calls don't
        // retry or hit null.
        data = new JsonObject();
        try {
            // forma actual: {"uid": "...", "refreshToken": "...", "codes": {"nombre": "1a2b", ...}}
            File f = file();
            if (f.exists()) {
                data = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                return;
            }
            // formato antiguo: friendlink_auth.json en la carpeta de config
            File old = new File(FMLPaths.CONFIGDIR.get().toFile(), "friendlink_auth.json");
            if (old.exists()) {
                JsonObject o = JsonParser.parseString(Files.readString(old.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (o.has("uid") && o.has("refreshToken")) {
                    data.addProperty("uid", o.get("uid").getAsString());
                    data.addProperty("refreshToken", o.get("refreshToken").getAsString());
                    save();
                }
            }
        } catch (Exception e) {
            System.out.println("[FriendLink] No se pudo leer identity.json: " + e.getMessage());
        }
    }

    private static void save() {
        try {
            // Rewrites the whole file each time; a failed write is only logged and the in-memory
            // values stay.
            Files.writeString(file().toPath(), data.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.out.println("[FriendLink] No se pudo guardar identity.json: " + e.getMessage());
        }
    }

    /** uid guardado; null si no hay sesión guardada. */
    public static synchronized String getUid() {
        load();
        return data.has("uid") ? data.get("uid").getAsString() : null;
    }

    /** refresh token de sesión guardado; null si no hay. */
    public static synchronized String getRefreshToken() {
        load();
        return data.has("refreshToken") ? data.get("refreshToken").getAsString() : null;
    }

    /** Guarda el uid y el refresh token. */
    public static synchronized void setAuth(String uid, String refreshToken) {
        load();
        data.addProperty("uid", uid);
        data.addProperty("refreshToken", refreshToken);
        save();
    }

    private static String nameKey(String name) {
        // Codes are keyed by lowercase name, so "Steve" and "steve" share one code; a null name
        // uses the empty key.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    /** Código nuevo: 4 caracteres hexadecimales (0-9a-f). */
    public static String newCode() {
        // nextInt(0x10000) gives 0 to 65535 and %04x pads it to four digits: 10 becomes "000a",
        // 65535 "ffff".
        return String.format("%04x", ThreadLocalRandom.current().nextInt(0x10000));
    }

    /**
     * Código estable de un jugador: se genera al primer uso y se guarda por nombre,
     * para que el ID completo Nombre#Cod se mantenga entre sesiones.
     */
    public static synchronized String getCode(String name) {
        load();
        JsonObject codes = codes();
        String k = nameKey(name);
        // An existing code is reused so Name#code stays the same across sessions; a new one is
        // only made and saved on first use.
        if (codes.has(k)) return codes.get(k).getAsString();
        String c = newCode();
        codes.addProperty(k, c);
        save();
        return c;
    }

    /** Fija el código de un jugador. */
    public static synchronized void setCode(String name, String code) {
        load();
        codes().addProperty(nameKey(name), code);
        save();
    }

    private static JsonObject codes() {
        // Rebuilds "codes" when it's missing or not an object, so a damaged file doesn't break
        // getCode or setCode.
        if (!data.has("codes") || !data.get("codes").isJsonObject()) {
            data.add("codes", new JsonObject());
        }
        return data.getAsJsonObject("codes");
    }
}
