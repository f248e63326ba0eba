package com.jallanor.friendlink.network.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.client.notifications.FriendNotificationManager;
import com.jallanor.friendlink.client.notifications.FriendPopupOverlay;
import com.jallanor.friendlink.client.notifications.FriendRequestPopupOverlay;
import com.jallanor.friendlink.client.notifications.FriendToast;
import com.jallanor.friendlink.client.social.FriendStatusManager;
import com.jallanor.friendlink.client.social.FriendStatusMap;
import com.jallanor.friendlink.client.social.PlayerStatus;
import com.jallanor.friendlink.data.FriendDataManager;
import com.jallanor.friendlink.network.FriendAccount;
import com.jallanor.friendlink.network.FriendIdentity;
import com.jallanor.friendlink.world.FriendWorldSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Conexion con el servidor de FriendLink, que vive en Firebase Realtime
 * Database (REST, sin librerias: usamos HttpURLConnection de Java).
 *
 * La URL de la base de datos se lee de un fichero de configuracion en
 * config/friendlink_server.txt. Se crea solo con la URL por defecto del
 * mod y se puede cambiar pegando otra. Cada peticion lleva el token de
 * FriendAuth.
 *
 * Estructura en Firebase:
 *   presence/<jugador>.json        -> ultimo latido (epoch ms) de cada uno
 *   invites/<jugador>.json         -> invitacion pendiente para <jugador>
 *   names/<jugador>.json           -> uid que ha reclamado ese ID
 *   friend_requests/<jugador>.json -> solicitud de amistad pendiente
 *   friend_accepts/<jugador>.json  -> aviso de solicitud aceptada
 *
 * El sondeo corre en hilos de fondo y los avisos se muestran con
 * execute() en el hilo del juego.
 */
public class FriendClient {

  /** URL de fabrica del mod: se usa si no hay un servidor personalizado. */
  private static final String DEFAULT_FIREBASE_URL =
      "https://social-db.example/";

  /** URL real en uso. Empieza con el valor por defecto; se sobreescribe
   *  con el contenido de config/friendlink_server.txt. */
  private static String FIREBASE_URL = DEFAULT_FIREBASE_URL;

  private static boolean configLoaded = false;
  private static volatile boolean connected = false;
  private static volatile List<String> friendList = new ArrayList<>();

  private static final int PRESENCE_INTERVAL_MS = 10000;
  private static final int POLL_INTERVAL_MS = 5000;
  /** Un amigo se considera ONLINE si su latido es de hace menos de esto. */
  private static final long ONLINE_THRESHOLD_MS = 25000;

  private static boolean started = false;

