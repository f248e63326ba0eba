package com.jallanor.friendlink.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.network.client.FriendSkinSync;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Armario de skins: colección de skins guardadas localmente (máx. 100),
 * cada una identificada por el SHA-1 de su PNG.
 *
 * Layout en .minecraft/friendlink/wardrobe/:
 *   {sha1}.png          PNG de la skin
 *   wardrobe.json       índice { "skins": [ { id, name, model, added }, ... ] }
 */
public final class SkinWardrobe {

    private static final Logger LOG = LogUtils.getLogger();
    private static final Pattern HASH = Pattern.compile("[0-9a-f]{40}");

    /** Capacidad máxima del armario. */
    public static final int MAX_ENTRIES = 100;
    /** Longitud máxima aceptada del nombre. */
    private static final int MAX_NAME = 24;

    /** Una entrada del armario. name y model son mutables; id y added, no. */
    public static final class Entry {
        public final String id;
        public String name;
        public String model;
        public final long added;
        Entry(String id, String name, String model, long added) {
            this.id = id;
            this.name = name;
            this.model = model;
            this.added = added;
        }
    }

    private SkinWardrobe() {}

    private static File dir() {
        File d = new File(Minecraft.m_91087_().f_91069_, "friendlink/wardrobe");
        if (!d.exists()) d.mkdirs();
        return d;
    }

    private static File indexFile() { return new File(dir(), "wardrobe.json"); }

    /** PNG de una entrada identificada por su hash. */
    public static File file(String id) { return new File(dir(), id + ".png"); }

    private static List<Entry> entries = null;

