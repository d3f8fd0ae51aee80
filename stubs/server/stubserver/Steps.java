// Stand-in replacement of the app's backend server, for tests and local runs: the request steps.
// Each step reads the keys the app's data managers send and answers from the data YKServer holds.
package stubserver;

import static stubserver.YKServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Steps {

    static final Set<Integer> PAID = Set.of(12, 13, 21, 31, 41, 51, 2, 3);
    static final String HEX = "0123456789abcdef";

    static void register(Map<String, Step> s) {
        s.put("get user base", Steps::login);
        s.put("get user device", Steps::devices);
        s.put("get addr listing", Steps::directory);
        s.put("put user password", Steps::passwd);
        s.put("put phone assign", Steps::assign);
        s.put("put user create", Steps::verify);
        s.put("put addr create", Steps::address);
        s.put("get video url", Steps::video);
        s.put("get game portal", Steps::home);
        s.put("get branch portal", Steps::lobby);
        s.put("get dist portal", Steps::mall);
        s.put("get topic portal", Steps::saloon);
        s.put("get game listing", Steps::listing);
        s.put("get dist listing", Steps::listing);
        s.put("get game brief", Steps::game);
        s.put("get game spread", Steps::spread);
        s.put("get game scan", Steps::scan);
        s.put("get dist brief", Steps::dist);
        s.put("get dist promo", Steps::promo);
        s.put("get dist sale", Steps::distSale);
        s.put("get dist take", Steps::take);
        s.put("put dist report", Steps::report);
        s.put("put dist sync", Steps::sync);
        s.put("get offer brief", Steps::offer);
        s.put("put offer create", Steps::order);
        s.put("put offer repay", Steps::repay);
        s.put("get inst brief", Steps::inst);
        s.put("get inst sale", Steps::instSale);
        s.put("get agent portal", Steps::board);
        s.put("get agent join", Steps::joinForm);
        s.put("put agent create", Steps::join);
        s.put("put agent bind", Steps::bind);
        s.put("get agent tally", Steps::agent);
        s.put("get branch tally", Steps::branch);
        s.put("get equip tally", Steps::equip);
        s.put("put equip active", Steps::activate);
        s.put("get branch scan", Steps::scanStats);
        s.put("get agent scan", Steps::scanStats);
        s.put("get branch sale", Steps::sales);
        s.put("get agent sale", Steps::sales);
        s.put("get equip init", Steps::init);
        s.put("get equip content", Steps::content);
        s.put("get equip show", Steps::content);
    }

    // ---------------------------------------------------------------- shapes

    static JSONObject game(Object gid) {
        JSONObject g = find("games", "gid", gid);
        if (g == null)
            throw new Fail("游戏不存在");
        return g;
    }

    static JSONObject distRow(Object did) {
        JSONObject d = find("dists", "did", did);
        if (d == null)
            throw new Fail("商品不存在");
        return d;
    }

    /** The downloadable dist of a game, or null. */
    static JSONObject primary(Object gid) {
        for (JSONObject d : rows("dists"))
            if (same(d.opt("gid"), gid) && d.optBoolean("apk"))
                return d;
        return null;
    }

    /** A game as both grid and list item. */
    static JSONObject gameL(Req r, JSONObject g) {
        JSONObject d = primary(g.opt("gid"));
        return obj("gid", g.optInt("gid"), "did", d == null ? 0 : d.optInt("did"), "cover", r.url("/img/game" + g.optInt("gid") + ".png"),
                "title", g.optString("name_chs"), "name_chs", g.optString("name_chs"), "name_en", g.optString("name_en"),
                "identifier", g.optString("identifier"), "rdate", g.optString("rdate"), "ctime", g.optString("rdate"),
                "genre", label("genres", "genreid", g.opt("genreid")), "platform", label("platforms", "pid", g.opt("pid")),
                "pid", g.optInt("pid"), "rank", g.optInt("rank"));
    }

    /** A dist as grid, list and dist row, carrying the gid and names of its game. */
    static JSONObject distL(Req r, JSONObject d) {
        int did = d.optInt("did");
        return set(gameL(r, game(d.opt("gid"))), "did", did, "cover", r.url("/img/dist" + did + ".png"), "title", d.optString("title"),
                "rdate", d.optString("rdate"), "ctime", d.optString("rdate"), "lang", d.optString("lang"), "issue", d.optString("issue"),
                "platform", label("platforms", "pid", d.opt("pid")), "pid", d.optInt("pid"), "price", d.optDouble("price", 0),
                "point", d.optInt("point"), "note", d.optString("note"));
    }

    static List<JSONObject> games(Req r, JSONArray gids) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; gids != null && i < gids.length(); i++) {
            JSONObject g = find("games", "gid", gids.opt(i));
            if (g != null)
                l.add(gameL(r, g));
        }
        return l;
    }

    static JSONArray gamesOf(Req r, JSONObject d) {
        JSONArray gids = d.optJSONArray("games");
        return new JSONArray(games(r, gids != null ? gids : new JSONArray().put(d.opt("gid"))));
    }

    static JSONObject video(Req r, JSONObject v) {
        JSONObject g = find("games", "gid", v.opt("gid"));
        return obj("vdoid", v.optInt("vdoid"), "gid", v.optInt("gid"), "min", v.optInt("min"), "sec", v.optInt("sec"),
                "subject", v.optString("subject"), "cover", r.url("/img/video" + v.optInt("vdoid") + ".png"),
                "name_chs", g == null ? "" : g.optString("name_chs"), "name_en", g == null ? "" : g.optString("name_en"));
    }

    static JSONArray files(Req r, String prefix, int count) {
        JSONArray a = new JSONArray();
        for (int i = 1; i <= count; i++)
            a.put(obj("fileurl", r.url("/img/" + prefix + "shot" + i + ".png"), "sfileurl", r.url("/img/" + prefix + "thumb" + i + ".png")));
        return a;
    }

    static JSONObject offerO(JSONObject o) {
        return obj("ofrid", o.optInt("ofrid"), "sso", o.optInt("sso"), "nodeid", o.optInt("nodeid"),
                "node", db.optJSONObject("nodes").optString(String.valueOf(o.optInt("nodeid"))), "point", o.optInt("point"),
                "fee", o.optDouble("fee", 0), "cdate", o.optString("cdate"), "utime", o.optString("utime"));
    }

    static JSONObject addrA(JSONObject a) {
        return obj("uaid", a.optInt("uaid"), "brchid", a.optInt("brchid"), "name", a.optString("name"),
                "phone", a.optString("phone"), "addr", a.optString("addr"));
    }

    static JSONArray addrs(Req r) {
        return map(where("addrs", a -> same(a.opt("uid"), r.uid())), Steps::addrA);
    }

    static JSONObject modelM(Req r, JSONObject inst, JSONObject m) {
        return obj("mid", m.optInt("mid"), "iid", inst.optInt("iid"), "cover", r.url("/img/model" + m.optInt("mid") + ".png"),
                "title", m.optString("title"), "type", m.optString("type"), "price", money(m.optDouble("price", 0)));
    }

    static JSONArray models(Req r, JSONObject inst) {
        return map(list(inst.optJSONArray("models")), m -> modelM(r, inst, m));
    }

    static JSONObject instG(Req r, JSONObject i) {
        return obj("iid", i.optInt("iid"), "bid", i.optInt("bid"), "clsid", i.optInt("clsid"), "cover", r.url("/img/inst" + i.optInt("iid") + ".png"),
                "name_chs", i.optString("name_chs"), "name_en", i.optString("name_en"), "cls", i.optString("cls"),
                "brand", i.optString("brand"), "price", i.optDouble("price", 0));
    }

    static JSONArray tips(String kind) {
        return notes(db.optJSONObject("tips").optJSONArray(kind));
    }

    static JSONObject merge(JSONObject into, JSONObject from) {
        for (java.util.Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            set(into, key, from.opt(key));
        }
        return into;
    }

    static JSONArray notes(JSONArray texts) {
        JSONArray a = new JSONArray();
        for (int i = 0; texts != null && i < texts.length(); i++)
            a.put(obj("note", texts.optString(i)));
        return a;
    }

    static JSONObject user(Req r, JSONObject u, String session) {
        JSONObject rel = db.optJSONObject("release");
        int appver = r.p.optInt("appver", rel.optInt("latest"));
        int ustate = appver < rel.optInt("minimum") ? 2 : appver < rel.optInt("latest") ? 1 : 0;
        return obj("uid", u.optInt("uid"), "rid", u.optInt("rid"), "ust", u.optInt("ust"), "ctp", u.optInt("ctp", 11),
                "session", session, "username", u.has("password") ? u.optString("username") : null, "svrip", r.host,
                "ustate", String.valueOf(ustate), "uurl", ustate > 0 ? r.url("/file/app.apk") : "",
                "phone", u.optString("phone"), "nick", u.optString("nick"), "credit", u.optInt("credit"));
    }

    static String session(JSONObject u) {
        String s = token(32, HEX);
        sessions.put(s, u.optInt("uid"));
        return s;
    }

    static JSONObject newUser() {
        int uid = nextId("users", "uid");
        return add("users", obj("uid", uid, "rid", 5000 + uid, "nick", "游客" + uid, "ust", 2, "ctp", 11, "credit", 0));
    }

    static void bindDevice(JSONObject dev, JSONObject u) throws JSONException {
        if (!in(dev.optJSONArray("uids"), u.optInt("uid")))
            dev.getJSONArray("uids").put(u.optInt("uid"));
    }

    static JSONArray pkgs(JSONObject dev, String kind) {
        JSONArray a = dev == null ? null : dev.optJSONArray(kind);
        return a == null ? new JSONArray() : a;
    }

    // ---------------------------------------------------------------- user

    static Object login(Req r) throws JSONException {
        if (r.s("uuid").isEmpty())
            throw new Fail("缺少设备标识");
        JSONObject dev = r.device();
        if (dev == null)
            dev = add("devices", obj("cdid", nextId("devices", "cdid"), "uuid", r.s("uuid"), "brand", "Android",
                    "uids", new JSONArray(), "insts", new JSONArray(), "remvs", new JSONArray()));
        for (String k : new String[]{"os", "osver", "model", "ram", "horz", "vert", "appver", "bundle"})
            set(dev, k, r.p.opt(k));
        JSONObject u;
        if (r.p.has("username")) {
            u = find("users", "username", r.s("username"));
            if (u == null || !u.optString("password").equalsIgnoreCase(r.s("password")))
                throw new Fail("用户名或密码错误");
        } else {
            u = find("users", "uid", dev.opt("default_uid"));
            if (u == null)
                set(dev, "default_uid", (u = newUser()).optInt("uid"));
        }
        bindDevice(dev, u);
        return user(r, u, session(u));
    }

    static Object devices(Req r) {
        int uid = r.me().optInt("uid");
        return map(where("devices", d -> in(d.optJSONArray("uids"), uid)), d -> obj("logo", r.url("/img/device" + d.optInt("cdid") + ".png"),
                "brand", d.optString("brand"), "model", d.optString("model"), "os", d.optString("os"), "osver", d.optString("osver")));
    }

    static Object directory(Req r) {
        r.me();
        if (!r.s("mode").equals("theme") || !r.data().optString("theme").equals("own"))
            throw new Fail("不支持的查询方式");
        return addrs(r);
    }

    static Object passwd(Req r) {
        JSONObject u = r.me(), d = r.data();
        if (!u.has("password") || !u.optString("password").equalsIgnoreCase(md5(d.optString("current"))))
            throw new Fail("当前密码错误");
        if (d.optString("reset").length() < 6)
            throw new Fail("新密码至少6位");
        set(u, "password", md5(d.optString("reset")));
        return user(r, u, r.s("session"));
    }

    static Object assign(Req r) {
        r.me();
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}"))
            throw new Fail("手机号码格式不正确");
        String code = token(6, "0123456789");
        codes.put(phone, obj("code", code, "uid", r.uid(), "expire", System.currentTimeMillis() + 600000L));
        // In this stub the code is only printed to standard output, so whoever runs it must read
        // it there and type it in. Nothing is sent to the phone, whereas the app's real server has
        // to get the code to the user for the verify step to pass.
        System.out.println("YKServer: verification code for " + phone + " is " + code);
        return obj("phone", phone, "expire", 600);
    }

    static Object verify(Req r) throws JSONException {
        JSONObject me = r.me(), c = codes.get(r.s("phone"));
        if (c == null || !c.optString("code").equals(r.s("code")) || c.optLong("expire") < System.currentTimeMillis())
            throw new Fail("验证码错误或已过期");
        codes.remove(r.s("phone"));
        JSONObject u = find("users", "phone", r.s("phone"));
        if (u == null)
            set(u = me, "phone", r.s("phone"), "ust", me.has("password") ? 1 : 3);
        JSONObject dev = r.device();
        if (dev != null) {
            set(dev, "default_uid", u.optInt("uid"));
            bindDevice(dev, u);
        }
        return user(r, u, session(u));
    }

    static Object address(Req r) {
        JSONObject u = r.me(), d = r.data();
        if (d.optString("name").isEmpty() || d.optString("phone").isEmpty() || d.optString("addr").isEmpty())
            throw new Fail("请填写完整的收货信息");
        JSONObject a = r.p.has("uaid") ? find("addrs", "uaid", r.p.opt("uaid")) : null;
        if (r.p.has("uaid") && (a == null || !same(a.opt("uid"), u.optInt("uid"))))
            throw new Fail("地址不存在");
        if (a == null) {
            List<JSONObject> b = where("branches", x -> in(x.optJSONArray("roles"), u.optInt("uid")));
            a = add("addrs", obj("uaid", nextId("addrs", "uaid"), "uid", u.optInt("uid"), "brchid", b.isEmpty() ? 0 : b.get(0).optInt("brchid")));
        }
        return addrA(set(a, "name", d.optString("name"), "phone", d.optString("phone"), "addr", d.optString("addr")));
    }

    // ---------------------------------------------------------------- catalogue

    static Object video(Req r) {
        JSONObject v = find("videos", "vdoid", r.p.opt("vdoid"));
        if (v == null)
            throw new Fail("视频不存在");
        int id = v.optInt("vdoid");
        return obj("vdoid", id, "murl", v.optBoolean("mp4") ? r.url("/media/" + id + ".mp4") : "", "purl", r.url("/page/" + id + ".html"));
    }

    static Object home(Req r) {
        JSONObject dev = r.device();
        JSONArray insts = pkgs(dev, "insts"), remvs = pkgs(dev, "remvs");
        return obj("comes", map(first(newest(where("games", g -> in(g.optJSONArray("flags"), "come")), "rdate"), 8), g -> gameL(r, g)),
                "rcmds", map(first(where("games", g -> in(g.optJSONArray("flags"), "rcmd")), 8), g -> gameL(r, g)),
                "insts", map(where("games", g -> in(insts, g.optString("identifier"))), g -> gameL(r, g)),
                "remvs", map(where("games", g -> in(remvs, g.optString("identifier"))), g -> gameL(r, g)),
                "identifiers", obj("insts", insts, "remvs", remvs));
    }

    static Object lobby(Req r) {
        JSONObject b = r.user == null ? null : find("branches", "uid", r.uid());
        return obj("mbrchid", b == null ? 0 : b.optInt("brchid"), "insts", map(rows("insts"), i -> instG(r, i)));
    }

    static Object mall(Req r) {
        List<JSONObject> hots = rows("dists");
        hots.sort((a, b) -> Integer.compare(sold(b), sold(a)));
        return obj("pays", map(where("dists", d -> in(d.optJSONArray("flags"), "pay")), d -> distL(r, d)),
                "buys", map(where("dists", d -> in(d.optJSONArray("flags"), "buy")), d -> distL(r, d)),
                "news", map(first(newest(where("dists", d -> in(d.optJSONArray("flags"), "new")), "rdate"), 8), d -> distL(r, d)),
                "hots", map(first(hots, 8), d -> distL(r, d)));
    }

    /** Copies sold: the seed count plus the takes and orders made since. */
    static int sold(JSONObject d) {
        int did = d.optInt("did");
        return d.optInt("sold") + where("takes", x -> x.optInt("did") == did).size()
                + where("offers", o -> o.optInt("sso") == 1002 && in(new JSONArray(ids(o.optJSONArray("items"), "did")), did)).size();
    }

    static Object saloon(Req r) {
        return obj("videos", map(where("videos", v -> v.optBoolean("featured") && v.has("gid")), v -> video(r, v)));
    }

    /** Listings of games or dists: by theme, platform (pid or its group), genre, company, device; scan = records. */
    static Object listing(Req r) {
        String mode = r.s("mode"), cat = r.s("category");
        JSONObject d = r.data();
        if (mode.equals("scan"))
            return records(r);
        List<JSONObject> l = newest(rows(cat.equals("dist") ? "dists" : "games"), "rdate");
        l.removeIf(o -> !matches(r, mode, d, o, cat.equals("dist") ? game(o.opt("gid")) : o));
        return page(r, list(map(l, o -> cat.equals("dist") ? distL(r, o) : gameL(r, o))));
    }

    static boolean matches(Req r, String mode, JSONObject d, JSONObject row, JSONObject g) {
        switch (mode) {
            case "theme":
                if (!d.optString("theme").equals("latest"))
                    throw new Fail("不支持的主题");
                return true;
            case "platform":
                JSONObject p = find("platforms", "pid", row.opt("pid"));
                return same(row.opt("pid"), d.opt("pid")) || p != null && same(p.opt("group"), d.opt("pid"));
            case "genre":
                return same(g.opt("genreid"), d.opt("genreid"));
            case "company":
                return d.has("dcid") ? same(g.opt("dcid"), d.opt("dcid")) : same(g.opt("pcid"), d.opt("pcid"));
            case "device":
                String kind = d.optString("device").equals("remv") ? "remvs" : "insts";
                return !g.optString("identifier").isEmpty() && in(pkgs(r.device(), kind), g.optString("identifier"));
            default:
                throw new Fail("不支持的查询方式");
        }
    }

    /** Scan records, newest first: of a device (cdid), of a role (orid) or of the user. */
    static Object records(Req r) {
        List<JSONObject> l;
        if (r.p.has("cdid")) {
            l = where("scans", s -> same(s.opt("cdid"), r.p.opt("cdid")));
        } else if (r.p.has("orid")) {
            JSONObject u = find("users", "rid", r.p.opt("orid"));
            if (u == null)
                throw new Fail("用户不存在");
            l = where("scans", s -> same(s.opt("uid"), u.opt("uid")));
        } else {
            int uid = r.me().optInt("uid");
            l = where("scans", s -> s.optInt("uid") == uid);
        }
        return page(r, list(map(newest(l, "ctime"), s -> record(r, s))));
    }

    /** A scan as a record row: the game's list fields and the scan time. */
    static JSONObject record(Req r, JSONObject s) {
        return set(gameL(r, game(s.opt("gid"))), "ctime", s.optString("ctime"));
    }

    static Object game(Req r) {
        JSONObject g = game(r.p.opt("gid"));
        int gid = g.optInt("gid");
        List<JSONObject> dists = where("dists", d -> d.optInt("gid") == gid || in(d.optJSONArray("games"), gid));
        List<JSONObject> rivals = games(r, g.optJSONArray("rivals"));
        return set(gameL(r, g), "genreid", g.optInt("genreid"), "developer", label("companies", "cid", g.opt("dcid")), "dcid", g.optInt("dcid"),
                "publisher", label("companies", "cid", g.opt("pcid")), "pcid", g.optInt("pcid"), "language", g.optString("language"),
                "summary", g.optString("summary"), "videos", map(where("videos", v -> v.optInt("gid") == gid), v -> video(r, v)),
                "files", files(r, "g" + gid, g.optInt("files")), "dists", map(dists, d -> distL(r, d)), "rivals", new JSONArray(rivals),
                "dist", dists.size(), "rival", rivals.size());
    }

    static JSONObject agentOf(int uid) {
        return uid == 0 ? null : find("agents", "uid", uid);
    }

    static Object spread(Req r) {
        JSONObject g = game(r.p.opt("gid")), a = agentOf(r.uid());
        return obj("qrcode", "fntyk://gs/" + g.optInt("gid") + (a == null ? "" : "/" + a.optString("daid")),
                "games", new JSONArray().put(gameL(r, g)), "promos", notes(a == null ? null : a.optJSONArray("promos")));
    }

    /** The download fields of a dist (take, scan). */
    static JSONObject takeFields(Req r, JSONObject d) {
        JSONObject g = game(d.opt("gid"));
        byte[] bytes = d.optBoolean("apk") ? packageBytes(String.valueOf(d.optInt("did"))) : null;
        return obj("did", d.optInt("did"), "gid", g.optInt("gid"), "pid", d.optInt("pid"), "marketid", d.optInt("marketid"),
                "game", g.optString("name_chs"), "cover", r.url("/img/game" + g.optInt("gid") + ".png"),
                "surl", bytes == null ? "" : r.url("/file/" + d.optInt("did") + ".apk"), "filesize", bytes == null ? 0 : bytes.length,
                "md5", bytes == null ? "" : md5(bytes), "identifier", g.optString("identifier"));
    }

    static Object take(Req r) {
        JSONObject d = distRow(r.p.opt("did"));
        if (!d.optBoolean("apk"))
            throw new Fail("该商品不提供下载");
        add("takes", obj("uid", r.uid(), "uuid", r.s("uuid"), "did", d.optInt("did"), "ctime", time(0)));
        return takeFields(r, d);
    }

    static Object scan(Req r) {
        JSONObject u = r.me(), g = game(r.p.opt("gid")), dev = r.device();
        JSONObject e = r.p.has("deid") ? find("equips", "deid", r.p.opt("deid")) : null;
        JSONObject a = r.p.has("daid") ? find("agents", "daid", r.p.opt("daid")) : null;
        String daid = a != null ? a.optString("daid") : e != null && e.has("daid") ? e.optString("daid") : null;
        int brchid = e != null ? e.optInt("brchid") : a != null ? a.optInt("brchid") : 0;
        add("scans", obj("uid", u.optInt("uid"), "cdid", dev == null ? 0 : dev.optInt("cdid"), "gid", g.optInt("gid"),
                "eqptid", e == null ? 0 : e.optInt("eqptid"), "brchid", brchid, "daid", daid, "ctime", time(0)));
        List<JSONObject> mine = first(newest(where("scans", s -> same(s.opt("uid"), u.opt("uid"))), "ctime"), 10);
        JSONObject d = primary(g.opt("gid"));
        JSONObject out = set(gameL(r, g), "records", map(mine, s -> record(r, s)));
        return d == null ? set(out, "surl", "") : merge(out, takeFields(r, d));
    }

    static JSONArray offersFor(Req r, int sso, String key, List<Object> ids) {
        return map(where("offers", o -> o.optInt("uid") == r.uid() && r.uid() > 0 && o.optInt("sso") == sso
                && list(o.optJSONArray("items")).stream().anyMatch(i -> ids.stream().anyMatch(id -> same(i.opt(key), id)))), Steps::offerO);
    }

    static List<Object> ids(JSONArray rows, String key) {
        List<Object> l = new ArrayList<>();
        for (JSONObject o : list(rows))
            l.add(o.opt(key));
        return l;
    }

    static JSONArray distOffers(Req r, JSONObject d) {
        JSONArray a = offersFor(r, 1002, "did", List.of(d.opt("did")));
        JSONArray b = offersFor(r, 1011, "diid", ids(d.optJSONArray("items"), "diid"));
        for (int i = 0; i < b.length(); i++)
            a.put(b.opt(i));
        return a;
    }

    static Object dist(Req r) {
        JSONObject d = distRow(r.p.opt("did"));
        return set(distL(r, d), "games", gamesOf(r, d), "offers", distOffers(r, d));
    }

    static Object promo(Req r) {
        JSONObject d = distRow(r.p.opt("did"));
        return obj("did", d.optInt("did"), "games", gamesOf(r, d), "promos", notes(d.optJSONArray("promos")), "offers", distOffers(r, d),
                "items", map(list(d.optJSONArray("items")), i -> obj("diid", i.optInt("diid"), "title", i.optString("title"),
                        "price", i.optDouble("price", 0), "note", i.optString("note"))));
    }

    static Object distSale(Req r) {
        JSONObject u = r.me(), d = distRow(r.p.opt("did"));
        return obj("did", d.optInt("did"), "name_chs", d.optString("title"), "type", d.optString("issue"), "price", d.optDouble("price", 0),
                "point", d.optInt("point"), "credit", u.optInt("credit"), "addrs", addrs(r), "tips", tips("sale"));
    }

    static Object report(Req r) throws JSONException {
        r.me();
        JSONObject rep = add("reports", obj("ratid", r.s("ratid"), "identifier", r.s("identifier"), "timestamp", r.s("timestamp"),
                "uuid", r.s("uuid"), "uid", r.uid(), "ctime", time(0)));
        JSONObject dev = r.device();
        if (dev != null && r.s("ratid").equals("31") && !r.s("identifier").isEmpty())
            move(dev, r.s("identifier"), "remvs", "insts");
        return rep;
    }

    static void move(JSONObject dev, String pkg, String from, String to) throws JSONException {
        JSONArray a = pkgs(dev, from), b = new JSONArray();
        for (int i = 0; i < a.length(); i++)
            if (!same(a.opt(i), pkg))
                b.put(a.opt(i));
        set(dev, from, b);
        if (!in(pkgs(dev, to), pkg))
            set(dev, to, pkgs(dev, to).put(pkg));
    }

    static Object sync(Req r) throws JSONException {
        r.me();
        JSONObject dev = r.device();
        if (dev == null)
            throw new Fail("设备未登记");
        JSONObject ids = r.p.optJSONObject("identifiers");
        JSONArray insts = ids == null ? null : ids.optJSONArray("insts"), remvs = ids == null ? null : ids.optJSONArray("remvs");
        for (int i = 0; insts != null && i < insts.length(); i++)
            move(dev, insts.optString(i), "remvs", "insts");
        for (int i = 0; remvs != null && i < remvs.length(); i++)
            move(dev, remvs.optString(i), "insts", "remvs");
        return obj("insts", pkgs(dev, "insts"), "remvs", pkgs(dev, "remvs"));
    }

    // ---------------------------------------------------------------- market

    static JSONObject modelRow(Object mid) {
        for (JSONObject i : rows("insts"))
            for (JSONObject m : list(i.optJSONArray("models")))
                if (same(m.opt("mid"), mid))
                    return set(merge(new JSONObject(), m), "iid", i.optInt("iid"));
        return null;
    }

    static JSONObject itemRow(Object diid) {
        for (JSONObject d : rows("dists"))
            for (JSONObject i : list(d.optJSONArray("items")))
                if (same(i.opt("diid"), diid))
                    return set(merge(new JSONObject(), i), "did", d.optInt("did"));
        return null;
    }

    static Object offer(Req r) {
        r.me();
        JSONObject o = find("offers", "ofrid", r.p.opt("ofrid"));
        if (o == null)
            throw new Fail("订单不存在");
        JSONObject a = find("addrs", "uaid", o.opt("uaid"));
        JSONObject out = set(offerO(o), "jobid", o.optInt("jobid"), "addrs", a == null ? new JSONArray() : new JSONArray().put(addrA(a)), "tips", tips("offer"));
        List<JSONObject> items = list(o.optJSONArray("items"));
        if (o.optInt("sso") == 1002)
            set(out, "dists", map(items, i -> distL(r, distRow(i.opt("did")))));
        if (o.optInt("sso") == 1011)
            set(out, "items", map(items, i -> {
                JSONObject it = itemRow(i.opt("diid"));
                return set(distL(r, distRow(it.opt("did"))), "title", it.optString("title"), "price", it.optDouble("price", 0), "note", it.optString("note"));
            }));
        if (o.optInt("sso") == 1202)
            set(out, "models", map(items, i -> {
                JSONObject m = modelRow(i.opt("mid"));
                return modelM(r, find("insts", "iid", m.opt("iid")), m);
            }));
        return out;
    }

    static JSONObject pay(Req r, JSONObject o) {
        int payid = nextId("pays", "payid");
        String tradeno = "T" + time(0).replaceAll("\\D", "") + payid;
        String price = money(o.optDouble("fee", 0));
        String purl = r.url("/pay/" + payid);
        add("pays", obj("payid", payid, "ofrid", o.optInt("ofrid"), "uid", r.uid(), "price", o.optDouble("fee", 0), "tradeno", tradeno, "state", 0));
        return obj("payid", payid, "price", o.optDouble("fee", 0), "tradeno", tradeno, "purl", purl,
                "pstring", "out_trade_no=\"" + tradeno + "\"&subject=\"订单" + o.optInt("ofrid") + "\"&total_fee=\"" + price + "\"&notify_url=\"" + purl + "\"");
    }

    static Object order(Req r) throws JSONException {
        JSONObject u = r.me(), d = r.data();
        int sso = d.optInt("sso");
        List<JSONObject> items = list(d.optJSONArray("items"));
        if (items.isEmpty())
            throw new Fail("请选择商品");
        double fee = 0;
        int point = 0;
        for (JSONObject i : items) {
            JSONObject row = sso == 1002 ? find("dists", "did", i.opt("did")) : sso == 1011 ? itemRow(i.opt("diid"))
                    : sso == 1202 ? modelRow(i.opt("mid")) : null;
            if (row == null)
                throw new Fail(sso == 1002 || sso == 1011 || sso == 1202 ? "商品不存在" : "不支持的订单类型");
            int amount = Math.max(1, i.optInt("amount", 1));
            fee += row.optDouble("price", 0) * amount;
            point += (row.has("point") ? row.optInt("point") : (int) row.optDouble("price", 0)) * amount;
        }
        JSONObject a = d.has("uaid") ? find("addrs", "uaid", d.opt("uaid")) : null;
        if (d.has("uaid") && (a == null || !same(a.opt("uid"), u.opt("uid"))))
            throw new Fail("收货地址无效");
        List<JSONObject> scans = newest(where("scans", s -> same(s.opt("uid"), u.opt("uid")) && s.has("daid")), "ctime");
        int brchid = d.optInt("brchid") > 0 ? d.optInt("brchid") : scans.isEmpty() ? 0 : scans.get(0).optInt("brchid");
        JSONObject o = add("offers", obj("ofrid", nextId("offers", "ofrid"), "uid", u.optInt("uid"), "subset", r.s("subset"), "sso", sso,
                "typeid", d.optInt("typeid"), "items", d.optJSONArray("items"), "uaid", d.optInt("uaid"), "brchid", brchid,
                "daid", scans.isEmpty() ? null : scans.get(0).optString("daid"), "fee", fee, "point", point, "nodeid", 11,
                "jobid", d.optInt("brchid"), "cdate", time(0), "utime", time(0)));
        return merge(offerO(o), pay(r, o));
    }

    static Object repay(Req r) {
        r.me();
        JSONObject o = find("offers", "ofrid", r.p.opt("ofrid"));
        if (o == null)
            throw new Fail("订单不存在");
        if (o.optInt("nodeid") != 11)
            throw new Fail("该订单无需支付");
        return set(pay(r, o), "ofrid", o.optInt("ofrid"));
    }

    // ---------------------------------------------------------------- gadget

    static JSONObject instRow(Object iid) {
        JSONObject i = find("insts", "iid", iid);
        if (i == null)
            throw new Fail("商品不存在");
        return i;
    }

    static Object inst(Req r) {
        JSONObject i = instRow(r.p.opt("iid"));
        int iid = i.optInt("iid");
        JSONArray rivals = new JSONArray();
        for (JSONObject x : rows("insts"))
            if (in(i.optJSONArray("rivals"), x.optInt("iid")))
                rivals.put(instG(r, x));
        return set(instG(r, i), "ryear", i.optString("ryear"), "summary", i.optString("summary"), "packing", i.optString("packing"),
                "files", files(r, "i" + iid, i.optInt("files")), "videos", map(where("videos", v -> v.optInt("iid") == iid), v -> video(r, v)),
                "models", models(r, i), "offers", offersFor(r, 1202, "mid", ids(i.optJSONArray("models"), "mid")),
                "rivals", rivals, "rival", rivals.length());
    }

    static Object instSale(Req r) {
        JSONObject u = r.me(), i = instRow(r.p.opt("iid"));
        return set(instG(r, i), "tip", i.optString("tip"), "models", models(r, i), "credit", u.optInt("credit"), "addrs", addrs(r), "tips", tips("sale"));
    }

    // ---------------------------------------------------------------- branch and agent

    static Object board(Req r) {
        JSONObject a = agentOf(r.me().optInt("uid"));
        return obj("daid", a == null ? "" : a.optString("daid"),
                "pays", map(where("games", g -> in(g.optJSONArray("flags"), "pay")), g -> gameL(r, g)),
                "pres", map(where("games", g -> in(g.optJSONArray("flags"), "pre")), g -> gameL(r, g)));
    }

    static Object joinForm(Req r) {
        return obj("phone", r.me().optString("phone"), "tips", tips("join"));
    }

    static Object join(Req r) {
        JSONObject u = r.me();
        if (agentOf(u.optInt("uid")) != null)
            throw new Fail("您已经是推广员");
        if (r.s("rname").length() < 2 || r.s("alipay").length() < 5)
            throw new Fail("请填写真实姓名和支付宝账号");
        String daid;
        do {
            daid = token(20, "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ");
        } while (find("agents", "daid", daid) != null);
        return add("agents", obj("daid", daid, "uid", u.optInt("uid"), "rname", r.s("rname"), "alipay", r.s("alipay"),
                "phone", u.optString("phone"), "name", r.s("rname"), "city", "", "brchid", 0, "promos", new JSONArray()));
    }

    static JSONObject myBranch(Req r) {
        JSONObject b = find("branches", "uid", r.me().optInt("uid"));
        if (b == null)
            throw new Fail("您还没有管理的分店");
        return b;
    }

    static Object bind(Req r) {
        JSONObject b = myBranch(r), a = find("agents", "daid", r.s("daid"));
        if (a == null)
            throw new Fail("推广员不存在");
        if (a.optInt("brchid") == b.optInt("brchid"))
            throw new Fail("该推广员已绑定本店");
        return set(a, "brchid", b.optInt("brchid"), "city", b.optString("city"));
    }

    static boolean converted(JSONObject scan) {
        JSONObject g = find("games", "gid", scan.opt("gid")), dev = find("devices", "cdid", scan.opt("cdid"));
        return g != null && !g.optString("identifier").isEmpty() && in(pkgs(dev, "insts"), g.optString("identifier"));
    }

    static List<JSONObject> since(List<JSONObject> l, String key, String prefix) {
        List<JSONObject> c = new ArrayList<>(l);
        c.removeIf(o -> !o.optString(key).startsWith(prefix));
        return c;
    }

    static double sum(List<JSONObject> offers, boolean paidOnly) {
        double s = 0;
        for (JSONObject o : offers)
            if (o.optInt("nodeid") != 0 && (!paidOnly || PAID.contains(o.optInt("nodeid"))))
                s += o.optDouble("fee", 0);
        return s;
    }

    /** Month-to-date figures of a set of scans and orders: mscan, mconv, msale, mpaid, mincm. */
    static JSONObject tally(List<JSONObject> scans, List<JSONObject> offers) {
        String month = time(0).substring(0, 7);
        List<JSONObject> s = since(scans, "ctime", month), o = since(offers, "cdate", month);
        double paid = sum(o, true);
        return obj("mscan", String.valueOf(s.size()), "mconv", String.valueOf(s.stream().filter(Steps::converted).count()),
                "msale", money(sum(o, false)), "mpaid", money(paid), "mincm", money(paid * db.optDouble("commission", 0)));
    }

    static JSONObject scanS(Req r, JSONObject s) {
        JSONObject dev = find("devices", "cdid", s.opt("cdid"));
        return obj("cdid", s.optInt("cdid"), "gid", s.optInt("gid"), "cover", r.url("/img/game" + s.optInt("gid") + ".png"),
                "logo", r.url("/img/device" + s.optInt("cdid") + ".png"), "brand", dev == null ? "" : dev.optString("brand"),
                "model", dev == null ? "" : dev.optString("model"), "ctime", s.optString("ctime"));
    }

    /** Per-period rows {date, desc} for the last n days or months, newest first. */
    static JSONArray periods(List<JSONObject> scans, int n, boolean months) {
        JSONArray a = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < n; i++) {
            String date = String.format(Locale.US, months ? "%tY-%<tm" : "%tY-%<tm-%<td", c);
            List<JSONObject> s = since(scans, "ctime", date);
            a.put(obj("date", date, "desc", "扫码 " + s.size() + " 次，转化 " + s.stream().filter(Steps::converted).count() + " 次"));
            c.add(months ? Calendar.MONTH : Calendar.DAY_OF_MONTH, -1);
        }
        return a;
    }

    static JSONArray roles(List<JSONObject> users) {
        JSONArray a = new JSONArray();
        for (JSONObject u : users)
            a.put(obj("phone", u.optString("phone", "").isEmpty() ? u.optString("nick") : u.optString("phone")));
        return a;
    }

    static Object agent(Req r) {
        JSONObject a = r.p.has("daid") ? find("agents", "daid", r.s("daid")) : agentOf(r.me().optInt("uid"));
        r.me();
        if (a == null)
            throw new Fail(r.p.has("daid") ? "推广员不存在" : "您还不是推广员");
        String daid = a.optString("daid");
        List<JSONObject> scans = where("scans", s -> daid.equals(s.optString("daid")));
        return set(tally(scans, where("offers", o -> daid.equals(o.optString("daid")))), "daid", daid, "name", a.optString("name"),
                "city", a.optString("city"), "rname", a.optString("rname"), "phone", a.optString("phone"),
                "roles", roles(where("users", u -> scans.stream().anyMatch(s -> same(s.opt("uid"), u.opt("uid"))))),
                "qrcode", "fntyk://agent/" + daid);
    }

    static Object branch(Req r) {
        JSONObject b = myBranch(r);
        int id = b.optInt("brchid");
        return set(tally(where("scans", s -> s.optInt("brchid") == id), where("offers", o -> o.optInt("brchid") == id)),
                "brchid", id, "prov", b.optString("prov"), "city", b.optString("city"), "name", b.optString("name"),
                "addr", b.optString("addr"), "phone", b.optString("phone"), "draw", b.optString("draw"),
                "roles", roles(where("users", u -> in(b.optJSONArray("roles"), u.optInt("uid")))),
                "agnts", map(where("agents", a -> a.optInt("brchid") == id), a -> obj("daid", a.optString("daid"), "name", a.optString("name"))),
                "eqpts", map(where("equips", e -> e.optInt("brchid") == id), e -> obj("eqptid", e.optInt("eqptid"), "title", e.optString("title"))));
    }

    static Object equip(Req r) {
        r.me();
        JSONObject e = find("equips", "eqptid", r.p.opt("eqptid"));
        if (e == null)
            throw new Fail("设备不存在");
        int id = e.optInt("eqptid");
        List<JSONObject> scans = newest(where("scans", s -> s.optInt("eqptid") == id), "ctime");
        JSONObject t = tally(scans, where("offers", o -> o.optInt("brchid") == e.optInt("brchid")));
        return obj("eqptid", id, "title", e.optString("title"), "brchid", e.optInt("brchid"), "branch", label("branches", "brchid", e.opt("brchid")),
                "name", e.optString("name"), "mscan", t.optString("mscan"), "mconv", t.optString("mconv"), "mincm", t.optString("mincm"),
                "days", periods(scans, 7, false), "scans", map(first(scans, 20), s -> scanS(r, s)));
    }

    static Object activate(Req r) {
        JSONObject u = r.me(), b = find("branches", "uid", u.optInt("uid")), a = agentOf(u.optInt("uid"));
        String ueid = r.s("ueid").replaceFirst("^\\w+://equip/", "");
        if (ueid.length() != 40)
            throw new Fail("设备码无效");
        if (b == null && a == null)
            throw new Fail("只有分店或推广员可以激活设备");
        JSONObject e = find("equips", "ueid", ueid);
        if (e != null && e.optBoolean("active"))
            throw new Fail("设备已激活");
        if (e == null)
            e = newEquip(ueid);
        return set(e, "brchid", b != null ? b.optInt("brchid") : a.optInt("brchid"), "daid", a == null ? null : a.optString("daid"), "active", true);
    }

    /** The rows of a table that are the user's branch's (category "branch") or the user's agent's. */
    static List<JSONObject> ofRole(Req r, String table) {
        if (r.s("category").equals("branch")) {
            int id = myBranch(r).optInt("brchid");
            return where(table, x -> x.optInt("brchid") == id);
        }
        JSONObject a = agentOf(r.me().optInt("uid"));
        if (a == null)
            throw new Fail("您还不是推广员");
        return where(table, x -> a.optString("daid").equals(x.optString("daid")));
    }

    /** A new equipment row, of no branch and not active yet. */
    static JSONObject newEquip(String ueid) {
        int id = nextId("equips", "eqptid");
        return add("equips", obj("eqptid", id, "ueid", ueid, "deid", md5(ueid).substring(0, 16).toUpperCase(Locale.US), "title", "设备" + id,
                "name", "", "brchid", 0, "active", false));
    }

    static Object scanStats(Req r) {
        List<JSONObject> scans = newest(ofRole(r, "scans"), "ctime");
        return obj("days", periods(scans, 7, false), "months", periods(scans, 6, true), "scans", map(first(scans, 20), s -> scanS(r, s)));
    }

    static Object sales(Req r) {
        List<JSONObject> l = ofRole(r, "offers");
        l.removeIf(o -> !o.optString("subset").equals(r.s("subset")));
        newest(l, "cdate");
        JSONArray paids = new JSONArray(), waits = new JSONArray();
        for (JSONObject o : l)
            if (PAID.contains(o.optInt("nodeid")))
                paids.put(offerO(o));
            else if (o.optInt("nodeid") == 11)
                waits.put(offerO(o));
        return obj("paids", paids, "waits", waits);
    }

    // ---------------------------------------------------------------- TV box

    static Object init(Req r) {
        String ueid = r.s("ueid");
        if (ueid.length() != 40)
            throw new Fail("设备码无效");
        JSONObject e = find("equips", "ueid", ueid);
        if (e == null)
            e = newEquip(ueid);
        set(e, "andid", r.p.opt("andid"), "path", r.p.opt("path"));
        return obj("eqptid", e.optInt("eqptid"), "ueid", ueid, "deid", e.optString("deid"), "title", e.optString("title"),
                "brchid", e.optInt("brchid"), "active", e.optBoolean("active"), "qrcode", "fntyk://equip/" + ueid);
    }

    /** The games a TV shows, each with the QR a phone scans (with the equipment's deid when known). */
    static Object content(Req r) {
        JSONObject e = r.p.has("ueid") ? find("equips", "ueid", r.s("ueid")) : null;
        if (r.p.has("ueid") && (e == null || !e.optBoolean("active")))
            throw new Fail("设备未激活");
        return map(first(newest(where("games", g -> primary(g.opt("gid")) != null), "rdate"), 8), g -> obj("gid", g.optInt("gid"),
                "name_chs", g.optString("name_chs"), "cover", r.url("/img/game" + g.optInt("gid") + ".png"),
                "qrcode", "fntyk://gs/" + g.optInt("gid") + (e == null ? "" : "/" + e.optString("deid"))));
    }
}
