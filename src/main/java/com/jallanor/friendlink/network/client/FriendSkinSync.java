package com.jallanor.friendlink.network.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jallanor.friendlink.client.SkinWardrobe;
import com.jallanor.friendlink.data.FriendDataManager;
import com.jallanor.friendlink.network.FriendAccount;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Sincroniza las skins entre amigos a través de Firebase.
 *
 * <p>Cada intervalo hace dos cosas:</p>
 * <ul>
 *   <li><b>Subir la propia:</b> la skin personalizada elegida por el usuario o,
 *       si no hay, la que entrega la sesión (o la de Ely.by con el mismo nombre),
 *       y la publica en Firebase junto al modelo (clásica/delgada).</li>
 *   <li><b>Descargar la de los amigos:</b> por cada amigo de la lista baja la
 *       skin que publicó, la guarda en caché local y la registra por nombre.</li>
 * </ul>
 *
 * <p>Comprobaciones: tamaño máximo 64 KB, PNG válido de 64x64 o 64x32 (lo
 * verifica leyéndolo con Minecraft) y huella SHA-1 comprobada contra lo
 * publicado.</p>
 */
public class FriendSkinSync {

    private static final Logger LOG = LogUtils.getLogger();

    // Diagnóstico (visible en logs/latest.log, prefijo [FriendLink Skins]).
    private static final boolean DEBUG = true;

    private static void log(String msg) {
        if (DEBUG) {
            LOG.info("[FriendLink Skins] " + msg);
        }
    }

    // Intervalo entre rondas de sincronización.
    private static final long INTERVAL_MS = 30_000L;
    private static final int MAX_PNG_BYTES = 64 * 1024;
    // Tope de amigos a sondear por ronda para no saturar Firebase con listas grandes.
    private static final int MAX_SYNC_PLAYERS = 40;
    // Intervalo de revisión por amigo salvo que acabe de entrar en la lista.
    private static final long CHECK_INTERVAL_MS = 120_000L;
    // Intervalo mínimo entre consultas a Ely.by por la skin propia.
    private static final long ELY_INTERVAL_MS = 120_000L;

    // Estado de la skin propia (solo en memoria).
    // lastOwnUrl evita redescargar la misma URL; la huella en meta evita
    // resubir datos que ya están en Firebase.
    private static volatile long lastRun = 0L;
    private static volatile String lastOwnUrl = null;    // última URL propia procesada
    private static volatile String lastCustomKey = null; // última skin personalizada subida (huella:modelo)
    private static volatile int noSkinStreak = 0;        // rondas seguidas sin poder leer la skin
    private static volatile long lastElyCheck = 0L;      // última consulta a Ely.by
    private static volatile String[] elyResult = null;   // [url, model] último hallado en Ely.by
    private static volatile long lastCustomStamp = 0L;   // huella (tamaño+fecha) del PNG personalizado

