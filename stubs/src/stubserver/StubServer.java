// A stand-in for the app's backend, written for this project: a small working replacement on the JDK's HTTP
// server, its state in memory, seeded from stubs/data.json. This is the core (start/stop/reset, routing, JSON
// in and out, the /img pictures, helpers); each area registers its paths in its own class (AccountApi, ...).
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.*;

public class StubServer {
    /** An endpoint. It answers a JsonElement (sent as JSON), a String (an HTML page), a byte[] (a picture) or null (404). */
    public interface Route {
        Object answer(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new HashMap<>();
    /** fromPage -> (id -> {name, img, price, address, telNo}), so collections, orders and discover can name any channel's item. */
    static final Map<String, Function<String, JsonObject>> CHANNELS = new HashMap<>();
    static final String DATA = System.getProperty("stubserver.data", "stubs/data.json");
    static JsonObject db;
    static String raw;
    private static HttpServer server;

    /** Starts the stand-in once on 127.0.0.1 (on a free port if this one is taken) and answers the port it listens on. */
    public static synchronized int start(int port) {
        if (home() != StubServer.class) return (Integer) delegate("start", port);
        if (server != null) return server.getAddress().getPort();
        try {
            load();
            AccountApi.register();
            CollectApi.register();
            OrderApi.register();
            ShopApi.register();
            HealthApi.register();
            MedicalApi.register();
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Re-seeds all in-memory state from the data file. */
    public static synchronized void reset() {
        if (home() != StubServer.class) {
            delegate("reset");
            return;
        }
        load();
    }

    public static synchronized void stop() {
        if (home() != StubServer.class) {
            delegate("stop");
            return;
        }
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last verify code made for a phone (there is no SMS gateway: a test reads it here, as a user reads the SMS). */
    public static synchronized String verifyCode(String phone) {
        if (home() != StubServer.class) return (String) delegate("verifyCode", phone);
        JsonElement c = db.getAsJsonObject("codes").get(phone);
        return c == null ? null : c.getAsString();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server running at http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // Robolectric loads classes anew in each sandbox; one server a JVM lives in the class of the system class loader.
    private static Class<?> home() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object delegate(String name, Object... args) {
        try {
            for (Method m : home().getMethods()) if (m.getName().equals(name)) return m.invoke(null, args);
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load() {
        try {
            raw = Files.readString(Paths.get(DATA));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db = JsonParser.parseString(raw).getAsJsonObject();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        Object out = null;
        int code = 200;
        try {
            synchronized (StubServer.class) {
                Req r = new Req(body, ex.getRequestURI().getRawQuery());
                if (path.startsWith("/img/")) out = image(path);
                else if (ROUTES.containsKey(path)) out = ROUTES.get(path).answer(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "<h1>500</h1>" + e;
        }
        String type;
        byte[] bytes;
        if (out == null) {
            code = 404;
            type = "text/plain;charset=UTF-8";
            bytes = ("not found: " + path).getBytes(UTF_8);
        } else if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        } else {
            boolean json = out instanceof JsonElement;
            type = json ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8";
            // pictures are kept as /img/... paths; they go out as absolute URLs on the host the client used
            bytes = (json ? GSON.toJson((JsonElement) out) : (String) out).replace("\"/img/", "\"" + base + "/img/").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // an uploaded picture, or a plain placeholder for a picture the data names
    private static byte[] image(String path) throws IOException {
        JsonElement up = db.getAsJsonObject("uploads").get(path);
        if (up != null) return Base64.getDecoder().decode(up.getAsString());
        if (!raw.contains("\"" + path + "\"")) return null;
        int[] palette = {0x37bd9b, 0xffc341, 0x5b9bd5, 0xe57373, 0x9575cd, 0x4db6ac, 0xf06292, 0x90a4ae};
        int rgb = palette[Math.floorMod(path.hashCode(), palette.length)], n = 160, w = 1 + 3 * n;
        byte[] rows = new byte[n * w];
        for (int p = 0; p < rows.length; p++) if (p % w != 0) rows[p] = (byte) (rgb >> (8 * (2 - (p % w - 1) % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(rows);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A request: the JSON body (empty if none), the raw body, the query. */
    public static class Req {
        public final JsonObject json;
        public final byte[] body;
        public final String query;

        Req(byte[] body, String query) {
            this.body = body;
            this.query = query == null ? "" : query;
            JsonObject j = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, UTF_8));
                if (e.isJsonObject()) j = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON (a form, a page request)
            }
            json = j;
        }

        /** A body value as text; "" when absent or null. */
        public String s(String k) {
            return str(json, k);
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A query parameter. */
        public String q(String k) {
            for (String p : query.split("&")) if (p.startsWith(k + "=")) return URLDecoder.decode(p.substring(k.length() + 1), UTF_8);
            return "";
        }
    }

    // ---- helpers for the areas ----

    static void route(String path, Route r) {
        ROUTES.put("/jkms-app" + path, r);
    }

    static void channel(String fromPage, Function<String, JsonObject> item) {
        CHANNELS.put(fromPage, item);
    }

    /** A channel's item as {name, img, price, address, telNo}, or null when there is none. */
    static JsonObject item(String fromPage, String id) {
        Function<String, JsonObject> f = CHANNELS.get(fromPage);
        return f == null ? null : f.apply(id);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        o.add(k, v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                : new JsonPrimitive(v == null ? "" : v.toString()));
    }

    static JsonObject ok(Object msg) {
        return obj("success", true, "msg", msg);
    }

    static JsonObject fail(String msg) {
        return obj("success", false, "msg", msg);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A value of an item, or the data's default when the item has none. */
    static String text(JsonObject o, String k) {
        return str(o, k).isEmpty() ? str(db.getAsJsonObject("defaults"), k) : str(o, k);
    }

    static JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> all(String name, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject find(String name, String key, String value) {
        for (JsonElement e : arr(name)) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String nextId(String name, String key) {
        int max = 0;
        for (JsonElement e : arr(name)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    /** One page of a list: {page, totalNo (all items), rows}. */
    static JsonObject page(List<? extends JsonElement> list, int page, int rows) {
        page = Math.max(page, 1);
        rows = rows < 1 ? 10 : rows;
        JsonArray a = new JsonArray();
        for (long k = (long) (page - 1) * rows; k < Math.min(list.size(), (long) page * rows); k++) a.add(list.get((int) k));
        return obj("page", page, "totalNo", list.size(), "rows", a);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String day(int plusDays) {
        return LocalDateTime.now().plusDays(plusDays).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** A plain page built from an item's data. */
    static String html(String title, String img, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(title)).append("</title></head><body><h2>").append(esc(title)).append("</h2>");
        if (!img.isEmpty()) b.append("<img src=\"").append(img).append("\" style=\"width:100%\">");
        for (String p : paragraphs) if (!p.isEmpty()) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