    private static void load() {
        if (entries != null) return;
        // The list is created before reading, so a missing, unreadable or malformed index leaves
        // an empty armario and load() never retries.
        entries = new ArrayList<>();
        try {
            File f = indexFile();
            if (!f.exists()) return;
            JsonObject root = JsonParser.parseString(
                    Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!root.has("skins") || !root.get("skins").isJsonArray()) return;
            for (JsonElement el : root.getAsJsonArray("skins")) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                String id = str(o, "id");
                if (id == null || !HASH.matcher(id).matches()) continue;
                // An entry whose PNG is gone is dropped from memory; the next save() writes the
                // index without it, which is how orphans are purged.
                if (!file(id).exists()) continue; // huérfana: se ignora (se limpia al reescribir)
                String name = cleanName(str(o, "name"));
                // Any model other than "slim", including missing, is normalized to "default".
                String model = "slim".equals(str(o, "model")) ? "slim" : "default";
                // A missing or non-primitive "added" becomes 0; a non-numeric string here throws
                // and ends the whole load.
                long added = o.has("added") && o.get("added").isJsonPrimitive()
                        ? o.get("added").getAsLong() : 0L;
                entries.add(new Entry(id, name, model, added));
            }
        } catch (Exception e) {
            LOG.warn("[WorldMates Armario] no se pudo leer el indice del armario", e);
        }
    }

    private static void save() {
        try {
            JsonArray arr = new JsonArray();
            for (Entry e : entries) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                o.addProperty("name", e.name);
                o.addProperty("model", e.model);
                o.addProperty("added", e.added);
                arr.add(o);
            }
            JsonObject root = new JsonObject();
            root.add("skins", arr);
            File target = indexFile();
            // Writing to a sibling .tmp and then renaming keeps a crash mid-write from leaving a
            // truncated wardrobe.json.
            File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
            Files.writeString(tmp.toPath(), root.toString(), StandardCharsets.UTF_8);
            try {
                Files.move(tmp.toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception ex) { // FS sin rename atómico: movimiento simple
                Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            LOG.warn("[WorldMates Armario] no se pudo guardar el indice del armario", e);
        }
    }

    /** Lista inmutable de las entradas del armario. */
    public static synchronized List<Entry> list() {
        load();
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    /**
     * Añade una skin al armario sin activarla. Si ya existe, solo refresca su
     * modelo. Respeta el techo de MAX_ENTRIES. Devuelve la entrada o null si
     * falló o el armario está lleno.
     */
    public static synchronized Entry add(byte[] png, String model, String name) {
        try {
            load();
            String id = hash(png);
            String m = "slim".equals(model) ? "slim" : "default";
            // Identity is the content hash: re-adding identical bytes keeps the existing name and
            // date and only updates the model.
            for (Entry e : entries) {
                if (e.id.equals(id)) {
                    if (!m.equals(e.model)) { e.model = m; save(); }
                    return e;
                }
            }
            // Duplicates are matched before this check, so a full armario still returns the
            // existing entry for a known skin.
            if (entries.size() >= MAX_ENTRIES) {
                LOG.warn("[WorldMates Armario] armario lleno ({}), no se guarda la skin", MAX_ENTRIES);
                return null;
            }
            File f = file(id);
            // The PNG name is its hash, so an existing file already holds these exact bytes and is
            // not rewritten.
            if (!f.exists()) Files.write(f.toPath(), png);
            Entry created = new Entry(id, cleanName(name), m, System.currentTimeMillis());
            // New entries go first, keeping the list newest-first.
            entries.add(0, created);
            save();
            return created;
        } catch (Exception ex) {
            LOG.warn("[WorldMates Armario] no se pudo guardar la skin en el armario", ex);
            return null;
        }
    }

    /**
     * Marca una entrada del armario como slim/default. No-op si el id no está
     * en el armario; persiste solo si el modelo realmente cambió.
     */
    public static synchronized void setModel(String id, String model) {
        load();
        String m = "slim".equals(model) ? "slim" : "default";
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                if (!m.equals(e.model)) { e.model = m; save(); }
                return;
            }
        }
    }

    /** Elimina una entrada y su PNG (y su textura GPU si estaba cargada). */
    public static synchronized void remove(String id) {
        load();
        // The index is saved before the PNG is deleted, so a failed delete leaves an unindexed PNG
        // rather than an index entry without its file.
        boolean removed = entries.removeIf(e -> e.id.equals(id));
        if (!removed) return;
        save();
        try { Files.deleteIfExists(file(id).toPath()); } catch (Exception ignored) {}
        // The failure mark is cleared too, so a later add of the same bytes can load a texture
        // again.
        ResourceLocation loc = textures.remove(id);
        failedTextures.remove(id);
        if (loc != null) {
            try { Minecraft.m_91087_().m_91097_().m_118513_(loc); }
            catch (Exception ignored) {}
        }
    }

    /**
     * Asegura que la skin ACTIVA está en el armario, añadida con un nombre
     * genérico. Sin skin activa, no hace nada.
     */
    public static void ensureCurrent() {
        byte[] b = FriendSkinSync.getCustomSkinBytes();
        if (b == null) return;
        add(b, FriendSkinSync.getCustomModel(),
                I18n.m_118938_("friendlink.wardrobe.my_skin"));
    }

    /** id (hash) de la skin ACTIVA, o null si no hay. */
    public static String activeId() {
        byte[] b = FriendSkinSync.getCustomSkinBytes();
        if (b == null) return null;
        // Returns null instead of propagating if hashing fails.
        try { return hash(b); } catch (Exception e) { return null; }
    }

    // -------- miniaturas --------

    private static final Map<String, ResourceLocation> textures = new HashMap<>();
    private static final Set<String> failedTextures = new HashSet<>();

    /**
     * Textura de una entrada, convertida con FriendSkinSync.convertLegacy
     * (null si no se pudo cargar). Memoiza también los fallos para no
     * rebuscar en disco cada frame.
     */
    public static ResourceLocation getTexture(Entry e) {
        ResourceLocation cached = textures.get(e.id);
        if (cached != null) return cached;
        if (failedTextures.contains(e.id)) return null;
        try {
            try (InputStream in = Files.newInputStream(file(e.id).toPath())) {
                // The decoded image goes to a DynamicTexture and is not closed here; the texture
                // holds it until release in remove.
                NativeImage img = FriendSkinSync.convertLegacy(NativeImage.m_85058_(in));
                DynamicTexture tex = new DynamicTexture(img);
                ResourceLocation loc = new ResourceLocation("friendlink", "wardrobe/" + e.id);
                Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);
                textures.put(e.id, loc);
                return loc;
            }
        } catch (Exception ex) {
            // Any failure (missing PNG, bad format, registration error) is remembered per id, so
            // the file is not reopened every frame; only remove clears the mark.
            failedTextures.add(e.id);
            return null;
        }
    }

    /** Nombre por defecto para una imagen recién importada: su nombre de archivo sin extensión. */
    public static String nameFromPath(Path p) {
        if (p == null || p.getFileName() == null) return "";
        String n = p.getFileName().toString();
        // Only the ".png" suffix is stripped, case-insensitively; "skin.PNG" becomes "skin".
        if (n.toLowerCase().endsWith(".png")) n = n.substring(0, n.length() - 4);
        return n;
    }

    private static String cleanName(String raw) {
        // Control characters are removed before trimming; an empty result becomes "Skin", and the
        // name is cut to MAX_NAME (24) characters, so a 30-character name keeps its first 24.
        String n = raw == null ? "" : raw.replaceAll("\\p{Cntrl}", "").trim();
        if (n.isEmpty()) n = "Skin";
        if (n.length() > MAX_NAME) n = n.substring(0, MAX_NAME);
        return n;
    }

    /** SHA-1 hex de unos bytes (identificador canónico de una skin). */
    public static String hash(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving 40 characters for SHA-1, the form
            // HASH accepts on load.
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            // SHA-1 is a standard JDK algorithm, so this is treated as unreachable and rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String field) {
        // Non-primitive values such as objects or arrays yield null, which callers treat as
        // absent.
        return (o.has(field) && o.get(field).isJsonPrimitive())
                ? o.get(field).getAsString() : null;
    }
}
