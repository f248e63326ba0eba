// Stand-in for the Firebase Realtime Database REST interface and its anonymous sign-in,
// used for local runs and tests. Plain JDK HTTP server plus Gson; data lives in memory only.
package firebase;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseStandIn {

    private static final long TOKEN_LIFETIME_S = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject root = new JsonObject();                // the database; also the lock for all state
    private final Map<String, Long> tokenExpiry = new HashMap<>();   // id token -> expiry (epoch ms)
    private final Map<String, String> refreshUid = new HashMap<>();  // refresh token -> uid
    private final HttpServer server;   // default executor: one dispatcher thread, requests run in turn

    private record Reply(int code, JsonElement body) {}

    private FirebaseStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks any free port. */
    public static FirebaseStandIn start(int port) throws IOException {
        FirebaseStandIn s = new FirebaseStandIn(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        FirebaseStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[FirebaseStandIn] listening on http://127.0.0.1:" + s.port() + "/ (database and sign-in)");
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** JSON text of the value at a slash path ("names/alice~1a2b"); "null" when missing. */
    public String read(String path) {
        synchronized (root) { return get(split(path)).toString(); }
    }

    /** Writes JSON at a slash path, like PUT; "null" deletes. */
    public void write(String path, String json) {
        synchronized (root) { put(split(path), JsonParser.parseString(json)); }
    }

    /** Every issued id token becomes expired; refresh tokens stay valid. */
    public void expireTokens() {
        synchronized (root) { tokenExpiry.replaceAll((t, exp) -> 0L); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (root) {
                // No API key is required, while the real sign-in and token endpoints reject calls
                // without a valid key parameter.
                if (path.equals("/v1/accounts:signUp") && method.equals("POST")) r = signUp();
                else if (path.equals("/v1/token") && method.equals("POST")) r = refresh(form(body));
                else if (path.endsWith(".json")) r = database(method, path.substring(0, path.length() - 5),
                        form(ex.getRequestURI().getRawQuery()).get("auth"), body);
                else r = new Reply(404, error("Not found"));
            }
        } catch (IllegalArgumentException e) {   // malformed %-escape in the path or query
            r = new Reply(400, error(String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            r = new Reply(500, error(String.valueOf(e)));
        }
        byte[] out = r.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.code(), out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /**
     * Only the auth query parameter is read; Firebase also accepts access_token and honours
     * shallow, orderBy and similar filters.
     */
    private Reply database(String method, String rawPath, String auth, String body) {
        List<String> segs = new ArrayList<>();
        for (String s : split(rawPath)) {
            String key = URLDecoder.decode(s, StandardCharsets.UTF_8);
            if (key.matches(".*[.$#\\[\\]].*")) return new Reply(400, error("Invalid path: " + key));
            segs.add(key);
        }
        // Past the path check, every request needs a live id token, whatever Firebase's security
        // rules would allow; no rules are applied.
        if (auth == null || auth.isEmpty()) return new Reply(401, error("Permission denied"));
        Long exp = tokenExpiry.get(auth);
        if (exp == null) return new Reply(401, error("Could not parse auth token."));
        if (System.currentTimeMillis() >= exp) return new Reply(401, error("Auth token is expired"));
        switch (method) {
            case "GET": return new Reply(200, get(segs));
            case "DELETE": return new Reply(200, put(segs, JsonNull.INSTANCE));
            case "PUT":
                try {
                    if (!body.isBlank()) return new Reply(200, put(segs, JsonParser.parseString(body)));
                } catch (RuntimeException ignored) {}
                return new Reply(400, error("Invalid data; couldn't parse JSON object, array, or value."));
            // POST and PATCH get 405 here, while Firebase accepts them to push a child and to
            // update part of a node.
            default: return new Reply(405, error("Method not allowed"));
        }
    }

    private Reply signUp() {
        String uid = random(28), refresh = random(48);
        refreshUid.put(refresh, uid);
        return new Reply(200, obj("kind", "identitytoolkit#SignupNewUserResponse", "idToken", issue(),
                "refreshToken", refresh, "expiresIn", String.valueOf(TOKEN_LIFETIME_S), "localId", uid));
    }

    private Reply refresh(Map<String, String> form) {
        String rt = form.get("refresh_token");
        String uid = rt == null ? null : refreshUid.get(rt);
        String problem = !"refresh_token".equals(form.get("grant_type")) ? "INVALID_GRANT_TYPE"
                : rt == null ? "MISSING_REFRESH_TOKEN" : uid == null ? "INVALID_REFRESH_TOKEN" : null;
        if (problem != null) return new Reply(400, obj("error", obj("code", 400, "message", problem, "status", "INVALID_ARGUMENT")));
        String token = issue();
        // The reply lacks the project_id field that the real token endpoint also returns.
        return new Reply(200, obj("access_token", token, "expires_in", String.valueOf(TOKEN_LIFETIME_S),
                "token_type", "Bearer", "refresh_token", rt, "id_token", token, "user_id", uid));
    }

    private String issue() {
        // Tokens are random opaque strings, while Firebase's id tokens are signed JWTs a client
        // can decode.
        String token = random(64);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000);
        return token;
    }

    private JsonElement get(List<String> segs) {
        JsonElement node = root;
        for (String s : segs) {
            if (!node.isJsonObject() || !node.getAsJsonObject().has(s)) return JsonNull.INSTANCE;
            node = node.getAsJsonObject().get(s);
        }
        return node;
    }

    /** Sets the value at segs, creating parents; null (or an empty object) removes. Answers what is stored. */
    private JsonElement put(List<String> segs, JsonElement value) {
        value = clean(value.deepCopy());
        if (segs.isEmpty()) {
            root.entrySet().clear();
            if (!value.isJsonObject()) return JsonNull.INSTANCE;   // the root only holds an object here
            value.getAsJsonObject().entrySet().forEach(e -> root.add(e.getKey(), e.getValue()));
            return value;
        }
        if (value.isJsonNull()) {
            remove(root, segs, 0);
            return value;
        }
        JsonObject node = root;
        for (String s : segs.subList(0, segs.size() - 1)) {
            if (!node.has(s) || !node.get(s).isJsonObject()) node.add(s, new JsonObject());
            node = node.getAsJsonObject(s);
        }
        node.add(segs.get(segs.size() - 1), value);
        return value;
    }

    /** Removes segs[i..] under node and prunes objects left empty, as Firebase does. */
    private static void remove(JsonObject node, List<String> segs, int i) {
        String s = segs.get(i);
        if (i == segs.size() - 1) node.remove(s);
        else if (node.has(s) && node.get(s).isJsonObject()) {
            remove(node.getAsJsonObject(s), segs, i + 1);
            if (node.getAsJsonObject(s).size() == 0) node.remove(s);
        }
    }

    /** Drops null children and empty objects, as Firebase stores nothing for them. */
    private static JsonElement clean(JsonElement v) {
        // Arrays stay JSON arrays and keep their nulls, while Firebase stores arrays as objects
        // keyed by index.
        if (!v.isJsonObject()) return v;
        JsonObject o = v.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement c = clean(o.get(k));
            if (c.isJsonNull()) o.remove(k); else o.add(k, c);
        }
        return o.size() == 0 ? JsonNull.INSTANCE : o;
    }

    private static List<String> split(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(s);
        return segs;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        if (text != null) for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement e) o.add((String) kv[i], e);
            else if (kv[i + 1] instanceof Number n) o.addProperty((String) kv[i], n);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return o;
    }

    private static JsonObject error(String message) { return obj("error", message); }

    private static String random(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).substring(0, length);
    }
}
