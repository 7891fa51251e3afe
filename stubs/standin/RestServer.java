// Stands in for the app's REST server (the installations API of Api.java and its OAuth2 token
// endpoint), which is not here: a small stateful server on 127.0.0.1, seeded from a JSON file.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves /api/oauth/token and every path of Api.java. Installations are kept as JSON objects with
 * id, user, code, name, vendor_code, description, date (epoch millis), status_code and the fields
 * of the last update. Usage: RestServer [port (0 = free)] [seed path] [token lifetime in seconds].
 */
public class RestServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] UPDATE_FIELDS = {"client_name", "client_phone", "region_id", "city_id", "address", "latitude", "longitude"};

    private final HttpServer http;
    private final long lifetime;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> products = new HashMap<>();
    private final JsonArray regions;
    private final Map<Long, JsonObject> installations = new HashMap<>();
    private final Map<Long, List<byte[]>> photos = new HashMap<>();
    private final Map<String, String> accessUsers = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, String> refreshUsers = new HashMap<>();
    private long nextId;

    /** An API error, answered as {"code":N,"message":"..."} with the given HTTP status. */
    private static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static void main(String[] args) {
        RestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null,
                (args.length > 2 ? Long.parseLong(args[2]) : 3600) * 1000);
        System.out.println(server.baseUrl());
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one); a null seed path means the default seed. */
    public static RestServer start(int port, String seedPath, long tokenLifetimeMillis) {
        try {
            return new RestServer(port, seedPath == null ? "stubs/standin/seed.json" : seedPath, tokenLifetimeMillis);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RestServer(int port, String seedPath, long lifetime) throws IOException {
        this.lifetime = lifetime;
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedPath), UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("login").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement p : seed.getAsJsonArray("products")) {
            products.put(p.getAsJsonObject().get("code").getAsString(), p.getAsJsonObject());
        }
        regions = seed.getAsJsonArray("regions");
        for (JsonElement e : seed.getAsJsonArray("installations")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.addProperty("date", parseIso(i.get("date").getAsString()));
            installations.put(i.get("id").getAsLong(), i);
            nextId = Math.max(nextId, i.get("id").getAsLong());
        }
        nextId++;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of the stored installation, or null. */
    public synchronized JsonObject installation(long id) {
        JsonObject i = installations.get(id);
        return i == null ? null : i.deepCopy();
    }

    /** The id of the installation started with this code, or -1. */
    public synchronized long idOf(String code) {
        for (JsonObject i : installations.values()) {
            if (i.get("code").getAsString().equals(code)) {
                return i.get("id").getAsLong();
            }
        }
        return -1;
    }

    public synchronized int photoCount(long id) {
        List<byte[]> list = photos.get(id);
        return list == null ? 0 : list.size();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/api/".length());
            if (path.equals("POST oauth/token")) {
                token(ex, params(new String(body, UTF_8)));
                return;
            }
            String user = user(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
                send(ex, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            send(ex, 200, api(path, params(ex.getRequestURI().getRawQuery()), body, user, ex.getRequestHeaders().getFirst("Content-Type")));
        } catch (RuntimeException e) {
            ApiError error = e instanceof ApiError ? (ApiError) e : new ApiError(400, 3, "invalid param value: " + e);
            JsonObject out = new JsonObject();
            out.addProperty("code", error.code);
            out.addProperty("message", error.getMessage());
            send(ex, error.status, GSON.toJson(out));
        }
    }

    /** Answers the body of a 200 response (null: empty); failures throw ApiError. */
    private String api(String path, Map<String, String> q, byte[] body, String user, String contentType) {
        switch (path) {
            case "GET installation/info":
                return GSON.toJson(info(product(q.get("qr_code")), new JsonObject()));
            case "POST installation/start": {
                JsonObject out = new JsonObject();
                out.addProperty("id", nextId);
                info(product(q.get("qr_code")), out);
                JsonObject i = out.deepCopy();
                i.addProperty("user", user);
                i.addProperty("code", q.get("qr_code"));
                i.addProperty("date", System.currentTimeMillis());
                i.addProperty("status_code", 2);
                installations.put(nextId++, i);
                return GSON.toJson(out);
            }
            case "POST installation/update": {
                JsonObject i = own(q, user);
                JsonObject b = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                boolean known = false;
                for (JsonElement r : regions) {
                    if (same(r, b.get("region_id"))) {
                        for (JsonElement c : r.getAsJsonObject().getAsJsonArray("cities")) {
                            known |= same(c, b.get("city_id"));
                        }
                    }
                }
                if (!known) {
                    throw new ApiError(400, 104, "invalid region or city id");
                }
                long date = b.has("date") && !b.get("date").isJsonNull() ? b.get("date").getAsLong() : i.get("date").getAsLong();
                for (String field : UPDATE_FIELDS) {
                    if (b.has(field)) {
                        i.add(field, b.get(field));
                    }
                }
                i.addProperty("date", date);
                i.addProperty("status_code", 3);
                return null;
            }
            case "POST installation/upload_photo": {
                JsonObject i = own(q, user);
                byte[] photo = photoPart(body, contentType);
                if (photo == null) {
                    throw new ApiError(400, 3, "no photo part");
                }
                photos.computeIfAbsent(i.get("id").getAsLong(), id -> new ArrayList<>()).add(photo);
                i.addProperty("status_code", 4);
                return null;
            }
            case "POST installation/complete":
                own(q, user).addProperty("status_code", 6);
                return null;
            case "GET installation/list": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject i : installations.values()) {
                    if (i.get("user").getAsString().equals(user)) {
                        mine.add(i);
                    }
                }
                mine.sort(Comparator.comparingLong((JsonObject i) -> i.get("date").getAsLong())
                        .thenComparingLong(i -> i.get("id").getAsLong()).reversed());
                int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
                long end = q.containsKey("limit") ? offset + Long.parseLong(q.get("limit")) : mine.size();
                JsonArray out = new JsonArray();
                for (JsonObject i : mine.subList(Math.min(offset, mine.size()), (int) Math.min(end, mine.size()))) {
                    JsonObject item = new JsonObject();
                    item.add("id", i.get("id"));
                    item.add("name", i.get("name"));
                    item.addProperty("date", iso().format(new Date(i.get("date").getAsLong())));
                    item.add("status_code", i.get("status_code"));
                    out.add(item);
                }
                return GSON.toJson(out);
            }
            case "GET regions_and_cities/list":
                return GSON.toJson(regions);
            default:
                throw new ApiError(404, 2, "no such path: " + path);
        }
    }

    /** The product of a code no installation has started yet. */
    private JsonObject product(String code) {
        if (code == null || code.trim().isEmpty()) {
            throw new ApiError(400, 3, "qr_code is empty");
        }
        if (idOf(code) >= 0) {
            throw new ApiError(400, 101, "qr code is used");
        }
        JsonObject p = products.get(code);
        if (p == null) {
            throw new ApiError(404, 2, "product not found");
        }
        return p;
    }

    private static JsonObject info(JsonObject product, JsonObject out) {
        for (String field : new String[]{"name", "vendor_code", "description"}) {
            out.add(field, product.get(field));
        }
        return out;
    }

    /** The user's installation named by the id parameter. */
    private JsonObject own(Map<String, String> q, String user) {
        JsonObject i = installations.get(Long.parseLong(q.get("id")));
        if (i == null || !i.get("user").getAsString().equals(user)) {
            throw new ApiError(400, 102, "installation not exists");
        }
        return i;
    }

    private static boolean same(JsonElement entity, JsonElement id) {
        return id != null && !id.isJsonNull() && entity.getAsJsonObject().get("id").getAsLong() == id.getAsLong();
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String login = null;
        String refresh = form.get("refresh_token");
        if ("password".equals(form.get("grant_type"))) {
            JsonObject u = users.get(form.get("username"));
            if (u != null && u.get("password").getAsString().equals(form.get("password"))) {
                login = form.get("username");
                refresh = UUID.randomUUID().toString();
                refreshUsers.put(refresh, login);
            }
        } else if ("refresh_token".equals(form.get("grant_type")) && refresh != null) {
            login = refreshUsers.get(refresh);
        }
        if (login == null) {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String access = UUID.randomUUID().toString();
        accessUsers.put(access, login);
        accessExpiry.put(access, System.currentTimeMillis() + lifetime);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "Bearer");
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", String.valueOf(lifetime / 1000));
        t.addProperty("scope", "read write");
        t.add("full_name", users.get(login).get("full_name"));
        send(ex, 200, GSON.toJson(t));
    }

    /** The login of a valid bearer token, or null. */
    private String user(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        Long expiry = accessExpiry.get(token);
        return expiry != null && expiry > System.currentTimeMillis() ? accessUsers.get(token) : null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The content of the multipart part named "photo", or null. */
    private static byte[] photoPart(byte[] body, String contentType) {
        String boundary = contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int headers = at + delimiter.length;
            int content = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), headers);
            int end = content < 0 ? -1 : indexOf(body, next, content + 4);
            if (end < 0) {
                return null;
            }
            if (new String(body, headers, content - headers, ISO_8859_1).contains("name=\"photo\"")) {
                return Arrays.copyOfRange(body, content + 4, end);
            }
            at = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static SimpleDateFormat iso() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static long parseIso(String date) {
        try {
            return iso().parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