    // Rotación por lotes: qué amigos entraron en la ronda anterior y cuándo toca
    // la siguiente revisión de cada uno.
    private static Set<String> lastRoundNames = new HashSet<>();
    private static final Map<String, Long> nextCheck = new HashMap<>();

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(8))
            .build();

    /** Ronda periódica: como mucho una vez cada INTERVAL_MS. */
    public static void tick() {
        long now = System.currentTimeMillis();
        if (now - lastRun < INTERVAL_MS) {
            return;
        }
        lastRun = now;
        log("revisando skins...");
        try { syncOwnSkin(); } catch (Exception e) { LOG.warn("[FriendLink Skins] error subiendo skin propia", e); }
        try { syncFriendSkins(); } catch (Exception e) { LOG.warn("[FriendLink Skins] error con skins de amigos", e); }
    }

    // ── Texturas de skin ─────────────────────────────────────────────────────

    /** Versión por nombre: al subirla se recrea la textura en el siguiente uso. */
    private static final Map<String, Integer> version = new ConcurrentHashMap<>();
    private static final Map<String, String> models = new ConcurrentHashMap<>();      // nombre → "slim"/"default"
    private static final Map<String, ResourceLocation> textures = new HashMap<>();
    private static final Map<String, Integer> loadedVersion = new HashMap<>(); // versión con la que se creó cada textura
    // Anti-spam de reintentos: la textura se pide cada frame de un jugador
    // SIN skin. Limitamos la creación a una vez por versión y, si
    // falla, a reintentar como mucho cada 5 segundos.
    private static final Map<String, Integer> triedVersion = new HashMap<>();
    private static final Map<String, Long> nextTry = new HashMap<>();

    /**
     * Devuelve la textura de skin del jugador, o null si no tenemos la suya.
     * Se recrea si la skin ha cambiado mientras tanto.
     */
    public static ResourceLocation getTexture(String name) {
        String key = key(name);
        // Version 0 still triggers a load the first time, because loadedVersion defaults to -1
        // when nothing has been loaded yet.
        int v = version.getOrDefault(key, 0); // empieza en 0 → las skins guardadas cargan al instante al entrar
        ResourceLocation cached = textures.get(key);
        // A texture is reused only if it was built for the current version. Any version.merge on
        // this key forces a rebuild on the next call.
        if (cached != null && loadedVersion.getOrDefault(key, -1) == v) {
            return cached;
        }
        long now = System.currentTimeMillis();
        // ¿Esta misma versión ya se intentó? Reintentar como mucho cada 5 s
        // (no cada frame).
        Integer tried = triedVersion.get(key);
        // Only a missing texture is throttled. If an older texture is cached and the version has
        // moved on, the method falls through and rebuilds the texture at once.
        if (cached == null && tried != null && tried == v && now < nextTry.getOrDefault(key, 0L)) {
            return null;
        }
        // The attempt is recorded before any disk read, so a missing JSON or PNG is also retried
        // no more than once every 5 s.
        triedVersion.put(key, v);
        nextTry.put(key, now + 5_000L);
        JsonObject info = readInfo(key);
        if (info == null) {
            return null; // no tenemos la skin de este jugador
        }
        // A PNG left in the older one-file-per-player layout is moved into the fingerprint cache
        // before the hash is looked up there.
        migrateLegacy(key, info);
        String hash = str(info, "hash");
        if (hash == null || !hash.matches("[0-9a-f]{40}")) {
            return null;
        }
        File png = cacheFile(hash);
        if (!png.exists()) {
            return null;
        }
        try (InputStream in = Files.newInputStream(png.toPath())) {
            NativeImage img = NativeImage.m_85058_(in);
            img = convertLegacy(img); // skin 64x32 clásica → formato moderno 64x64
            DynamicTexture tex = new DynamicTexture(img);
            ResourceLocation location = new ResourceLocation("friendlink", "friend_skins/" + key);
            Minecraft.m_91087_().m_91097_().m_118495_(location, tex);
            textures.put(key, location);
            loadedVersion.put(key, v);
            models.put(key, "slim".equals(str(info, "model")) ? "slim" : "default");
            return location;
        } catch (Exception e) {
            return null; // PNG corrupto
        }
    }

    /**
     * Convierte una skin de formato antiguo (64x32) al formato moderno (64x64):
     * copia espejadas la pierna y el brazo derechos a los huecos de la izquierda,
     * hace opacas las capas base y aplica el hack de transparencia de Notch al
     * sombrero.
     */
    public static NativeImage convertLegacy(NativeImage img) {
        // Height decides the layout. isValidSkin only lets through 64-pixel-wide images that are
        // 64 or 32 tall, so 32 means the older format.
        boolean legacy = img.m_85084_() == 32;
        if (legacy) {
            NativeImage full = new NativeImage(64, 64, true);
            full.m_85054_(img); // el área 64x32 queda arriba; resto transparente
            img.close();
            // After the 64x32 copy, the lower half, rows 32 to 63, is cleared, so the new left
            // limbs start from transparent pixels.
            full.m_84997_(0, 32, 64, 32, 0x00000000);          // vacía la mitad baja
            // pierna izquierda (espejo de la derecha)
            full.m_85025_(4, 16, 16, 32, 4, 4, true, false);
            full.m_85025_(8, 16, 16, 32, 4, 4, true, false);
            full.m_85025_(0, 20, 24, 32, 4, 12, true, false);
            full.m_85025_(4, 20, 16, 32, 4, 12, true, false);
            full.m_85025_(8, 20, 8,  32, 4, 12, true, false);
            full.m_85025_(12, 20, 16, 32, 4, 12, true, false);
            // brazo izquierdo (espejo del derecho)
            full.m_85025_(44, 16, -8, 32, 4, 4, true, false);
            full.m_85025_(48, 16, -8, 32, 4, 4, true, false);
            full.m_85025_(40, 20, 0, 32, 4, 12, true, false);
            full.m_85025_(44, 20, -8, 32, 4, 12, true, false);
            full.m_85025_(48, 20, -16, 32, 4, 12, true, false);
            full.m_85025_(52, 20, -8, 32, 4, 12, true, false);
            img = full;
        }
        setNoAlpha(img, 0, 0, 32, 16);          // cabeza
        // The hat region is made transparent only for legacy skins, and only when it is fully
        // opaque. A 64x64 skin keeps its hat alpha exactly as it is.
        if (legacy) doNotchTransparencyHack(img, 32, 0, 64, 32); // sombrero
        setNoAlpha(img, 0, 16, 64, 32);          // cuerpo, brazos y piernas
        setNoAlpha(img, 16, 48, 48, 64);         // pierna y brazo izquierdos
        return img;
    }

    /** Hace opaca toda la región. */
    private static void setNoAlpha(NativeImage img, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; ++x)
            for (int y = y0; y < y1; ++y)
                img.m_84988_(x, y, img.m_84985_(x, y) | 0xff000000);
    }

    // Si la región es totalmente opaca, la vuelve transparente.
    private static void doNotchTransparencyHack(NativeImage img, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; ++x)
            for (int y = y0; y < y1; ++y)
                if (((img.m_84985_(x, y) >> 24) & 0xFF) < 128) return;
        for (int x = x0; x < x1; ++x)
            for (int y = y0; y < y1; ++y)
                img.m_84988_(x, y, img.m_84985_(x, y) & 0x00ffffff);
    }

    /** Modelo de la skin del jugador ("default"/"slim"). */
    public static String getModel(String name) {
        return models.getOrDefault(key(name), "default");
    }

    // ── Skin propia ──────────────────────────────────────────────────────────

    private static void syncOwnSkin() throws Exception {
        // SKIN PERSONALIZADA: si el usuario eligió un PNG, esa es la que se publica.
        // Gana sobre la URL de la sesión, la de Ely.by y la skin por defecto.
        File customFile = new File(dataDir(), CUSTOM_PNG);
        // This is a cheap fingerprint of the file. For example, the same size with a new
        // modification time gives a different stamp, so the PNG is read and hashed again. A
        // missing file gives 0, which never takes the early return.
        long stamp = customFile.exists() ? (customFile.lastModified() ^ customFile.length()) : 0L;
        // Con una skin personalizada ya sincronizada no hay que re-leer el PNG
        // ni hashearlo cada 30 s — solo si cambia el fichero.
        if (stamp != 0L && stamp == lastCustomStamp && lastCustomKey != null) {
            return;
        }
        byte[] custom = readCustomSkin();
        if (custom != null) {
            String customModel = getCustomModel();
            // The key covers pixels and model together, so changing only the model (slim or
            // default) also causes a new upload.
            String key = sha1(custom) + ":" + customModel;
            if (key.equals(lastCustomKey)) {
                log("propia: skin personalizada ya sincronizada");
                lastCustomStamp = stamp;
                return;
            }
            log("propia: usando la skin personalizada (PNG elegido), modelo=" + customModel);
            uploadIfChanged(custom, customModel);
            lastCustomKey = key;
            lastCustomStamp = stamp;
            return;
        }
        // Clearing these makes a custom skin that comes back later get uploaded again, even if it
        // matches the last one.
        lastCustomKey = null;
        lastCustomStamp = 0L;
        // Fuente 1: la skin del perfil de la sesión.
        String[] own = readOwnSkin();
        // Fuente 2: si no trae skin, se busca el mismo nombre en Ely.by
        // (como mucho cada 2 min).
        if (own == null) {
            long now = System.currentTimeMillis();
            // This limits Ely.by lookups to one every ELY_INTERVAL_MS. Between lookups the last
            // result is reused, including a null result.
            if (now - lastElyCheck > ELY_INTERVAL_MS) {
                lastElyCheck = now;
                elyResult = lookupElySkin(FriendAccount.getUsername());
                log("propia: busqueda en Ely.by -> " + (elyResult == null ? "sin skin" : elyResult[0]));
            }
            own = elyResult;
        }
        if (own == null) {
            // No hay skin que publicar (usa la de por defecto o aún no se aplicó).
            noSkinStreak++;
            log("propia: sin URL de skin (skin por defecto, aun no cargada, o el launcher no la entrega) [intento " + noSkinStreak + "]");
            // The hint is shown only from the second round in a row with no skin, so a session
            // whose skin has not loaded yet does not trigger it.
            if (noSkinStreak >= 2) {
                showSkinHint();
            }
            return;
        }
        noSkinStreak = 0;
        String url = own[0];
        String model = own[1];
        log("propia: url=" + url + " modelo=" + model);
        // lastOwnUrl is updated only after a successful validation or upload, or when the skin is
        // invalid. A failed download is tried again on the next round.
        if (url.equals(lastOwnUrl)) {
            log("propia: esta URL ya fue procesada en esta sesion");
            return; // ya procesada esta sesión
        }
        // Solo URLs http(s).
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            log("propia: URL no es http(s)");
            return;
        }

        byte[] png = download(url);
        if (png == null) {
            log("propia: fallo al descargar la skin desde esa URL");
            return;
        }
        log("propia: descargada, bytes=" + png.length);
        if (png.length > MAX_PNG_BYTES || !isValidSkin(png)) {
            log("propia: skin NO valida (tamano maximo 65536 bytes, solo PNG 64x64 o 64x32)");
            // An invalid skin at this URL is marked as processed, so it is not downloaded again
            // until the URL changes.
            lastOwnUrl = url; // no reintentar la misma inválida
            return;
        }

        // Copia local para verla al instante y subida a Firebase para los demás.
        applyLocalCopy(png, model);
        uploadIfChanged(png, model);
        lastOwnUrl = url;
    }

    /**
     * Sube la skin propia a Firebase si no está ya publicada con la misma huella
     * y modelo. Escribe skin_data/ y skin_meta/.
     */
    private static void uploadIfChanged(byte[] png, String model) throws Exception {
        String enc = FriendClient.encode(FriendAccount.getFullId());
        String hash = sha1(png);
        String remote = FriendClient.httpGet("skin_meta/" + enc + ".json");
        // Firebase returns the literal text "null" for a missing path, and that is treated as
        // having no meta.
        if (remote != null && !remote.equals("null")) {
            try {
                JsonObject r = JsonParser.parseString(remote).getAsJsonObject();
                if (hash.equals(str(r, "hash")) && model.equals(str(r, "model"))) {
                    log("propia: ya estaba en Firebase con la misma huella, no se sube");
                    return; // ya está publicada igual
                }
            } catch (Exception ignored) { /* meta corrupto → se republica abajo */ }
        }
        String b64 = Base64.getEncoder().encodeToString(png);
        // The data is written before the meta. If the upload stops halfway, the old hash stays in
        // place, and friends reject data that does not match it.
        FriendClient.httpPut("skin_data/" + enc + ".json", new JsonPrimitive(b64).toString());
        JsonObject meta = new JsonObject();
        meta.addProperty("hash", hash);
        meta.addProperty("model", model);
        meta.addProperty("time", System.currentTimeMillis());
        FriendClient.httpPut("skin_meta/" + enc + ".json", meta.toString());
        log("propia: SUBIDA OK (hash=" + hash + ", modelo=" + model + ")");
    }

    // ── Skin personalizada (elegida a mano por el usuario) ───────────────────

    private static final String CUSTOM_PNG = "my_skin.png";
    private static final String CUSTOM_INFO = "my_skin.json"; // {"model":"default"|"slim"}

    /** ¿El usuario ha puesto una skin personalizada? */
    public static boolean hasCustomSkin() {
        return new File(dataDir(), CUSTOM_PNG).exists();
    }

    // Caché del veredicto para no consultar el disco en cada llamada; los
    // cambios hechos con setCustomSkin/clearCustomSkin lo refrescan a mano.
    private static volatile Boolean customActive = null;
    public static boolean isCustomActive() {
        Boolean v = customActive;
        if (v == null) { v = hasCustomSkin(); customActive = v; }
        return v;
    }

    /** ¿El nombre es de la propia cuenta? */
    public static boolean isSelf(String name) {
        return name != null && key(name).equals(key(FriendAccount.getUsername()));
    }

    /** Modelo de la skin personalizada ("slim"/"default"). */
    public static String getCustomModel() {
        try {
            File info = new File(dataDir(), CUSTOM_INFO);
            if (!info.exists()) return "default";
            JsonObject o = JsonParser.parseString(Files.readString(info.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            return "slim".equals(str(o, "model")) ? "slim" : "default";
        } catch (Exception e) {
            return "default";
        }
    }

    /**
     * Pone como skin personalizada el PNG que el usuario eligió.
     * Lo guarda, aplica la copia local al instante y la sube a Firebase en el
     * siguiente ciclo. Retorna "ok", "too_big", "invalid" (no es 64x64/64x32)
     * o "error".
     */
    public static String setCustomSkin(Path src, String model) {
        try {
            // The size is checked before reading, so a large file is never loaded into memory.
            if (Files.size(src) > MAX_PNG_BYTES) return "too_big";
            byte[] bytes = Files.readAllBytes(src);
            if (!isValidSkin(bytes)) return "invalid";
            String m = "slim".equals(model) ? "slim" : "default";
            File dir = dataDir();
            // La copia personalizada queda en disco: ahí la busca el sync propio.
            Files.write(new File(dir, CUSTOM_PNG).toPath(), bytes);
            writeModelFile(new File(dir, CUSTOM_INFO), m);
            applyLocalCopy(bytes, m);
            // También se guarda en el armario de skins.
            SkinWardrobe.add(bytes, m, SkinWardrobe.nameFromPath(src));
            lastCustomKey = null;
            customActive = true;
            // Setting lastRun to 0 lets the next tick() go past the INTERVAL_MS gate and publish
            // right away.
            lastRun = 0L; // sube en el siguiente ciclo
            log("skin personalizada guardada (modelo=" + m + ", bytes=" + bytes.length + ")");
            return "ok";
        } catch (Exception e) {
            LOG.warn("[FriendLink Skins] no se pudo guardar la skin elegida", e);
            return "error";
        }
    }

    /** Cambia el modelo de la skin personalizada SIN re-seleccionar el PNG.
     *  Refresca la copia local, el armario y la publicación. */
    public static void setCustomModel(String model) {
        try {
            File png = new File(dataDir(), CUSTOM_PNG);
            if (!png.exists()) return; // sin skin personalizada activa
            String m = "slim".equals(model) ? "slim" : "default";
            writeModelFile(new File(dataDir(), CUSTOM_INFO), m);
            byte[] cur = Files.readAllBytes(png.toPath());
            applyLocalCopy(cur, m);
            SkinWardrobe.setModel(SkinWardrobe.hash(cur), m);
            lastCustomKey = null; // fuerza el re-publicado con el nuevo modelo
            lastRun = 0L;
        } catch (Exception e) {
            LOG.warn("[FriendLink Skins] no se pudo cambiar el modelo", e);
        }
    }

    /** Quita la skin personalizada: vuelve a la skin de la sesión o de Ely.by
     *  (si la hay) y borra la publicación de Firebase. */
    public static void clearCustomSkin() {
        try {
            String myId = FriendAccount.getFullId();
            String key = key(FriendAccount.getUsername());
            Files.deleteIfExists(new File(dataDir(), CUSTOM_PNG).toPath());
            Files.deleteIfExists(new File(dataDir(), CUSTOM_INFO).toPath());
            // Borra la copia aplicada del disco y de la RAM.
            removeOwnLocalCopy(key);
            models.remove(key);
            customActive = false;
            // The version is raised after the local copy is removed, so getTexture rebuilds and
            // finds no JSON, and the custom texture is no longer shown.
            version.merge(key, 1, Integer::sum); // recarga en el próximo renderizado
            lastCustomKey = null;  // última subida (PNG personalizado) — fuerza re-subida
            lastOwnUrl = null;     // última URL propia — fuerza re-evaluación
            noSkinStreak = 0;
            elyResult = null;
            lastElyCheck = 0L;
            // Siguiente ronda en unos 5 s; la publicación en Firebase se borra
            // en segundo plano.
            lastRun = System.currentTimeMillis() - INTERVAL_MS + 5_000L;
            // The deletes run on a separate thread so this call does not wait on the network. A
            // failure is ignored, and the remote copy may stay until the next upload.
            new Thread(() -> {
                try {
                    String enc = FriendClient.encode(myId);
                    FriendClient.httpDelete("skin_meta/" + enc + ".json");
                    FriendClient.httpDelete("skin_data/" + enc + ".json");
                } catch (Exception ignored) { /* best-effort */ }
            }, "FriendLink-SkinClear").start();
            log("skin personalizada quitada");
        } catch (Exception e) {
            LOG.warn("[FriendLink Skins] no se pudo quitar la skin personalizada", e);
        }
    }

    /**
     * Aplica una copia LOCAL de la skin propia sin pasar por Firebase: se ve al
     * instante mientras se publica para los demás.
     */
    private static void applyLocalCopy(byte[] png, String model) throws Exception {
        String key = key(FriendAccount.getUsername());
        String hash = sha1(png);
        File cached = cacheFile(hash);
        // Cache files are named by their content fingerprint, so an existing file already holds
        // these exact bytes and is not written again.
        if (!cached.exists()) writeBytesAtomic(cached, png);
        recordSkin(key, hash, model);
        models.put(key, model);
        // The version is raised after recordSkin, so the rebuilt texture reads the JSON that
        // points to the new fingerprint.
        version.merge(key, 1, Integer::sum); // recarga la textura en el próximo renderizado
    }

    private static void writeModelFile(File f, String model) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("model", model);
        Files.writeString(f.toPath(), o.toString(), StandardCharsets.UTF_8);
    }

    /** Bytes PNG de la skin personalizada, o null si no hay skin personalizada válida. */
    public static byte[] getCustomSkinBytes() {
        return readCustomSkin();
    }

    /** Skin personalizada leída del disco, si existe y es válida. */
    private static byte[] readCustomSkin() {
        try {
            File f = new File(dataDir(), CUSTOM_PNG);
            if (!f.exists()) return null;
            byte[] b = Files.readAllBytes(f.toPath());
            return (b.length <= MAX_PNG_BYTES && isValidSkin(b)) ? b : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Aviso en el chat cuando la cuenta sigue sin skin tras varias rondas.
     * Se muestra una sola vez por instalación (fichero marcador).
     * Incluye un enlace clicable a Ely.by.
     */
    private static void showSkinHint() {
        File marker = new File(dataDir(), "skin_hint_shown");
        if (marker.exists()) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            // The hint waits until a player exists. If it runs before then, nothing is shown and
            // no marker is created, so a later round tries again.
            if (mc.f_91074_ == null) return;          // esperar a tener jugador/chat
            // The marker is checked a second time here because several queued tasks can pass the
            // first check before any of them creates the marker.
            if (marker.exists()) return;              // otra pasada ya lo mostró
            try { marker.createNewFile(); } catch (Exception ignored) {}

            Component link = Component.m_237113_("https://ely.by")
                    .m_130938_(st -> st
                            .m_131140_(ChatFormatting.AQUA)
                            .m_131162_(true)
                            .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://ely.by"))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237115_("friendlink.chat.skin_hint_hover"))));
            mc.f_91074_.m_213846_(
                    Component.m_237115_("friendlink.chat.skin_hint").m_130946_(" ").m_7220_(link));
        });
    }

    /**
     * Pregunta a Ely.by por la skin de un nombre. Devuelve {url, modelo} o
     * null si no tiene skin. Solo acepta URLs del dominio de Ely. Prueba HTTPS
     * y, si falla, HTTP plano. null si ninguna responde.
     */
    private static String[] lookupElySkin(String name) {
        if (name == null || name.isBlank()) return null;
        String enc = URLEncoder.encode(name, StandardCharsets.UTF_8);
        for (String base : new String[]{"https://skinsystem.ely.by/textures/", "http://skinsystem.ely.by/textures/"}) {
            try {
                HttpRequest req = HttpRequest.newBuilder(URI.create(base + enc))
                        .timeout(Duration.ofSeconds(8)).GET().build();
                HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
                // 404 and 204 mean the name has no skin, so the plain HTTP address is not tried.
                if (res.statusCode() == 404 || res.statusCode() == 204) return null; // no tiene skin: no insistir
                if (res.statusCode() != 200) continue;
                JsonObject o = JsonParser.parseString(res.body()).getAsJsonObject();
                if (!o.has("SKIN") || !o.get("SKIN").isJsonObject()) return null;
                JsonObject skin = o.getAsJsonObject("SKIN");
                String url = str(skin, "url");
                if (url == null) return null;
                String host = URI.create(url).getHost();
                // Only hosts under ely.by are accepted, so download() fetches nothing from other
                // hosts that a response might point to.
                if (host == null || !(host.equals("ely.by") || host.endsWith(".ely.by"))) return null;
                String model = "default";
                if (skin.has("metadata") && skin.get("metadata").isJsonObject()) {
                    model = "slim".equals(str(skin.getAsJsonObject("metadata"), "model")) ? "slim" : "default";
                }
                return new String[]{url, model};
            } catch (Exception ignored) {
                // probar la siguiente base (https → http) en la siguiente vuelta
            }
        }
        return null;
    }

    /**
     * URL {url, model} de la skin con la que el usuario entró al juego, o null
     * si no tiene ninguna.
     */
    private static String[] readOwnSkin() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // Perfil de la sesión con sus propiedades, para que el servicio de
            // sesión devuelva la URL real de la skin.
            GameProfile profile = mc.m_91094_().m_92548_();
            // Copying the session properties into the profile lets getTextures read the signed
            // texture property for this account.
            profile.getProperties().putAll(mc.m_91095_());
            Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map =
                    mc.m_91108_().getTextures(profile, false);
            MinecraftProfileTexture skin = map.get(MinecraftProfileTexture.Type.SKIN);
            if (skin == null || skin.getUrl() == null || skin.getUrl().isEmpty()) {
                return null;
            }
            return new String[] { skin.getUrl(), "slim".equals(skin.getMetadata("model")) ? "slim" : "default" };
        } catch (Throwable t) {
            LOG.warn("[FriendLink Skins] no se pudo leer la skin propia", t);
            return null;
        }
    }

    // ── Skins de los amigos (por lotes) ──────────────────────────────────────

    private static void syncFriendSkins() {
        String me = FriendAccount.getUsername();
        String myId = FriendAccount.getFullId();

        // Fuente = todos los amigos guardados, limitados por MAX_SYNC_PLAYERS y
        // la rotación por lotes.
        Set<String> ids = new LinkedHashSet<>(); // "nombre#hash"
        List<String> friends = FriendDataManager.loadFriends();
        if (friends != null) {
            for (String raw : friends) {
                // Entries without '#' are skipped, so the substring before lastIndexOf('#') below
                // always finds a separator.
                if (raw == null || !raw.contains("#")) continue; // solo ids con formato nombre#hash
                ids.add(raw);
            }
        }

        long now = System.currentTimeMillis();
        Set<String> current = new LinkedHashSet<>();
        int count = 0;
        for (String id : ids) {
            String name = id.substring(0, id.lastIndexOf('#')); // nombre sin el #hash
            if (name.isBlank()) continue;
            if (id.equalsIgnoreCase(myId) || name.equalsIgnoreCase(me)) continue; // nunca la propia
            // Solo nombres de jugador válidos; los demás no gastan cupo.
            if (!name.matches("[A-Za-z0-9_]{1,16}")) continue;
            current.add(id);

            // Nuevo en la lista → revisión inmediata; el resto, una vez cada
            // CHECK_INTERVAL_MS.
            boolean arrived = !lastRoundNames.contains(id);
            Long due = nextCheck.get(id);
            // A friend who was in the last round and is not yet due is skipped, but is still added
            // to current, so the rotation keeps its place.
            if (!arrived && due != null && now < due) continue;
            // Only the friends checked count towards the cap; the rest wait in current, with no
            // schedule, and are checked in a later round.
            if (++count > MAX_SYNC_PLAYERS) continue;
            nextCheck.put(id, now + CHECK_INTERVAL_MS);
            try {
                syncOneFriend(id);
            } catch (Exception e) {
                // After a failure the next check is moved up to INTERVAL_MS instead of waiting the
                // full CHECK_INTERVAL_MS.
                nextCheck.put(id, now + INTERVAL_MS); // reintento antes si falló
                LOG.warn("[FriendLink Skins] error con la skin de " + id, e);
            }
        }
        // Los que salieron de la lista dejan de rotar; si vuelven, entran como nuevos.
        lastRoundNames = current;
        // Friends who drop out of the list lose their schedule, so if they come back they are
        // checked straight away as new arrivals.
        nextCheck.keySet().retainAll(current);
    }

    // Nombres de la lista de jugadores, leídos en el hilo del cliente
    // (espera como mucho 5 s; lista vacía si no llega).
    private static List<String> readWorldPlayerNames() {
        Minecraft mc = Minecraft.m_91087_();
        CompletableFuture<List<String>> future = new CompletableFuture<>();
        mc.execute(() -> {
            List<String> out = new ArrayList<>();
            try {
                if (mc.m_91403_() != null) {
                    for (PlayerInfo info : mc.m_91403_().m_105142_()) {
                        if (info.m_105312_() != null && info.m_105312_().getName() != null) {
                            out.add(info.m_105312_().getName());
                        }
                    }
                }
            } catch (Throwable ignored) {
                // Best-effort: solo se conservan las lecturas disponibles.
            }
            future.complete(out);
        });
        try {
            return future.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Sincroniza la skin de un amigo concreto (caché por HUELLA: si ya la
     *  tenemos guardada, no se descarga nada). */
    private static void syncOneFriend(String id) throws Exception {
        // id is the full "nombre#hash". key() removes the suffix for local files, while encode
        // uses the full id for the Firebase path.
        String key = key(id);
        String enc = FriendClient.encode(id);

        // Meta remota (ligera): hash actual + modelo.
        String metaJson = FriendClient.httpGet("skin_meta/" + enc + ".json");
        if (metaJson == null || metaJson.equals("null")) {
            log("amigo " + id + ": sin skin en Firebase");
            return; // el amigo no publicó skin
        }
        JsonObject meta = JsonParser.parseString(metaJson).getAsJsonObject();
        String hash = str(meta, "hash");
        String model = "slim".equals(str(meta, "model")) ? "slim" : "default";
        if (hash == null || !hash.matches("[0-9a-f]{40}")) return;

        JsonObject info = readInfo(key);
        migrateLegacy(key, info); // formato anterior → caché por huella
        File cached = cacheFile(hash); // caché inmutable por huella

        // Ya tenemos exactamente esta skin activa: no se descarga nada.
        if (info != null && hash.equals(str(info, "hash")) && cached.exists()) {
            if (!model.equals(str(info, "model"))) { // mismos píxeles, otro modelo
                recordSkin(key, hash, model);
                models.put(key, model);
                version.merge(key, 1, Integer::sum);
            }
            log("amigo " + id + ": ya tenemos su skin");
            return;
        }

        if (cached.exists()) {
            // Volvió a una skin que ya está en la caché: basta con activarla.
            log("amigo " + id + ": volvio a una skin que ya teniamos guardada, no se descarga");
        } else {
            // Hace falta descargar: datos base64.
            String dataJson = FriendClient.httpGet("skin_data/" + enc + ".json");
            if (dataJson == null || dataJson.equals("null")) return;
            String b64 = JsonParser.parseString(dataJson).getAsString();
            // A length check runs before decoding. Base64 turns 64 KB into about 87,400
            // characters, so a cap of 131,072 characters allows any valid skin and limits what
            // gets decoded.
            if (b64.length() > MAX_PNG_BYTES * 2) return; // defensa previa al decode
            byte[] png = Base64.getDecoder().decode(b64);
            if (png.length > MAX_PNG_BYTES) return;
            if (!isValidSkin(png)) {
                log("amigo " + id + ": su skin no es valida");
                return;
            }
            // The fingerprint is checked against the meta before anything is written to the cache,
            // so a file named by a hash always holds bytes with that hash.
            if (!sha1(png).equals(hash)) {
                log("amigo " + id + ": datos y huella no coinciden");
                return; // datos y huella no coinciden → descartar
            }
            writeBytesAtomic(cached, png);
        }

        recordSkin(key, hash, model);
        models.put(key, model);
        log("amigo " + id + ": skin lista OK");
        version.merge(key, 1, Integer::sum); // fuerza recreación de textura
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static byte[] download(String url) {
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(8)).GET().build();
            HttpResponse<byte[]> res = HTTP.send(req, HttpResponse.BodyHandlers.ofByteArray());
            if (res.statusCode() != 200 || res.body() == null || res.body().length == 0) return null;
            return res.body();
        } catch (Exception e) {
            return null;
        }
    }

    /** PNG válido de skin: firma PNG y Minecraft lo puede leer con tamaño de skin. */
    private static boolean isValidSkin(byte[] b) {
        if (b == null || b.length < 8) return false;
        // Firma PNG: 89 50 4E 47
        if ((b[0] & 0xff) != 0x89 || b[1] != 0x50 || b[2] != 0x4E || b[3] != 0x47) return false;
        try (NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(b))) {
            // Skin clásica (64x32, legacy) o moderna (64x64).
            return img.m_84982_() == 64 && (img.m_85084_() == 64 || img.m_85084_() == 32);
        } catch (Exception e) {
            return false;
        }
    }

    private static String sha1(byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte x : d) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : null;
    }

    // Clave de fichero por nombre: sin el #hash, en minúsculas y con los
    // caracteres fuera de [a-z0-9_] cambiados por '_'. Patrón precompilado y
    // resultado memoizado porque se llama con mucha frecuencia. "" si el nombre es null.
    private static final Pattern KEY_CLEAN =
            Pattern.compile("[^a-z0-9_]");
    private static final Map<String, String> keyCache = new ConcurrentHashMap<>();
    private static String key(String name) {
        if (name == null) return "";
        String cached = keyCache.get(name);
        if (cached != null) return cached;
        String n = name;
        // Only the part before the first '#' is kept. For example "Alex#ab12" gives "alex", and
        // "Ana-B" gives "ana_b".
        if (n.contains("#")) n = n.split("#")[0]; // quita el hash del ID
        String k = KEY_CLEAN.matcher(n.toLowerCase()).replaceAll("_");
        // The cache is cleared completely once it has more than 500 entries, and entries are then
        // computed again as they are needed.
        if (keyCache.size() > 500) keyCache.clear(); // acota la memoria
        keyCache.put(name, k);
        return k;
    }

    private static File dataDir() {
        File dir = new File(Minecraft.m_91087_().f_91069_, "friendlink");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private static File skinDir() {
        File dir = new File(Minecraft.m_91087_().f_91069_, "friendlink/skins");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Estructura de caché: el PNG vive UNA vez por contenido en
     * friendlink/skins/cache/<hash>.png y cada jugador guarda un <clave>.json
     * pequeño con su huella activa + un historial acotado (8 huellas). Volver a
     * una skin anterior del historial es instantáneo y sin red.
     */
    private static final int MAX_HISTORY = 8;

    private static File cacheDir() {
        File dir = new File(skinDir(), "cache");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
    private static File cacheFile(String hash) { return new File(cacheDir(), hash + ".png"); }

    private static JsonObject readInfo(String key) {
        return readInfoFile(new File(skinDir(), key + ".json"));
    }

    private static JsonObject readInfoFile(File f) {
        try {
            if (!f.exists()) return null;
            return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Activa la huella: guarda el JSON del jugador (con su historial acotado) y borra del
     *  caché las huellas desalojadas que ya ningún jugador usa. */
    private static synchronized void recordSkin(String key, String hash, String model) throws Exception {
        JsonObject old = readInfo(key);
        List<String> history = new ArrayList<>();
        history.add(hash);
        // La huella activa va primero; detrás, las anteriores en su orden.
        if (old != null && old.has("history") && old.get("history").isJsonArray()) {
            for (JsonElement e : old.getAsJsonArray("history")) {
                if (!e.isJsonPrimitive()) continue;
                String h = e.getAsString();
                // Only 40-character lowercase hex values are carried over, and duplicates are
                // skipped, so the active fingerprint never shows up twice in the history.
                if (h.matches("[0-9a-f]{40}") && !history.contains(h)) history.add(h);
            }
        }
        List<String> evicted = new ArrayList<>();
        while (history.size() > MAX_HISTORY) evicted.add(history.remove(history.size() - 1));

        JsonObject i = new JsonObject();
        i.addProperty("hash", hash);
        i.addProperty("model", model);
        JsonArray arr = new JsonArray();
        for (String h : history) arr.add(h);
        i.add("history", arr);
        writeBytesAtomic(new File(skinDir(), key + ".json"), i.toString().getBytes(StandardCharsets.UTF_8));
        // Eviction runs only after the new JSON is on disk, so deleteCacheIfUnused no longer sees
        // this player's old history and can actually free the PNG. With MAX_HISTORY = 8, a ninth
        // distinct fingerprint pushes the oldest one out.
        for (String h : evicted) deleteCacheIfUnused(h); // al final, con el JSON nuevo ya escrito
    }

    /** Borra el PNG de caché solo si NINGÚN jugador lo referencia; si no, queda intacto. */
    private static void deleteCacheIfUnused(String hash) {
        try {
            File[] infos = skinDir().listFiles((d, n) -> n.endsWith(".json"));
            if (infos != null) {
                for (File f : infos) {
                    JsonObject o = readInfoFile(f);
                    if (o == null) continue;
                    // A single reference in any player's JSON, active or in history, keeps the
                    // PNG. JSON files that cannot be read are skipped, so they do not protect a
                    // fingerprint.
                    if (hash.equals(str(o, "hash"))) return;
                    if (o.has("history") && o.get("history").isJsonArray()) {
                        for (JsonElement e : o.getAsJsonArray("history")) {
                            if (e.isJsonPrimitive() && hash.equals(e.getAsString())) return;
                        }
                    }
                }
            }
            Files.deleteIfExists(cacheFile(hash).toPath());
        } catch (Exception ignored) {}
    }

    /** Borra la copia local del usuario (su activa + su historial) para quitarse la skin. */
    private static void removeOwnLocalCopy(String key) {
        try {
            JsonObject info = readInfo(key);
            // The file from the older one-PNG-per-player layout is also removed here.
            Files.deleteIfExists(new File(skinDir(), key + ".png").toPath());      // sobra legacy
            // The player's JSON is deleted before the cache is checked, so that this player's own
            // references do not keep their PNGs alive.
            Files.deleteIfExists(new File(skinDir(), key + ".json").toPath());     // JSON del jugador

            if (info == null) {
                return;
            }

            Set<String> hashes = new LinkedHashSet<>();
            // Todas las huellas asociadas al usuario: la activa y el historial
            String cur = str(info, "hash");
            if (cur != null) hashes.add(cur);

            if (info.has("history") && info.get("history").isJsonArray()) {
                for (JsonElement e : info.getAsJsonArray("history")) {
                    if (e.isJsonPrimitive()) hashes.add(e.getAsString());
                }
            }

            for (String h : hashes) {
                if (h.matches("[0-9a-f]{40}")) deleteCacheIfUnused(h);
            }
        } catch (Exception ignored) {}
    }

    /** Migra una skin del formato anterior (PNG único por jugador) al caché de contenido, una vez por jugador. */
    private static void migrateLegacy(String key, JsonObject info) {
        try {
            File legacy = new File(skinDir(), key + ".png");
            if (!legacy.exists()) return;
            String h = info == null ? null : str(info, "hash");
            if (h != null && h.matches("[0-9a-f]{40}")) {
                File dst = cacheFile(h);
                if (!dst.exists()) Files.copy(legacy.toPath(), dst.toPath());
                if (info != null && !info.has("history")) recordSkin(key, h, "slim".equals(str(info, "model")) ? "slim" : "default");
            }
            // The older PNG is removed even if no valid hash was found, so this migration runs
            // only once per player.
            Files.deleteIfExists(legacy.toPath());
        } catch (Exception ignored) {}
    }

    private static void writeBytesAtomic(File target, byte[] data) throws Exception {
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        Files.write(tmp.toPath(), data);
        try {
            Files.move(tmp.toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            // If the file system does not support an atomic move, a plain move that replaces the
            // target is used instead.
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
