/*
 * Stand-in for the sign maker's cloud REST server, used in runs and tests; not the real service.
 *
 * Serves every endpoint of the app's remote/ApiService on 127.0.0.1 from the data file
 * stubs/cloud.json (api key, users with their authorised devices, locations, matrix types and
 * message groups). The file is read once; everything stored afterwards stays in memory.
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {

    /** Field names of RemoteModel.UploadMessageGroup and RemoteModel.Matrix as the app sends them. */
    private static final String UP_ID = "id", UP_NAME = "name", UP_TYPE_ID = "matrixTypeId",
            UP_SPEED_ACTIVE = "animationSpeedActive", UP_MATRICES = "matrixList",
            UP_LOCATIONS = "locations";

    private record Session(JsonObject user, Instant expires) {}

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<String, JsonObject> advSettings = new HashMap<>();
    private final Map<String, List<JsonObject>> stats = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Duration tokenLifetime;
    private int failCode;
    private String failMessage;

    private CloudServer(int port, JsonObject data) throws IOException {
        this.data = data;
        tokenLifetime = Duration.ofSeconds(data.has("tokenLifetimeSeconds")
                ? data.get("tokenLifetimeSeconds").getAsLong() : 86400);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the data of dataFile. */
    public static CloudServer start(int port, Path dataFile) throws IOException {
        return new CloudServer(port, JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Lifetime of tokens issued from now on. */
    public synchronized void tokenLifetime(Duration lifetime) { tokenLifetime = lifetime; }

    /** Makes every token issued so far expired, so the next call answers 401. */
    public synchronized void expireTokens() {
        sessions.replaceAll((token, s) -> new Session(s.user(), Instant.EPOCH));
    }

    /** The next request, whatever it is, fails with this HTTP code and error message. */
    public synchronized void failNext(int code, String message) {
        failCode = code;
        failMessage = message;
    }

    /** Last settings PUT for the location, or null. */
    public synchronized JsonObject settingsFor(String locationId) { return copy(settings.get(locationId)); }

    /** Last advanced settings PUT for the location, or null. */
    public synchronized JsonObject advSettingsFor(String locationId) { return copy(advSettings.get(locationId)); }

    /** Statistics bodies posted for the location (or siteId), oldest first. */
    public synchronized List<JsonObject> statsFor(String locationId) {
        List<JsonObject> list = new ArrayList<>();
        stats.getOrDefault(locationId, List.of()).forEach(o -> list.add(copy(o)));
        return list;
    }

    /** The message group stored under the id, as GET /vms/matrix/{id} answers it, or null. */
    public synchronized JsonObject messageGroup(String id) { return copy(findGroup(id)); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            JsonElement reply;
            try {
                synchronized (this) {
                    reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                            ex.getRequestHeaders(), body);
                }
            } catch (Fail f) {
                code = f.code;
                JsonObject err = new JsonObject();
                err.addProperty("error", f.getMessage());
                reply = err;
            }
            byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private JsonElement route(String method, String path, Headers headers, String body) {
        if (failCode != 0) {
            int code = failCode;
            failCode = 0;
            throw new Fail(code, failMessage);
        }
        if (!data.get("apiKey").getAsString().equals(headers.getFirst("x-api-key")))
            throw new Fail(403, "Invalid API key");
        String[] p = path.replaceAll("/+$", "").split("/");
        String route = method + " " + (p.length > 1 ? String.join("/", List.of(p).subList(1, Math.min(p.length, 3))) : "");
        if (route.equals("POST ")) return login(json(body));
        JsonObject user = authorise(headers.getFirst("Authorization"));
        switch (route) {
            case "GET vms/settings":
                if (p.length == 3) return user.get("devices");
                break;
            case "GET get-locations":
                if (p.length == 2) return userLocations(user);
                break;
            case "GET vms/matrix":
                if (p.length == 4) {
                    JsonObject g = findGroup(p[3]);
                    if (g == null) throw new Fail(404, "Message group " + p[3] + " not found");
                    return g;
                }
                break;
            case "PUT vms/custom-message-group":
            case "POST vms/custom-message-group":
                if (p.length == 3) return storeGroup(method.equals("POST"), json(body));
                break;
            case "PUT vms/settings":
                if (p.length == 4 || (p.length == 6 && p[4].equals("settingId")))
                    return store(settings, userLocation(user, p[3]), json(body));
                break;
            case "PUT vms/advanced-settings":
                if (p.length == 5 && p[3].equals("locationId"))
                    return store(advSettings, userLocation(user, p[4]), json(body));
                break;
            case "POST vms/upload-statistics":
                if (p.length == 3) {
                    JsonObject s = json(body);
                    if (!s.has("siteId") || s.get("siteId").isJsonNull()) throw new Fail(400, "siteId missing");
                    return addStats(userLocation(user, s.get("siteId").getAsString()), s);
                }
                break;
            case "POST vms/stats":
                if (p.length == 5 && p[3].equals("location")) return addStats(userLocation(user, p[4]), json(body));
                break;
            default:
        }
        throw new Fail(404, "No such endpoint: " + method + " " + path);
    }

    private JsonElement login(JsonObject body) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("login").equals(body.get("login")) && user.get("password").equals(body.get("password"))) {
                byte[] bytes = new byte[24];
                random.nextBytes(bytes);
                String token = HexFormat.of().formatHex(bytes);
                sessions.put(token, new Session(user, Instant.now().plus(tokenLifetime)));
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                return reply;
            }
        }
        throw new Fail(400, "Wrong username or password");
    }

    private JsonObject authorise(String header) {
        if (header == null || !header.startsWith("Bearer ")) throw new Fail(401, "Missing token");
        Session s = sessions.get(header.substring(7));
        if (s == null) throw new Fail(401, "Invalid token");
        if (Instant.now().isAfter(s.expires())) {
            sessions.remove(header.substring(7));
            throw new Fail(401, "Token expired");
        }
        return s.user();
    }

    /** Locations of the user's authorised devices. */
    private JsonArray userLocations(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement d : user.getAsJsonArray("devices")) {
            JsonObject loc = findLocation(d.getAsJsonObject().get("locationId").getAsString());
            if (loc != null && !list.contains(loc)) list.add(loc);
        }
        return list;
    }

    private String userLocation(JsonObject user, String locationId) {
        for (JsonElement loc : userLocations(user))
            if (loc.getAsJsonObject().get("id").getAsString().equals(locationId)) return locationId;
        throw new Fail(404, "Location " + locationId + " not found");
    }

    private JsonObject findLocation(String id) {
        for (JsonElement l : data.getAsJsonArray("locations"))
            if (l.getAsJsonObject().get("id").getAsString().equals(id)) return l.getAsJsonObject();
        return null;
    }

    private JsonObject findGroup(String id) {
        for (JsonElement g : data.getAsJsonArray("messageGroups"))
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        return null;
    }

    /** PUT updates the group of the upload's id; POST adds a new group under a new id. */
    private JsonObject storeGroup(boolean add, JsonObject up) {
        JsonObject group;
        if (add) {
            int max = 0;
            for (JsonElement g : data.getAsJsonArray("messageGroups"))
                max = Math.max(max, g.getAsJsonObject().get("id").getAsInt());
            group = new JsonObject();
            group.addProperty("id", String.valueOf(max + 1));
        } else {
            group = findGroup(up.has(UP_ID) ? up.get(UP_ID).getAsString() : "");
            if (group == null) throw new Fail(404, "Message group " + up.get(UP_ID) + " not found");
        }
        JsonObject type = null;
        for (JsonElement t : data.getAsJsonArray("matrixTypes"))
            if (up.has(UP_TYPE_ID) && t.getAsJsonObject().get("matrixTypeId").getAsString()
                    .equals(up.get(UP_TYPE_ID).getAsString())) type = t.getAsJsonObject();
        if (type == null) throw new Fail(400, "Unknown matrix type " + up.get(UP_TYPE_ID));
        JsonArray locations = new JsonArray();
        for (JsonElement id : up.has(UP_LOCATIONS) ? up.getAsJsonArray(UP_LOCATIONS) : new JsonArray())
            if (!id.isJsonNull()) {
                JsonObject loc = findLocation(id.getAsString());
                if (loc == null) throw new Fail(400, "Unknown location " + id);
                locations.add(loc);
            }
        JsonArray matrices = new JsonArray();
        for (JsonElement e : up.has(UP_MATRICES) ? up.getAsJsonArray(UP_MATRICES) : new JsonArray()) {
            JsonObject m = e.getAsJsonObject(), stored = new JsonObject();
            for (String f : new String[] {"matrixId", "matrixData", "matrixName", "animationSpeed"})
                if (m.has(f)) stored.add(f, m.get(f));
            matrices.add(stored);
        }
        group.add("name", up.get(UP_NAME));
        if (!group.has("animationSpeed")) group.add("animationSpeed", type.get("animationSpeed").deepCopy());
        if (up.has(UP_SPEED_ACTIVE)) group.add("animationSpeedActive", up.get(UP_SPEED_ACTIVE));
        for (String f : new String[] {"matrixType", "matrixTypeId", "signsTypeName", "matrixSize"})
            group.add(f, type.get(f).deepCopy());
        group.add("matrixList", matrices);
        group.add("locationList", locations.deepCopy());
        if (add) data.getAsJsonArray("messageGroups").add(group);
        return group;
    }

    private JsonObject store(Map<String, JsonObject> map, String locationId, JsonObject body) {
        map.put(locationId, body);
        return body;
    }

    private JsonObject addStats(String locationId, JsonObject body) {
        stats.computeIfAbsent(locationId, k -> new ArrayList<>()).add(body);
        return body;
    }

    private static JsonObject json(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "Body is not a JSON object");
        }
    }

    private static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

    /** Standalone: java stubs.cloud.CloudServer [port (8080)] [data file (stubs/cloud.json)]. */
    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/cloud.json"));
        System.out.println("Cloud stand-in listening on " + server.url());
    }
}
