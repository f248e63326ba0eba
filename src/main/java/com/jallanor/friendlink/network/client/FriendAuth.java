package com.jallanor.friendlink.network.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallanor.friendlink.network.FriendIdentity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sesion anonima en el servicio de acceso de Firebase (REST, como
 * FriendClient: HttpURLConnection y Gson).
 *
 * - La primera vez se crea una cuenta anonima (v1/accounts:signUp).
 * - El uid y el refresh token se guardan con FriendIdentity, asi el uid
 *   es el mismo en cada arranque.
 * - El id token solo vive en memoria: se renueva con el refresh token
 *   (v1/token) un poco antes de caducar o cuando FriendClient recibe un
 *   401 y llama a invalidate().
 * - Si el servicio rechaza el refresh token (400), se crea otra cuenta.
 *
 * La direccion se lee de config/friendlink_server.txt (linea "auth=").
 */
public final class FriendAuth {

  /** Direccion de fabrica del servicio de acceso. */
  static final String DEFAULT_AUTH_URL = "https://social-auth.example/";

  /** Margen para renovar el id token antes de que caduque. */
  private static final long RENEW_MARGIN_S = 60;

  /**
   * Replaced by setUrl and read by post; both run under the class lock.
   */
  private static String AUTH_URL = DEFAULT_AUTH_URL;

  /** Id token en uso (solo en memoria) y cuando hay que renovarlo. */
  private static String idToken = null;
  private static long renewAt = 0L;

  private FriendAuth() {}

  /** Cambia la direccion del servicio de acceso (anade la "/" final). */
  static synchronized void setUrl(String url) {
    // Paths such as "v1/token" are appended straight to the base, so it must end in "/".
    AUTH_URL = url.endsWith("/") ? url : url + "/";
  }

  /** uid guardado; si no hay ninguno, primero se crea la cuenta. Pasa
   *  por token() para que el uid sea siempre el dueno del token en uso
   *  (si se rechaza el refresh token, la cuenta nueva trae otro uid). */
  public static synchronized String uid() throws Exception {
    token();
    return FriendIdentity.getUid();
  }

  /** Id token valido para las peticiones a la base de datos. */
  public static synchronized String token() throws Exception {
    // Reuse the cached token until renewAt; invalidate() zeroes renewAt to force a renewal here.
    if (idToken != null && System.currentTimeMillis() < renewAt) return idToken;
    String refreshToken = FriendIdentity.getRefreshToken();
    // A refresh needs both the stored uid and refresh token; with either missing, a new anonymous
    // account is created.
    if (refreshToken != null && FriendIdentity.getUid() != null) {
      try {
        refresh(refreshToken);
        return idToken;
      } catch (HttpFailure e) {
        // Solo un rechazo del refresh token crea otra cuenta; cualquier
        // otro fallo (red, 5xx) se devuelve tal cual.
        if (e.code != 400) throw e;
        System.out.println("[FriendLink] Refresh token rechazado, se crea una sesion nueva.");
      }
    }
    // Reached on the first run, when nothing is stored, or after a 400 on refresh; the new uid and
    // refresh token overwrite the stored ones.
    signUp();
    return idToken;
  }

  /** Olvida el id token en memoria: el proximo token() lo repone. */
  public static synchronized void invalidate() {
    idToken = null;
    renewAt = 0L;
  }

  // ------------------------------------------------------------------
  // Llamadas al servicio de acceso
  // ------------------------------------------------------------------

  private static void signUp() throws Exception {
    JsonObject r = post("v1/accounts:signUp", "application/json",
        "{\"returnSecureToken\":true}");
    String uid = field(r, "localId");
    FriendIdentity.setAuth(uid, field(r, "refreshToken"));
    useToken(field(r, "idToken"), r, "expiresIn");
    System.out.println("[FriendLink] Sesion anonima nueva: " + uid);
  }

  /**
   * This call is form-encoded and answers with snake_case fields, unlike signUp's JSON body and
   * camelCase fields.
   */
  private static void refresh(String refreshToken) throws Exception {
    JsonObject r = post("v1/token", "application/x-www-form-urlencoded",
        "grant_type=refresh_token&refresh_token="
            + URLEncoder.encode(refreshToken, "UTF-8"));
    // El servicio puede devolver un refresh token nuevo: se guarda.
    FriendIdentity.setAuth(field(r, "user_id"), field(r, "refresh_token"));
    useToken(field(r, "id_token"), r, "expires_in");
  }

  /** Campo de texto obligatorio de la respuesta. */
  private static String field(JsonObject r, String key) throws Exception {
    // A missing or non-text field is a plain IOException, not HttpFailure, so token() passes it on
    // without creating a new account.
    if (!r.has(key) || !r.get(key).isJsonPrimitive()) {
      throw new IOException("Auth: falta '" + key + "' en la respuesta");
    }
    return r.get(key).getAsString();
  }

  private static void useToken(String token, JsonObject r, String expiresKey) {
    // 3600 s is used when the expiry field is missing or not a number.
    long life = 3600;
    try {
      life = Long.parseLong(r.get(expiresKey).getAsString().trim());
    } catch (Exception ignored) {}
    // Se renueva un poco antes de caducar (con vidas cortas, a la mitad).
    long seconds = Math.max(life - RENEW_MARGIN_S, life / 2);
    idToken = token;
    // E.g. a life of 3600 renews after 3540 s (3600-60 beats 1800); a life of 100 renews after 50
    // s, since 100-60=40 is below half.
    renewAt = System.currentTimeMillis() + seconds * 1000L;
  }

  /** POST al servicio de acceso; devuelve el JSON de la respuesta. */
  private static JsonObject post(String path, String contentType, String body) throws Exception {
    // A fresh connection per call; the 8 s timeouts bound how long token() holds the class lock.
    HttpURLConnection con = (HttpURLConnection) new URL(AUTH_URL + path).openConnection();
    con.setRequestMethod("POST");
    con.setConnectTimeout(8000);
    con.setReadTimeout(8000);
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", contentType);
    try (OutputStream os = con.getOutputStream()) {
      os.write(body.getBytes(StandardCharsets.UTF_8));
    }
    int code = con.getResponseCode();
    // The body is read on errors too, so the service's message ends up in the exception text.
    String text = FriendClient.readBody(con, code);
    if (code < 200 || code >= 300) {
      throw new HttpFailure(code, "Auth HTTP " + code + " (POST " + path + "): " + text);
    }
    try {
      // Valid JSON that is not an object also ends up as an IOException.
      return JsonParser.parseString(text).getAsJsonObject();
    } catch (Exception e) {
      throw new IOException("Auth: respuesta no valida (POST " + path + "): " + text);
    }
  }

  /** Fallo HTTP con su codigo, para distinguir el rechazo (400). */
  private static final class HttpFailure extends IOException {
    private static final long serialVersionUID = 1L;
    final int code;

    HttpFailure(int code, String message) {
      super(message);
      this.code = code;
    }
  }
}
