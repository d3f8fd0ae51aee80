// Stand-in replacement of the app's backend server (http://<svrip>/app.json), for tests and local runs.
// It holds the seed data of seed.json in memory, checks each request's sign, computes every reply from
// that data and the request, stores what writes send, and serves the files its data names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an in-memory HTTP backend on the JDK's com.sun.net.httpserver. load() reads seed.json into
 * db, clears sessions and codes, and rewrites scan and offer times relative to now. handle()
 * merges query and body form fields and, under the class lock, sends /app.json to api() and other
 * paths to generated images, packages, media, video pages and pay pages, answering 404 when
 * nothing matches. api() checks the MD5 sign of param plus KEY and picks a Step from steps by
 * action, category and operate or outcome. It wraps the step's result with the split that page()
 * sets on the Req. Steps.register fills steps in the static initializer, and writes stay in db
 * until load() runs again.
 */
public class YKServer {

    static final String KEY = "YOUR_SIGN_KEY";
    static final long DAY = 24L * 3600 * 1000;

    private static HttpServer server;
    static JSONObject db;
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<String, JSONObject> codes = new HashMap<>();
    static final Map<String, Step> steps = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    interface Step {
        Object run(Req r) throws JSONException;
    }

    static class Fail extends RuntimeException {
        Fail(String mesg) {
            super(mesg);
        }
    }

    /** One API request: its param, the host:port it came to and the user its uid and session name. */
    static class Req {
        final JSONObject p;
        final String host;
        JSONObject user;
        JSONObject split;

        Req(JSONObject p, String host) {
            this.p = p;
            this.host = host;
            Integer uid = sessions.get(p.optString("session"));
            if (uid != null && String.valueOf(uid).equals(p.optString("uid")))
                user = find("users", "uid", uid);
        }

        String s(String key) {
            return p.optString(key, "");
        }

        JSONObject me() {
            if (user == null)
                throw new Fail("请先登录");
            return user;
        }

        int uid() {
            return user == null ? 0 : user.optInt("uid");
        }

        JSONObject device() {
            return find("devices", "uuid", p.opt("uuid"));
        }

        String url(String path) {
            return "http://" + host + path;
        }

        JSONObject data() {
            JSONObject d = p.optJSONObject("data");
            return d == null ? new JSONObject() : d;
        }
    }

