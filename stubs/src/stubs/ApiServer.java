// A small stand-in for the club's HTTPS API: serves the /clientapi/*.php endpoints from data.json
// and the placeholder images from files/, for tests and local runs. Changes stay in memory.
// Its port is an HTTPS proxy: each CONNECT, whatever the host, is tunnelled to its own TLS server,
// whose certificate (api.p12) names the app's three hosts.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final String[] INFO =
            "name teachTime classNum avatar career addr gender city signature sports".split(" ");

    private static final char[] PASSWORD = "stubpass".toCharArray();

    private final HttpsServer https;
    private final ServerSocket proxy;
    private final ExecutorService pool;
    private final File files;
    private final JsonObject users, posts;
    private final JsonArray groups, rules;
    private final Set<String> proClubs = new HashSet<>();
    private final Map<String, JsonObject> points = new HashMap<>();

    private static final class Fail extends RuntimeException {
        Fail(String text) { super(text, null, false, false); }
    }

    private ApiServer(int port, File dir) throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(new File(dir, "data.json").toPath(), UTF_8))
                .getAsJsonObject();
        users = d.getAsJsonObject("users");
        posts = d.getAsJsonObject("posts");
        groups = d.getAsJsonArray("groups");
        rules = d.getAsJsonArray("rules");
        files = new File(dir, "files").getCanonicalFile();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(dir, "api.p12"))));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
    }

    private static SSLContext tls(File keyStore) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance(keyStore, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    // Answers a CONNECT and pipes both ways to the TLS server; anything else, plain HTTP included, is closed.
    private void tunnel(Socket client) {
        try (Socket c = client) {
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = c.getInputStream().read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) return;
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(UTF_8));
                pool.execute(() -> pipe(server, c));
                pipe(c, server);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public static ApiServer start(int port, File dir) {
        try {
            return new ApiServer(port, dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return proxy.getLocalPort(); }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        https.stop(0);
        pool.shutdownNow();
    }

    public synchronized void markProBought(String club) { proClubs.add(club); }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("ApiServer: HTTPS proxy on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/clientapi/")) {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
                JsonObject msg = new JsonObject(), out = new JsonObject();
                out.add("msg", msg);
                try {
                    JsonElement data = api(path.substring(11), p);
                    if (data == null) { send(ex, 404, "text/plain", "not found".getBytes(UTF_8)); return; }
                    msg.addProperty("code", "1");
                    msg.addProperty("text", "操作成功");
                    if (!data.isJsonNull()) out.add("data", data);
                } catch (Fail f) {
                    msg.addProperty("code", "0");
                    msg.addProperty("text", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
                return;
            }
            File f = new File(files, path).getCanonicalFile();
            if (!"GET".equals(ex.getRequestMethod()) || !f.toPath().startsWith(files.toPath()) || !f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            String n = f.getName();
            send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    // Returns the reply's data, JsonNull for none, null for an unknown endpoint; throws Fail on failure.
    private synchronized JsonElement api(String name, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        switch (name) {
            case "getUserInfo.php": {
                JsonObject u = user(uid), o = new JsonObject();
                for (String k : INFO) o.add(k, u.get(k));
                return o;
            }
            case "checkNews.php": {
                JsonObject o = new JsonObject();
                o.addProperty("news", user(uid).get("news").getAsString());
                return o;
            }
            case "postiscangetcrm.php":
                if (!proClubs.contains(user(uid).get("club").getAsString())) throw new Fail("免费版暂未开通该模块");
                return JsonNull.INSTANCE;
            case "getMappedUserInfos.php": {
                user(uid);
                JsonArray a = new JsonArray(), g = group(uid);
                if (g != null) for (JsonElement id : g) a.add(brief(id.getAsString()));
                return a;
            }
            case "changeUserAndClub.php": {
                user(uid);
                String to = p.getOrDefault("toID", "");
                JsonArray g = group(uid);
                if (g == null || to.equals(uid) || !g.contains(new JsonPrimitive(to))) throw new Fail("无法切换到该账号");
                return JsonNull.INSTANCE;
            }
            case "getPostComments.php": {
                user(uid);
                JsonObject post = post(p.get("postID"));
                int no = num(p.getOrDefault("pageNo", "1")), size = num(p.getOrDefault("pageSize", "15"));
                List<JsonObject> cs = new ArrayList<>();
                for (JsonElement c : post.getAsJsonArray("comments")) cs.add(c.getAsJsonObject());
                cs.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
                JsonArray a = new JsonArray();
                for (long i = (long) (no - 1) * size; i < Math.min(cs.size(), (long) no * size); i++) {
                    JsonObject c = cs.get((int) i), o = brief(c.get("uid").getAsString());
                    o.add("message", c.get("message"));
                    o.addProperty("time", c.get("time").getAsLong());
                    a.add(o);
                }
                return a;
            }
            case "sendPostComment.php": {
                user(uid);
                JsonObject post = post(p.get("postID"));
                String m = p.get("message");
                if (m == null || m.isEmpty()) {
                    if (!post.has("likes")) post.add("likes", new JsonArray());
                    JsonArray likes = post.getAsJsonArray("likes");
                    if (!likes.contains(new JsonPrimitive(uid))) likes.add(uid);
                    return JsonNull.INSTANCE;
                }
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("message", m);
                c.addProperty("time", System.currentTimeMillis());
                post.getAsJsonArray("comments").add(c);
                return brief(uid);
            }
            case "posttypeaboutpoints.php":
                user(uid);
                return rules.deepCopy();
            case "postaddpoints.php": {
                user(uid);
                String pid = p.getOrDefault("pid", "");
                JsonObject post = post(pid);
                if ("2".equals(p.get("isadd"))) {
                    if (points.remove(pid) == null) throw new Fail("该动态尚未加分");
                    return JsonNull.INSTANCE;
                }
                if (!"1".equals(p.get("isadd"))) throw new Fail("参数错误");
                JsonObject rule = null;
                for (JsonElement r : rules)
                    if (r.getAsJsonObject().get("id").getAsString().equals(p.get("pointid"))) rule = r.getAsJsonObject();
                if (rule == null) throw new Fail("加分项不存在");
                String stu = p.getOrDefault("stuid", "");
                if (!post.get("author").getAsString().equals(stu)) throw new Fail("该动态不是该学员发布的");
                JsonObject rec = rule.deepCopy();
                rec.addProperty("stuid", stu);
                rec.addProperty("con", p.getOrDefault("con", ""));
                points.put(pid, rec);
                return JsonNull.INSTANCE;
            }
            default:
                return null;
        }
    }

    private JsonObject user(String uid) {
        JsonElement u = uid == null ? null : users.get(uid);
        if (u == null) throw new Fail("用户不存在");
        return u.getAsJsonObject();
    }

    private JsonObject post(String id) {
        JsonElement e = id == null ? null : posts.get(id);
        if (e == null) throw new Fail("动态不存在");
        return e.getAsJsonObject();
    }

    private JsonArray group(String uid) {
        for (JsonElement g : groups) if (g.getAsJsonArray().contains(new JsonPrimitive(uid))) return g.getAsJsonArray();
        return null;
    }

    private JsonObject brief(String uid) {
        JsonObject u = user(uid), o = new JsonObject();
        o.addProperty("uid", uid);
        o.add("name", u.get("name"));
        o.add("avatar", u.get("avatar"));
        return o;
    }

    private static int num(String s) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n > 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("参数错误");
    }
}
