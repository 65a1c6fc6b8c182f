// Stand-in for the app's LoopBack-style REST server (Utilities.baseUrl, under /api/), the billing
// routes of RequestInterface, the FCM send endpoint (/fcm/send), Firebase Storage (/storage/<path>)
// and the Firebase Realtime Database (/database/<path>). Data is kept in memory, seeded from
// stubs/server-data.json (system property fancode.serverData). Mails and pushes go to an outbox
// (logged, and readable at GET /outbox).
package com.zenrovo.fancode.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> COLLECTIONS = List.of("users", "articles", "comments", "likes", "follows", "sportsTypes", "appVersions");
    // count name -> {collection, field that holds the owner's id}
    private static final Map<String, String[]> COUNTS = Map.of("likes", new String[]{"likes", "articleId"},
            "comments", new String[]{"comments", "articleId"}, "article", new String[]{"articles", "authorId"},
            "followers", new String[]{"follows", "userId"}, "following", new String[]{"follows", "followerId"});

    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>(); // userId -> password
    private final Map<String, String> tokens = new HashMap<>();    // access token -> userId
    private final Map<String, String> codes = new HashMap<>();     // email -> one-time code
    private final Map<String, byte[]> storage = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject database = new JsonObject();
    private volatile boolean paid;
    private HttpServer http;
    private ServerSocket front;
    private ExecutorService pool;
    private Path uploads;

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("[server] listening on " + server.url());
        Thread.currentThread().join();
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer();
            s.seed(new String(Files.readAllBytes(new File(System.getProperty("fancode.serverData", "stubs/server-data.json")).toPath()), StandardCharsets.UTF_8));
            s.uploads = Files.createTempDirectory("fancode-uploads");
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            s.http.start();
            s.front = new ServerSocket(port, 50, lo);
            s.pool.execute(s::accept);
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public String url() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (Exception ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public void markPaid() {
        paid = true;
    }

    public synchronized List<JsonObject> outbox() {
        return new ArrayList<>(outbox);
    }

    private void seed(String json) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (e.getKey().equals("database")) {
                database = e.getValue().getAsJsonObject();
                continue;
            }
            List<JsonObject> list = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(o -> list.add(o.getAsJsonObject()));
            data.put(e.getKey(), list);
        }
        for (String c : COLLECTIONS) data.putIfAbsent(c, new ArrayList<>());
    }

    // The JDK server refuses request targets with raw characters like { } [ ] " (which OkHttp leaves
    // in queries), so a front socket percent-encodes the request line and relays one request a
    // connection to it.
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket b = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1 && ch != '\n') line.write(ch);
            String l = line.toString("ISO-8859-1").trim();
            int s1 = l.indexOf(' '), s2 = l.lastIndexOf(' ');
            if (s2 <= s1) return;
            StringBuilder t = new StringBuilder();
            for (char x : l.substring(s1 + 1, s2).toCharArray()) {
                t.append(x > 126 || x < 33 || "\"<>\\^`{|}[]".indexOf(x) >= 0 ? String.format("%%%02X", (int) x) : String.valueOf(x));
            }
            OutputStream out = b.getOutputStream();
            out.write((l.substring(0, s1 + 1) + t + l.substring(s2) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> copy(in, out));
            copy(b.getInputStream(), c.getOutputStream());
        } catch (Exception ignored) {
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private record Reply(int status, String type, byte[] bytes) {
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(String status, String message) {
        return json(200, obj("status", status, "message", message));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private void handle(HttpExchange ex) {
        Reply r;
        String method = ex.getRequestMethod();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                r = route(ex, method, decode(ex.getRequestURI().getRawPath()), body);
            }
        } catch (Fail f) {
            r = error(f.status, f.getMessage());
        } catch (Exception e) {
            r = error(400, "Bad request: " + e.getMessage());
        }
        System.out.println("[server] " + method + " " + ex.getRequestURI() + " -> " + r.status());
        try {
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(r.status(), r.bytes().length == 0 ? -1 : r.bytes().length);
            ex.getResponseBody().write(r.bytes());
        } catch (Exception ignored) {
        }
        ex.close();
    }

    private static Reply error(int status, String message) {
        return json(status, obj("error", obj("statusCode", status, "message", message)));
    }

    private Reply route(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        if (path.startsWith("/storage/")) return storage(method, path.substring(9), body);
        // Query parameters such as orderBy, shallow or auth never reach the database handler, so a
        // read always returns the whole node, unlike the Realtime Database REST API, which filters
        // and authorizes by them.
        if (path.startsWith("/database")) return database(method, path.substring(9), body);
        if (path.equals("/outbox")) return json(200, GSON.toJsonTree(outbox));
        // Messages are only recorded in the outbox, and every request gets success 1 and failure 0
        // whatever its recipients or Authorization header, whereas FCM checks the server key and
        // reports a result for each recipient.
        if (path.equals("/fcm/send") && method.equals("POST")) {
            send(obj("type", "fcm", "authorization", ex.getRequestHeaders().getFirst("Authorization"), "body", parse(body)));
            return json(200, obj("success", 1, "failure", 0));
        }
        if (!path.startsWith("/api/")) throw new Fail(404, "Not found: " + path);
        String[] p = path.substring(5).split("/");
        JsonObject filter = q.containsKey("filter") ? JsonParser.parseString(q.get("filter")).getAsJsonObject() : new JsonObject();
        String route = method + " " + p[0];
        if (p[0].equals("users")) return users(ex, method, p, q, filter, body);
        if (route.equals("POST user") && path.equals("/api/user/upload/profileImage")) return upload(ex, body);
        if (route.equals("GET add_your_endpoint")) return json(200, new JsonPrimitive("client-token-" + UUID.randomUUID()));
        if (route.equals("POST your_payments_endpoint")) {
            return paid ? json(200, obj("status", "paid", "payment", parse(body))) : error(402, "Payment required");
        }
        if (!COLLECTIONS.contains(p[0])) throw new Fail(404, "Not found: " + path);
        List<JsonObject> list = data.get(p[0]);
        if (p.length == 1) {
            if (method.equals("GET")) {
                if (p[0].equals("articles") && ex.getRequestHeaders().getFirst("Authorization") != null) {
                    // A reader sees all his own articles, others' Public ones, and Followers ones of authors he follows.
                    String reader = auth(ex);
                    Set<String> followed = new HashSet<>();
                    for (JsonObject f : where("follows", "followerId", reader)) followed.add(str(f, "userId"));
                    list = new ArrayList<>(list);
                    list.removeIf(a -> !reader.equals(str(a, "authorId")) && ("Only Me".equals(str(a, "privacy"))
                            || "Followers".equals(str(a, "privacy")) && !followed.contains(str(a, "authorId"))));
                }
                return json(200, find(p[0], list, filter));
            }
            if (method.equals("POST")) return json(200, create(p[0], jo(body)));
        } else {
            JsonObject o = byId(p[0], p[1]);
            if (p.length == 3 && p[0].equals("articles") && p[2].equals("comments") && method.equals("GET")) {
                return json(200, find("comments", where("comments", "articleId", p[1]), filter));
            }
            if (p.length == 2 && method.equals("GET")) return json(200, decorate(p[0], o, filter));
            if (p.length == 2 && method.equals("PATCH")) return json(200, merge(o, body));
            if (p.length == 2 && method.equals("DELETE")) {
                list.remove(o);
                return json(200, obj("count", 1));
            }
        }
        throw new Fail(404, "Not found: " + method + " " + path);
    }

    private Reply users(HttpExchange ex, String method, String[] p, Map<String, String> q, JsonObject filter, byte[] body) {
        String action = method + " " + (p.length > 1 ? p[1] : "");
        if (action.equals("POST ")) {
            JsonObject in = jo(body);
            String email = str(in, "email"), password = str(in, "password");
            if (email == null || password == null) throw new Fail(422, "Email and password are required");
            if (userByEmail(email) != null) throw new Fail(422, "Email already exists");
            JsonObject user = create("users", in);
            passwords.put(str(user, "id"), password);
            return json(200, session(user, true));
        }
        if (action.equals("POST login")) {
            JsonObject in = jo(body);
            JsonObject user = userByEmail(str(in, "email"));
            String password = str(in, "password");
            if (user == null || password == null || !password.equals(passwords.get(str(user, "id")))) {
                throw new Fail(401, "login failed");
            }
            return json(200, session(user, "user".equals(q.get("include"))));
        }
        if (action.equals("POST resend-token")) return otp(jo(body));
        if (action.equals("POST verify-token")) {
            byCode(jo(body));
            return message("verified", "OTP verified");
        }
        if (action.equals("POST forgot-password")) {
            JsonObject in = jo(body);
            String pw = newPassword(in);
            JsonObject user = byCode(in);
            codes.remove(str(user, "email").toLowerCase());
            passwords.put(str(user, "id"), pw);
            return message("ok", "Password changed");
        }
        if (action.equals("POST change-password")) {
            String uid = auth(ex);
            JsonObject in = jo(body);
            if (!String.valueOf(passwords.get(uid)).equals(str(in, "oldPassword"))) throw new Fail(400, "Invalid current password");
            passwords.put(uid, newPassword(in));
            return message("ok", "Password changed");
        }
        if (action.equals("POST reset-password")) {
            passwords.put(auth(ex), newPassword(jo(body)));
            return message("ok", "Password reset");
        }
        if (p.length < 2) throw new Fail(404, "Not found");
        String uid = auth(ex);
        JsonObject user = byId("users", p[1]);
        if (p.length == 2 && method.equals("GET")) return json(200, decorate("users", user, filter));
        if (p.length == 2 && method.equals("PATCH")) {
            if (!uid.equals(p[1])) throw new Fail(401, "Authorization Required");
            return json(200, merge(user, body));
        }
        if (p.length == 3 && method.equals("GET") && (p[2].equals("followers") || p[2].equals("following"))) {
            boolean followers = p[2].equals("followers");
            JsonArray out = new JsonArray();
            for (JsonObject f : where("follows", followers ? "userId" : "followerId", p[1])) {
                JsonObject other = byIdOrNull("users", str(f, followers ? "followerId" : "userId"));
                if (other != null) out.add(other.deepCopy());
            }
            return json(200, out);
        }
        throw new Fail(404, "Not found");
    }

    private JsonObject session(JsonObject user, boolean withUser) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        // Tokens stay valid until the server stops, although the session reports a ttl; LoopBack
        // refuses an access token once its ttl has passed.
        tokens.put(token, str(user, "id"));
        JsonObject s = obj("id", token, "ttl", 1209600, "created", iso(new Date()), "userId", str(user, "id"));
        if (withUser) s.add("user", user.deepCopy());
        return s;
    }

    // Sends a one-time code to a known email (Verification's phoneOrEmail).
    private Reply otp(JsonObject in) {
        JsonObject user = userByEmail(str(in, "phoneOrEmail"));
        if (user == null) throw new Fail(404, "Email not found");
        String fresh = String.format("%06d", random.nextInt(1000000));
        codes.put(str(user, "email").toLowerCase(), fresh);
        send(obj("type", "otp", "to", str(user, "email"), "code", fresh, "text", "Your FanCode verification code is " + fresh));
        return message("sent", "OTP sent to " + str(user, "email"));
    }

    // The user whose one-time code a Verification carries (token for phoneOrEmail); a wrong code is refused.
    private JsonObject byCode(JsonObject in) {
        String email = str(in, "phoneOrEmail"), code = str(in, "token");
        if (email == null || code == null || !code.equals(codes.get(email.trim().toLowerCase()))) throw new Fail(400, "Invalid OTP");
        return userByEmail(email);
    }

    private static String newPassword(JsonObject in) {
        String pw = str(in, "newPassword");
        if (pw == null || pw.isEmpty()) throw new Fail(400, "New password is required");
        return pw;
    }

    private String auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String uid = h == null ? null : tokens.get(h.replaceFirst("(?i)^bearer\\s+", "").trim());
        if (uid == null) throw new Fail(401, "Authorization Required");
        return uid;
    }

    private void send(JsonObject message) {
        outbox.add(message);
        System.out.println("[server] outbox: " + message);
    }

    private Reply upload(HttpExchange ex, byte[] body) throws Exception {
        String uid = auth(ex);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) throw new Fail(400, "Multipart body expected");
        String name = null, fileName = null;
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                fileName = new File(fn.group(1)).getName();
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (head.contains("name=\"name\"")) {
                name = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        if (file == null) throw new Fail(400, "No file part");
        String stored = uid + "-" + (fileName.isEmpty() ? "image" : fileName);
        Path target = uploads.resolve(stored);
        Files.write(target, file);
        storage.put("profileImage/" + stored, file);
        JsonObject o = obj("type", "upload", "userId", uid, "name", name, "file", target.toString(), "size", file.length,
                "url", url() + "storage/profileImage/" + stored);
        send(o);
        return json(200, o);
    }

    private Reply storage(String method, String path, byte[] body) {
        if (method.equals("PUT") || method.equals("POST")) {
            storage.put(path, body);
            return json(200, obj("name", path, "size", body.length, "downloadUrl", url() + "storage/" + path));
        }
        byte[] bytes = storage.get(path);
        if (!method.equals("GET") || bytes == null) throw new Fail(404, "No such object: " + path);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : ext.equals("gif") ? "image/gif" : ext.equals("webp") ? "image/webp" : ext.equals("json") ? "application/json" : "application/octet-stream";
        return new Reply(200, type, bytes);
    }

    private Reply database(String method, String path, byte[] body) {
        List<String> keys = new ArrayList<>();
        for (String k : path.replaceAll("\\.json$", "").split("/")) if (!k.isEmpty()) keys.add(k);
        if (method.equals("PUT")) {
            JsonElement value = parse(body);
            if (keys.isEmpty()) {
                database = value.getAsJsonObject();
                return json(200, value);
            }
            JsonObject node = database;
            for (String k : keys.subList(0, keys.size() - 1)) {
                if (!node.has(k) || !node.get(k).isJsonObject()) node.add(k, new JsonObject());
                node = node.getAsJsonObject(k);
            }
            node.add(keys.get(keys.size() - 1), value);
            return json(200, value);
        }
        // Only PUT and GET are served, so PATCH, POST and DELETE give 404 here, while the Realtime
        // Database REST API also accepts those three for updating, pushing and removing data.
        if (!method.equals("GET")) throw new Fail(404, "Not found");
        JsonElement node = database;
        for (String k : keys) node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(k) : null;
        return json(200, node == null ? JsonNull.INSTANCE : node);
    }

    private JsonObject create(String coll, JsonObject in) {
        JsonElement date = in.get("createdDate");
        JsonObject o = obj("id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        clean(in).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.addProperty("createdDate", iso(parseDate(date)));
        data.get(coll).add(o);
        return o;
    }

    // PATCH: sets the given fields; the creation date stays.
    private static JsonObject merge(JsonObject target, byte[] body) {
        JsonObject in = clean(jo(body));
        in.remove("createdDate");
        in.entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
        return target;
    }

    // Drops what the server owns or computes: ids, passwords, included relations and counts.
    private static JsonObject clean(JsonObject in) {
        JsonObject o = in.deepCopy();
        for (String k : new ArrayList<>(o.keySet())) {
            if (k.equals("id") || k.equals("password") || k.equals("user") || k.equals("likes") || k.endsWith("Count")) {
                o.remove(k);
            }
        }
        return o;
    }

    private JsonArray find(String coll, List<JsonObject> source, JsonObject filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : source) if (matches(o, filter.get("where"))) list.add(o);
        JsonElement order = filter.get("order");
        // Only a single "field DIR" string is applied, and values compare as text, so 10 sorts
        // before 9; an order array, which LoopBack accepts, leaves the list unsorted here.
        if (order != null && order.isJsonPrimitive()) {
            String[] spec = order.getAsString().trim().split("\\s+");
            List<JsonObject> base = new ArrayList<>(list);
            Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> String.valueOf(str(o, spec[0])))
                    .thenComparingInt(base::indexOf);
            list.sort(spec.length > 1 && spec[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
        }
        int skip = filter.has("skip") ? filter.get("skip").getAsInt() : 0;
        int limit = filter.has("limit") ? filter.get("limit").getAsInt() : Integer.MAX_VALUE;
        JsonArray out = new JsonArray();
        // Only skip and limit page the results; LoopBack's offset alias and its fields filter are
        // ignored, so whole records always come back.
        for (int i = skip; i < list.size() && out.size() < limit; i++) out.add(decorate(coll, list.get(i), filter));
        return out;
    }

    private static boolean matches(JsonObject o, JsonElement where) {
        if (where == null || !where.isJsonObject()) return true;
        for (Map.Entry<String, JsonElement> e : where.getAsJsonObject().entrySet()) {
            JsonElement v = o.get(e.getKey()), w = e.getValue();
            // Only exact equality is checked, so LoopBack operators never match: {"age":{"gt":5}}
            // compares a primitive with an object and fails, and {"or":[...]} looks up a field
            // named "or" that records lack.
            if (v == null || !(v.isJsonPrimitive() && w.isJsonPrimitive() ? v.getAsString().equals(w.getAsString()) : v.equals(w))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject decorate(String coll, JsonObject o, JsonObject filter) {
        JsonObject out = o.deepCopy();
        // Only user and, on articles, likes are expanded; any other relation name is skipped
        // silently, whereas LoopBack answers with an error for a relation the model does not
        // define.
        for (JsonElement i : list(filter.get("include"))) {
            String rel = i.isJsonObject() ? str(i.getAsJsonObject(), "relation") : i.getAsString();
            JsonObject scope = i.isJsonObject() && i.getAsJsonObject().has("scope") ? i.getAsJsonObject().getAsJsonObject("scope") : new JsonObject();
            if ("user".equals(rel)) {
                JsonObject user = byIdOrNull("users", str(o, "authorId"));
                if (user != null) out.add("user", user.deepCopy());
            } else if ("likes".equals(rel) && coll.equals("articles")) {
                out.add(rel, find(rel, where(rel, "articleId", str(o, "id")), scope));
            }
        }
        for (JsonElement n : list(filter.get("counts"))) {
            String[] c = COUNTS.get(n.getAsString());
            if (c != null) out.addProperty(n.getAsString() + "Count", where(c[0], c[1], str(o, "id")).size());
        }
        return out;
    }

    private static List<JsonElement> list(JsonElement e) {
        List<JsonElement> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(list::add);
        else if (e != null) list.add(e);
        return list;
    }

    private List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : data.get(coll)) if (value != null && value.equals(str(o, field))) list.add(o);
        return list;
    }

    private JsonObject byIdOrNull(String coll, String id) {
        for (JsonObject o : data.get(coll)) if (id != null && id.equals(str(o, "id"))) return o;
        return null;
    }

    private JsonObject byId(String coll, String id) {
        JsonObject o = byIdOrNull(coll, id);
        if (o == null) throw new Fail(404, "Unknown \"" + coll + "\" id \"" + id + "\"");
        return o;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : data.get("users")) if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject jo(byte[] body) {
        return parse(body).getAsJsonObject();
    }

    private static JsonElement parse(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
    }

    // Percent-decoding that keeps '+' (the app's filters are JSON, not form data).
    private static String decode(String s) {
        if (s == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // Dates the client sends in Gson's format (or ISO); anything unreadable counts as now.
    private static Date parseDate(JsonElement e) {
        try {
            Date d = e != null && e.isJsonPrimitive() ? GSON.fromJson(e, Date.class) : null;
            return d != null ? d : new Date();
        } catch (Exception x) {
            return new Date();
        }
    }

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}