    public static synchronized int start(int port) {
        try {
            load();
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", YKServer::handle);
            server.start();
            return server.getAddress().getPort();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops outside the lock that a request being handled may be waiting for. */
    public static void stop() {
        HttpServer s;
        synchronized (YKServer.class) {
            s = server;
            server = null;
        }
        if (s != null)
            s.stop(0);
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("YKServer: serving http://127.0.0.1:" + port + "/app.json");
    }

    /** The last verification code made for a phone by the assign step (it is logged, never sent). */
    public static synchronized String smsCode(String phone) {
        JSONObject c = codes.get(phone);
        return c == null ? null : c.optString("code");
    }

    static void load() throws IOException, JSONException {
        InputStream in = YKServer.class.getResourceAsStream("seed.json");
        if (in == null)
            in = new FileInputStream("stubs/server/stubserver/seed.json");
        try (InputStream is = in) {
            db = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
        sessions.clear();
        codes.clear();
        for (JSONObject o : rows("scans"))
            set(o, "ctime", time(o.optInt("ago")));
        for (JSONObject o : rows("offers"))
            set(o, "cdate", time(o.optInt("ago")), "utime", time(o.optInt("ago")));
    }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null)
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        synchronized (YKServer.class) {
            if (path.equals("/app.json")) {
                body = api(form, host, ex.getRequestMethod()).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.matches("/img/\\w+\\.png")) {
                body = images.computeIfAbsent(path, YKServer::png);
                type = "image/png";
            } else if (path.matches("/file/\\w+\\.apk")) {
                body = packageBytes(name(path));
                type = "application/vnd.android.package-archive";
            } else if (path.matches("/media/\\d+\\.mp4")) {
                body = find("videos", "vdoid", name(path)) == null ? null : mp4();
                type = "video/mp4";
            } else if (path.matches("/page/\\d+\\.html")) {
                JSONObject v = find("videos", "vdoid", name(path));
                if (v != null) {
                    String src = "http://" + host + "/media/" + v.optInt("vdoid") + ".mp4";
                    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + v.optString("subject")
                            + "</title></head><body><video controls src=\"" + src + "\"><source src=\"" + src
                            + "\" type=\"video/mp4\"></video></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.matches("/pay/\\d+")) {
                body = payPage(name(path));
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The last path segment without its extension: "/media/3.mp4" gives "3". */
    static String name(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.contains(".") ? last.substring(0, last.indexOf('.')) : last;
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty())
            return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static JSONObject api(Map<String, String> form, String host, String method) {
        String param = form.get("param");
        String key = "?";
        try {
            if (param == null)
                throw new Fail("缺少请求参数");
            JSONObject p = new JSONObject(param);
            String act = p.optString("action");
            key = act + " " + p.optString("category") + " " + p.optString(act.equals("put") ? "operate" : "outcome");
            // The TV listing is the one request the app sends by GET and unsigned.
            boolean unsigned = method.equals("GET") && key.equals("get equip show") && !form.containsKey("sign");
            if (!unsigned && !md5(param + KEY).equalsIgnoreCase(form.getOrDefault("sign", "")))
                throw new Fail("签名校验失败");
            Step step = steps.get(key);
            if (step == null)
                throw new Fail("不支持的请求");
            Req r = new Req(p, host);
            JSONObject out = obj("return", obj("code", 1, "desc", "ok", "mesg", ""), "data", step.run(r), "split", r.split);
            System.out.println("YKServer: " + key + " ok");
            return out;
        } catch (Fail e) {
            System.out.println("YKServer: " + key + " failed: " + e.getMessage());
            return obj("return", obj("code", 0, "desc", "failed", "mesg", e.getMessage()));
        } catch (JSONException | RuntimeException e) {
            System.out.println("YKServer: " + key + " error: " + e);
            return obj("return", obj("code", 0, "desc", "error", "mesg", "请求参数错误"));
        }
    }

    // ---------------------------------------------------------------- files

    /** The bytes of a dist's package (name = did) or of the app release (name = "app"). */
    static byte[] packageBytes(String name) {
        JSONObject d = find("dists", "did", name);
        if (!name.equals("app") && (d == null || !d.optBoolean("apk")))
            return null;
        // An .apk is a ZIP archive, but this returns one text line repeated 256 times, so the
        // download has the package content type and a size but is not an installable package.
        return ("stand-in package " + name + "\n").repeat(256).getBytes(StandardCharsets.UTF_8);
    }

    /** An mp4 file type box: enough for a player to take the file as mp4. */
    static byte[] mp4() {
        // A real mp4 also carries moov and mdat boxes that hold the media. This 24-byte ftyp box
        // has no tracks, so a player can tell the file type but has nothing to play.
        return ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).array();
    }

    /** A 96x96 PNG in a colour taken from its name, with a lighter band. */
    static byte[] png(String name) {
        int w = 96, h = 96, c = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                int light = y > h / 3 && y < h * 2 / 3 ? 60 : 0;
                for (int x = 0; x < w; x++) {
                    z.write(60 + (c & 0x7f) + light);
                    z.write(60 + ((c >> 8) & 0x7f) + light);
                    z.write(60 + ((c >> 16) & 0x7f) + light);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length).putInt(data.length);
        b.put(type.getBytes(StandardCharsets.US_ASCII)).put(data);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 4 + data.length);
        b.putInt((int) crc.getValue());
        out.writeBytes(b.array());
    }

    /** The payment link of a pay record: opening it completes the payment of its order. */
    static byte[] payPage(String payid) {
        JSONObject pay = find("pays", "payid", payid);
        if (pay == null)
            return null;
        JSONObject o = find("offers", "ofrid", pay.opt("ofrid"));
        String text = "订单已支付";
        if (o.optInt("nodeid") == 11) {
            set(o, "nodeid", pay.optInt("uid") == o.optInt("uid") ? 12 : 13, "payer", pay.optInt("uid"), "utime", time(0));
            JSONObject owner = find("users", "uid", o.opt("uid"));
            set(owner, "credit", owner.optInt("credit") + o.optInt("point"));
            set(pay, "state", 1);
            text = "支付成功";
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + text + "：订单 " + o.optInt("ofrid")
                + "，金额 " + money(o.optDouble("fee")) + " 元</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- data helpers

    static JSONArray t(String table) {
        JSONArray a = db.optJSONArray(table);
        if (a == null)
            set(db, table, a = new JSONArray());
        return a;
    }

    static List<JSONObject> rows(String table) {
        return list(t(table));
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.optJSONObject(i) != null)
                l.add(a.optJSONObject(i));
        return l;
    }

    static List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows(table))
            if (f.test(o))
                l.add(o);
        return l;
    }

    static JSONObject find(String table, String key, Object value) {
        for (JSONObject o : rows(table))
            if (same(o.opt(key), value))
                return o;
        return null;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean in(JSONArray a, Object value) {
        for (int i = 0; a != null && i < a.length(); i++)
            if (same(a.opt(i), value))
                return true;
        return false;
    }

    static int nextId(String table, String key) {
        int max = 0;
        for (JSONObject o : rows(table))
            max = Math.max(max, o.optInt(key));
        return max + 1;
    }

    static String label(String table, String key, Object value) {
        JSONObject o = find(table, key, value);
        return o == null ? "" : o.optString("name");
    }

    static JSONObject set(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2)
                if (kv[i + 1] != null)
                    o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject obj(Object... kv) {
        return set(new JSONObject(), kv);
    }

    static JSONArray map(List<JSONObject> l, Function<JSONObject, Object> f) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l)
            a.put(f.apply(o));
        return a;
    }

    static JSONObject add(String table, JSONObject row) {
        t(table).put(row);
        return row;
    }

    static List<JSONObject> newest(List<JSONObject> l, String key) {
        l.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
        return l;
    }

    static <T> List<T> first(List<T> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    /** One page of rows by split.page, with the split the app reads (cur, max). */
    static JSONArray page(Req r, List<JSONObject> l) {
        int size = db.optInt("pagesize", 10);
        int max = Math.max(1, (l.size() + size - 1) / size);
        JSONObject sp = r.p.optJSONObject("split");
        int page = Math.max(1, sp == null ? 1 : sp.optInt("page", 1));
        r.split = obj("page", page, "cur", page, "max", max, "size", size, "total", l.size());
        return new JSONArray(l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size)));
    }

    static String time(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String token(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    static {
        Steps.register(steps);
    }
}