  /**
   * Carga (o crea) config/friendlink_server.txt y toma la URL de la base
   * de datos. Solo se lee una vez. Formato del fichero: una linea
   * "url=https://..." (las lineas que empiezan por # se ignoran).
   */
  private static void loadConfig() {
    if (configLoaded) return;
    // The flag is set before reading, so a failed read is never retried and the factory URL stays
    // in use.
    configLoaded = true;
    try {
      File dir = FMLPaths.CONFIGDIR.get().toFile();
      File configFile = new File(dir, "friendlink_server.txt");
      if (!configFile.exists()) {
        // Se crea solo con la URL por defecto: no hay que teclear nada en
        // la primera ejecucion.
        try (PrintWriter w =
                 new PrintWriter(new FileWriter(configFile))) {
          w.println("# URL de la base de datos de FriendLink (Firebase Realtime Database).");
          w.println("# Se genera automaticamente con el valor de fabrica del mod.");
          w.println("# No hace falta tocar esto para jugar.");
          w.println("url=" + DEFAULT_FIREBASE_URL);
          w.println("# URL del servicio de acceso (sesion anonima).");
          w.println("auth=" + FriendAuth.DEFAULT_AUTH_URL);
        }
      }
      for (String line : Files.readAllLines(configFile.toPath())) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        if (line.startsWith("url=")) {
          // "url=" is 4 characters and "auth=" is 5, hence the substring offsets. Empty values
          // keep the current URL.
          String v = line.substring(4).trim();
          if (!v.isEmpty()) FIREBASE_URL = v;
        }
        if (line.startsWith("auth=")) {
          String v = line.substring(5).trim();
          if (!v.isEmpty()) FriendAuth.setUrl(v);
        }
      }
      // Paths like "presence/..." are appended directly, so the base must end in "/".
      if (!FIREBASE_URL.endsWith("/")) FIREBASE_URL = FIREBASE_URL + "/";
      System.out.println("[FriendLink] Base de datos: " + FIREBASE_URL);
    } catch (Exception e) {
      System.out.println("[FriendLink] No se pudo leer friendlink_server.txt, usando la URL de fabrica");
    }
  }

  /** Arranca los hilos de conexion, presencia y vigilancia. */
  public static void tryConnect() {
    // Only the first call starts the threads. Later calls do nothing, even if the connection has
    // dropped.
    if (started) return;
    started = true;
    loadConfig();

    // 1) Comprobacion de conexion (y registro del ID)
    new Thread(() -> {
      while (true) {
        if (!connected) {
          try {
            // Registra la identidad antes del primer latido: si otro ya tiene
            // ese ID, se cambia el codigo.
            claimId();
            String me = FriendAccount.getFullId();
            httpGet("presence/" + encode(me) + ".json"); // toca el nodo del jugador
            connected = true;
            lastConnectError = null;
            System.out.println("[FriendLink] Conectado a Firebase.");
          } catch (Exception e) {
            connected = false;
            String msg = String.valueOf(e.getMessage());
            // Solo lo avisamos cuando el error cambia, para no llenar el log.
            if (!msg.equals(lastConnectError)) {
              lastConnectError = msg;
              System.out.println("[FriendLink] No se pudo conectar a Firebase: " + msg);
            }
          }
        }
        sleep(POLL_INTERVAL_MS);
      }
    }).start();

    // 2) Latido de presencia
    new Thread(() -> {
      // A heartbeat every 10 s against a 25 s online window lets about two beats be missed (25000
      // / 10000 = 2.5) before a friend shows as offline.
      while (true) {
        if (connected) {
          try {
            String me = FriendAccount.getFullId();
            httpPut("presence/" + encode(me) + ".json", String.valueOf(System.currentTimeMillis()));
          } catch (Exception e) {
            // A failed heartbeat drops the connection flag. The connect thread then claims the ID
            // again and reconnects.
            connected = false;
          }
        }
        sleep(PRESENCE_INTERVAL_MS);
      }
    }).start();

    // 3) Vigilancia: invitaciones, estado online, solicitudes y skins
    new Thread(() -> {
      while (true) {
        if (connected) {
          // Each check has its own try so one failing request does not skip the others in the same
          // pass.
          try { checkInvite(); } catch (Exception ignored) {}
          try { checkFriendsOnline(); } catch (Exception ignored) {}
          try { checkFriendRequest(); } catch (Exception ignored) {}
          try { checkFriendAccept(); } catch (Exception ignored) {}
          try { FriendSkinSync.tick(); } catch (Exception ignored) {}
        }
        sleep(POLL_INTERVAL_MS);
      }
    }).start();
  }

  /** Ultimo mensaje de error de conexion (para no repetirlo en el log). */
  private static volatile String lastConnectError = null;

  // ------------------------------------------------------------------
  // Registro de identidades
  // ------------------------------------------------------------------

  /** Formato valido de un ID completo: "nombre#codigo" (4 hex). */
  private static final String ID_REGEX = "[A-Za-z0-9_-]{1,16}#[0-9A-Fa-f]{4}";

  /**
   * Reclama "nombre#codigo" en Firebase para que nadie mas lo use.
   * Si ya es tuyo, sigues tu camino.
   * Si lo tiene ocupado OTRO, te genera un codigo nuevo y prueba de
   * nuevo (hasta 10 veces). Si no se puede escribir y nadie lo tiene,
   * se rinde con el error de la base de datos.
   */
  private static void claimId() throws Exception {
    String name = FriendAccount.getUsername();
    String uid = FriendAuth.uid();

    // Each taken ID stores a new code and tries again, up to 10 times. After that the connect
    // thread logs the error, stays disconnected and tries again on its next 5 s pass.
    for (int attempt = 0; attempt < 10; attempt++) {
      String full = name + "#" + FriendIdentity.getCode(name);
      String path = "names/" + encode(full) + ".json";

      String owner = httpGet(path);
      // An empty node comes back as the literal text "null", which is why both null and "null"
      // mean "free".
      if (owner == null || owner.trim().equals("null")) {
        try {
          httpPut(path, "\"" + uid + "\"");
          return; // reclamado
        } catch (IOException e) {
          // Otro se adelanto justo: lee quien lo tiene y decide.
          owner = httpGet(path);
          if (owner == null || owner.trim().equals("null")) {
            // No se puede escribir y nadie lo tiene: fallo de la base de
            // datos, no del ID.
            throw e;
          }
        }
      }
      // The owner is stored as a JSON string, so the quotes are stripped before comparing with our
      // uid.
      if (owner.replace("\"", "").trim().equals(uid)) {
        return; // ya es tuyo
      }
      // De otro: prueba con un codigo nuevo.
      FriendIdentity.setCode(name, FriendIdentity.newCode());
    }
    throw new IOException("no se pudo registrar un ID libre");
  }

  // ------------------------------------------------------------------
  // Invitaciones
  // ------------------------------------------------------------------

  private static void checkInvite() throws Exception {
    String me = FriendAccount.getFullId();
    String json = httpGet("invites/" + encode(me) + ".json");
    if (json == null || json.equals("null")) return;

    JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
    String from = obj.has("from") ? obj.get("from").getAsString() : "?";
    String address = obj.has("address") ? obj.get("address").getAsString() : "unknown";

    // Borramos antes de avisar: si no aceptas, no se repite.
    httpDelete("invites/" + encode(me) + ".json");

    // Solo se acepta la invitacion de quien tienes tu en la lista.
    if (!isKnownFriend(from)) {
      System.out.println("[FriendLink] Invitacion ignorada: '" + from + "' no esta en tu lista de amigos.");
      return;
    }

    Minecraft.m_91087_().execute(() -> {
      // Toast, aviso guardado, sonido (si hay jugador) y popup.
      Minecraft.m_91087_().m_91300_().m_94922_(new FriendToast(from));
      FriendNotificationManager.add(from, address);

      if (Minecraft.m_91087_().f_91074_ != null) {
        Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_12497_, 1f, 1f);
      }
      FriendPopupOverlay.show(from, address);
    });
  }

  /** ¿El nick/ID esta en tu lista de amigos? Solo se acepta a quien esta en ella. */
  private static boolean isKnownFriend(String from) {
    if (from == null || from.isEmpty()) return false;
    List<String> friends = FriendDataManager.loadFriends();
    if (friends == null) return false;
    for (String f : friends) {
      if (f != null && f.equalsIgnoreCase(from)) return true;
    }
    return false;
  }

  // ------------------------------------------------------------------
  // Estado online de la lista de amigos
  // ------------------------------------------------------------------

  private static void checkFriendsOnline() {
    List<String> friends = FriendDataManager.loadFriends();
    if (friends == null) friends = new ArrayList<>();
    // The whole list is published each poll, including entries without the "nombre#codigo" form.
    // getFriends() returns an empty list until the first poll.
    friendList = friends;

    Set<String> online = new HashSet<>();
    long now = System.currentTimeMillis();
    for (String name : friends) {
      // Solo se consultan entradas con forma de ID completo (nombre#codigo).
      if (name == null || !name.matches(ID_REGEX)) continue;
      try {
        String json = httpGet("presence/" + encode(name) + ".json");
        if (json == null || json.equals("null")) {
          FriendStatusMap.remove(name);
          continue;
        }
        // A body that is not a number throws here and is swallowed for that friend only. The
        // friend's status is left as it was and the friend is not counted online.
        long last = Long.parseLong(json.trim());
        if (now - last < ONLINE_THRESHOLD_MS) {
          online.add(name);
          // No se conoce el estado detallado: online = en el menu.
          FriendStatusMap.update(name, PlayerStatus.MENU);
        } else {
          FriendStatusMap.remove(name);
        }
      } catch (Exception ignored) {}
    }
    FriendStatusManager.updateOnline(online);
  }

  // ------------------------------------------------------------------
  // API publica
  // ------------------------------------------------------------------

  /** Manda una invitacion a un amigo con la direccion publica de nuestro mundo. */
  public static void sendInvite(String target) {
    try {
      String me = FriendAccount.getFullId();
      String address = FriendWorldSession.getPublicAddress();
      // With no public address nothing is sent, and the caller gets no feedback.
      if (address == null || address.isEmpty()) return; // sin mundo no hay destino
      JsonObject obj = new JsonObject();
      obj.addProperty("from", me);
      obj.addProperty("address", address);
      obj.addProperty("time", System.currentTimeMillis());
      httpPut("invites/" + encode(target) + ".json", obj.toString());
    } catch (Exception e) {
      System.out.println("[FriendLink] No se pudo enviar la invitacion: " + e.getMessage());
    }
  }

  /** Solicitud de amistad a un ID COMPLETO (nombre#codigo). Se mira en
   *  names/ si ese ID existe: si no existe, no se manda nada. En un hilo
   *  de fondo; el resultado se muestra con un toast. */
  public static void sendFriendRequest(String target, String discriminator) {
    new Thread(() -> {
      try {
        // A null discriminator gives "name#", which encode() turns into "name~".
        String realDisc = discriminator == null ? "" : discriminator.toLowerCase(Locale.ROOT);
        String targetId = target + "#" + realDisc;

        String owner = httpGet("names/" + encode(targetId) + ".json");
        if (owner == null || owner.trim().equals("null")) {
          notifyRequestFeedback(
              I18n.m_118938_("friendlink.request.player_not_found_title"),
              I18n.m_118938_("friendlink.request.player_not_found_subtitle", targetId));
          return;
        }

        String me = FriendAccount.getFullId();
        // The existence lookup runs first, so a request to yourself passes it and then stops here
        // without any toast.
        if (targetId.equalsIgnoreCase(me)) return;

        // Se apunta antes de enviarla: solo cuenta la aceptacion de quien se lo pediste.
        List<String> sent = loadSentRequests();
        // The entry is saved before the PUT. If the PUT fails, it stays in the file. Repeated
        // requests append duplicates.
        sent.add(targetId);
        Files.write(sentRequestsFile().toPath(), sent);

        JsonObject obj = new JsonObject();
        obj.addProperty("from", me);
        obj.addProperty("time", System.currentTimeMillis());
        httpPut("friend_requests/" + encode(targetId) + ".json", obj.toString());
        notifyRequestFeedback(
            I18n.m_118938_("friendlink.request.sent_title"),
            targetId);
      } catch (Exception e) {
        System.out.println("[FriendLink] No se pudo enviar la solicitud de amistad: " + e.getMessage());
        notifyRequestFeedback(
            I18n.m_118938_("friendlink.request.error_title"),
            I18n.m_118938_("friendlink.request.error_subtitle"));
      }
    }).start();
  }

  /** Muestra un mensaje de resultado (toast) desde el hilo de fondo. */
  private static void notifyRequestFeedback(String title, String subtitle) {
    Minecraft.m_91087_().execute(() ->
        Minecraft.m_91087_().m_91300_().m_94922_(new FriendToast(title, subtitle)));
  }

  /** Comprueba y consume una solicitud de amistad dirigida a mi ID. */
  private static void checkFriendRequest() throws Exception {
    String me = FriendAccount.getFullId();
    String json = httpGet("friend_requests/" + encode(me) + ".json");
    if (json == null || json.equals("null")) return;

    // La consumimos SIEMPRE, sea valida o no: una solicitud rota o la
    // tuya propia no se queda en la base de datos para repetirse en
    // cada sondeo.
    httpDelete("friend_requests/" + encode(me) + ".json");

    String from;
    long time = 0L;
    try {
      JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
      if (!obj.has("from") || !obj.get("from").isJsonPrimitive()) return;
      from = obj.get("from").getAsString().trim();
      if (obj.has("time") && obj.get("time").isJsonPrimitive()) {
        time = obj.get("time").getAsLong();
      }
    } catch (Exception e) {
      return; // JSON corrupto: basura fuera
    }

    // Valida la forma del ID y rechaza las propias (pedirse a uno mismo).
    if (!from.matches(ID_REGEX) || from.equalsIgnoreCase(me)) return;
    // Caduca pasadas 24h.
    if (time > 0 && System.currentTimeMillis() - time > 24L * 60 * 60 * 1000) return;
    // Si ya estais enlazados, una peticion mas no aporta nada.
    if (isKnownFriend(from)) return;

    Minecraft.m_91087_().execute(() -> {
      Minecraft.m_91087_().m_91300_().m_94922_(new FriendToast(
          I18n.m_118938_("friendlink.toast.friend_request_title"),
          I18n.m_118938_("friendlink.toast.wants_to_add_you", from)));
      FriendRequestPopupOverlay.show(from);
      FriendNotificationManager.addFriendRequest(from);
    });
  }

  /** Comprueba y consume un aviso de que alguien acepto tu solicitud. */
  private static void checkFriendAccept() throws Exception {
    String me = FriendAccount.getFullId();
    String json = httpGet("friend_accepts/" + encode(me) + ".json");
    if (json == null || json.equals("null")) return;

    // Parsing happens before the delete. The delete then comes before the ID check, so any
    // well-formed notice is consumed whether or not it is accepted.
    JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
    String from = obj.has("from") ? obj.get("from").getAsString() : null;
    httpDelete("friend_accepts/" + encode(me) + ".json");
    if (from == null || !from.matches(ID_REGEX)) return;
    // Solo si le mandaste tu una solicitud: nadie se anade a tu lista por su cuenta.
    List<String> sent = loadSentRequests();
    // removeIf clears every matching entry, case-insensitively. The file is rewritten only when a
    // match was found.
    if (!sent.removeIf(id -> id.equalsIgnoreCase(from))) {
      System.out.println("[FriendLink] Aceptacion ignorada: no enviaste solicitud a '" + from + "'.");
      return;
    }
    Files.write(sentRequestsFile().toPath(), sent);

    // The friend is saved before the toast is queued on the game thread, so the list already holds
    // the friend when the toast appears.
    addFriendLocally(from);

    Minecraft.m_91087_().execute(() -> {
      Minecraft.m_91087_().m_91300_().m_94922_(new FriendToast(
          I18n.m_118938_("friendlink.toast.new_friend"),
          I18n.m_118938_("friendlink.toast.accepted_request", from)));
      if (Minecraft.m_91087_().f_91074_ != null) {
        Minecraft.m_91087_().f_91074_.m_213846_(
            Component.m_237110_("friendlink.chat.friend_request_accepted", from)
                .m_130940_(ChatFormatting.GREEN));
      }
    });
  }

  /** IDs a los que has mandado solicitud y aun no la han aceptado, uno por linea. */
  private static File sentRequestsFile() {
    return new File(FMLPaths.CONFIGDIR.get().toFile(), "friendlink_sent_requests.txt");
  }

  private static List<String> loadSentRequests() throws IOException {
    File file = sentRequestsFile();
    return file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath())) : new ArrayList<>();
  }

  /** Acepta la solicitud de alguien: lo anade a tu lista local y avisa al
   *  solicitante para que el tambien te anada. */
  public static void acceptFriendRequest(String from) {
    // The friend is added locally even if the notice to the requester fails. That player then
    // ignores us until a new request and accept happen.
    addFriendLocally(from);
    try {
      String me = FriendAccount.getFullId();
      JsonObject obj = new JsonObject();
      obj.addProperty("from", me);
      obj.addProperty("time", System.currentTimeMillis());
      httpPut("friend_accepts/" + encode(from) + ".json", obj.toString());
    } catch (Exception e) {
      System.out.println("[FriendLink] No se pudo avisar la aceptación: " + e.getMessage());
    }
  }

  /** Añade un ID completo a la lista local si aún no está (ignora mayúsculas). */
  private static void addFriendLocally(String name) {
    List<String> friends = FriendDataManager.loadFriends();
    if (friends == null) friends = new ArrayList<>();
    // Duplicates are detected ignoring case. The list is saved only when something is added.
    boolean already = friends.stream()
        .anyMatch(f -> f != null && f.equalsIgnoreCase(name));
    if (!already) {
      friends.add(name);
      FriendDataManager.saveFriends(friends);
    }
  }

  public static void acceptParty(String leader) {
    System.out.println("[FriendLink] acceptParty aun no esta implementado con Firebase.");
  }

  /**
   * This is the list stored by the last poll, not read again from disk.
   */
  public static List<String> getFriends() { return friendList; }

  public static boolean isConnected() { return connected; }

  // ------------------------------------------------------------------
  // Auxiliares HTTP (Java puro, sin dependencias)
  // ------------------------------------------------------------------

  // Convierte "nombre#codigo" en la clave "nombre~codigo" (minusculas) para
  // la ruta de Firebase: un "#" en la URL cortaria la ruta.
  static String encode(String id) {
    String name = id;
    String code = "";
    int i = id.lastIndexOf('#');
    if (i >= 0) {
      name = id.substring(0, i);
      code = id.substring(i + 1);
    }
    String key = (name + "~" + code).toLowerCase(Locale.ROOT);
    try {
      return URLEncoder.encode(key, "UTF-8");
    } catch (Exception e) {
      return key;
    }
  }

  static String httpGet(String path) throws Exception { return request("GET", path, null); }

  static void httpPut(String path, String jsonBody) throws Exception { request("PUT", path, jsonBody); }

  static void httpDelete(String path) throws Exception { request("DELETE", path, null); }

  /** Hace una peticion REST a Firebase con el token de identidad (ver
   *  FriendAuth). Si el token ya no es valido (401) lo repone y reintenta
   *  una vez. */
  private static String request(String method, String path, String body) throws Exception {
    // The token is read inside the loop, so the retry after invalidate() builds a new URL with
    // whatever token FriendAuth hands out next. The body is written again on each attempt.
    for (int attempt = 0; ; attempt++) {
      String url = FIREBASE_URL + path + "?auth="
          + URLEncoder.encode(FriendAuth.token(), "UTF-8");
      HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
      con.setRequestMethod(method);
      con.setConnectTimeout(8000);
      con.setReadTimeout(8000);
      if (body != null) {
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = con.getOutputStream()) {
          os.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      int code = con.getResponseCode();
      String text = readBody(con, code);
      // A 401 is retried only on the first pass. A second 401 falls through and throws like any
      // other non-2xx code.
      if (code == 401 && attempt == 0) {
        FriendAuth.invalidate();
        continue; // repone el token y prueba una vez mas
      }
      if (code >= 200 && code < 300) return text;
      throw new IOException("Firebase HTTP " + code + " (" + method + " " + path + "): " + text);
    }
  }

  static String readBody(HttpURLConnection con, int code) throws Exception {
    // On error codes the error stream is read so its text ends up in the thrown message. When
    // there is no stream, null is returned, which callers treat the same as a "null" body.
    InputStream is = (code >= 200 && code < 300) ? con.getInputStream() : con.getErrorStream();
    if (is == null) return null;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[1024];
    int n;
    while ((n = is.read(data)) != -1) buffer.write(data, 0, n);
    return buffer.toString(StandardCharsets.UTF_8.name());
  }

  private static void sleep(long ms) {
    // Interrupts are swallowed, so the polling loops never end on their own.
    try { Thread.sleep(ms); } catch (InterruptedException ignored) {}
  }
}
