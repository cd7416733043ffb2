/*
 * Stand-in for the app's servers: the main API, the trading API, oauth, upload, push binding, bury
 * points, the quote host (/ctp/...) and the update check (/full_update). One JDK HTTP server on this
 * machine, working on in-memory state loaded at start from data.json (beside this module; -Dstub.data
 * names another file). Start: StubServer.main (port from -Dport or the first argument) or, in-process,
 * StubServer.start(0), which returns the port it got.
 *
 * Scopes -> path prefixes (point each base URL of the app at http://127.0.0.1:<port>/<prefix>/):
 *   xgt_api -> /xgt_api/   model client (no @Scope) -> /api/   tradeModel client (no @Scope) -> /trade/
 *   oauth_api -> /oauth/   upload_info -> /upload_info/   upload_api -> /upload/   xpush_api -> /xpush/
 *   bury_point_api -> /bury/   quote_http -> the root (/ctp/...)   HOTFIX_BASE_URL -> the root (/full_update)
 * Also: GET /upload/files/{name} (uploaded files; the pictures the data names are plain placeholders), GET /h5/{name} (the data's pages), and
 * POST /ctp/queryQuote {Ei: "rb2110,IF2106"} -> QuoteData of quotes (Inst, LsPri, OpPri, HiPri, LoPri,
 * Vol, Tuov, AvPri, TrdDy, PreClPri, PreSePri, OpInt, PreOpInt, UpLiPrice, LoLiPrice, BP/BV/SP/SV[5],
 * UpdTm seconds) for the quote provider.
 * The chart's indicator host, also at the root, computed from those bars: GET /indicators/BXHG and /indicators/CLWG {code, t, limit}
 * (the limit 15-minute bars before t, 0 = the latest; Sg/Xg resp. H/L/M point series), GET /futures/{inst}/eye {offset, size}
 * (5-minute bars; [{time, hold, cmd, ddf, kdf}]); GET /api/strategies/k-line/bs {code, timestamp ms, limit, kLineMin} (HttpResp
 * of {list: [{dealTime, mark}]}: the signals of the user's accepted strategies on the bars they came in).
 *
 * The user token comes from the query _token or the header "Authorization: Bearer <token>".
 * Answers (JSON, UTF-8):
 *   HttpResp<T>          {"ret":"0","code":"0","msg":"操作成功","info":T}
 *   HttpListResp<T>      the same with "info":[T...]
 *   HttpListInfoResp<T>  the same with "info":ListInfo<T>, ListInfo = {"list":[T...],"total":n}
 *   plain JSONObject     the same envelope ("info" is an object; the upload's "info" is a JSON string)
 *   CommonInfo<T>        {"status":"SUCCESS","message":"...","info":T}   (upload_info scope)
 *   AuthRes (oauth)      {"token":"...","user":User}      XpushResp {"code":1,"msg":"..."}
 *   QuoteData (/ctp)     {"errorCode":0,"errorMsg":"","Ei","TrdDy","Period","Ver","Comm","data":[...]}
 *   /full_update         {"code":200,"data":{needUpdate,latestVersion,downloadUrl,description,forceUpdate}}
 *   errors               HTTP 400/401/403/404/503 with {"ret":"1","code":"<code>","msg":"<text>"};
 *                        code "503" = trading session expired; gates answer 403 with codes
 *                        PHONE_UNBOUND, TRADING_DISABLED, NO_PERMISSION.
 * An order's answer (PositionOrderInfo) is {"code":"SUCCESS"|"FAILED","message":...,"data":{accountUnitId,id}};
 * an unconfirmed settlement and a running strategy account refuse an order there, as funds and positions do.
 * Times are epoch milliseconds except in the quote host's bars and quotes (seconds). -Dstub.clock=<ISO
 * instant> shifts the server's clock (market hours are Asia/Shanghai, weekdays). Signatures are not checked.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StubServer {
    interface Handler { JsonElement on(Req r) throws Exception; }

    static final class Route {
        final String method, scope; final String[] segs; final Handler h; final boolean raw;
        Route(String method, String scope, String path, Handler h, boolean raw) {
            this.method = method; this.scope = scope; this.segs = path.isEmpty() ? new String[0] : path.split("/"); this.h = h; this.raw = raw;
        }
    }

    static final class Fail extends RuntimeException {
        final int status; final String code;
        Fail(int status, String code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    static final ZoneId CN = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final List<Route> ROUTES = new ArrayList<>();
    static final Map<String, List<double[]>> BARS = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final Map<String, String> SMS_OUTBOX = new HashMap<>();
    static final Random RANDOM = new Random();
    static JsonObject data;
    static long started, clockOffset, seq = 10000;
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 18480);
        System.out.println("StubServer listening on http://127.0.0.1:" + start(port) + "/");
    }

    /** Starts the server on this machine (port 0 = a free one) with fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        String clock = System.getProperty("stub.clock");
        clockOffset = clock == null ? 0 : OffsetDateTime.parse(clock).toInstant().toEpochMilli() - System.currentTimeMillis();
        started = now();
        String file = System.getProperty("stub.data");
        try (InputStream in = file != null ? new FileInputStream(file) : StubServer.class.getResourceAsStream("data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        relativeTimes(data);
        for (JsonObject a : objs(arr(data, "accounts"))) a.addProperty("lastActive", bool(a, "session") ? started : 0);
        BARS.clear(); FILES.clear(); SMS_OUTBOX.clear();
        if (ROUTES.isEmpty()) routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last SMS or voice code sent to that phone (the stand-in's outbox); null if none. */
    public static synchronized String lastSmsCode(String phone) { return SMS_OUTBOX.get(phone); }

    /** The usage events received so far (the bury-point uploads, oldest first), as JSON. */
    public static synchronized String events() { return arr(data, "events").toString(); }

    /** What that user follows (targetType, targetId), as JSON. */
    public static synchronized String attentions(String userId) { return arr(find(arr(data, "users"), "id", userId), "attentions").toString(); }

    static long now() { return System.currentTimeMillis() + clockOffset; }

    /** The data's own pictures (avatars, banners, masks) are not kept: each is a plain square of a colour its name picks. */
    static byte[] placeholder(String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void relativeTimes(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) relativeTimes(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                    && en.getKey().matches("publishTime|timestamp|createTime|startTime|endTime|dealTime|openTime|triggerTime")
                    && Math.abs(v.getAsDouble()) < 1e10) en.setValue(new JsonPrimitive(started + v.getAsLong()));
            else relativeTimes(v);
        }
    }

    // ---------------------------------------------------------------- HTTP

    static final class Req {
        final HttpExchange ex; final String method, base; final byte[] raw;
        final Map<String, String> p = new HashMap<>(); final Map<String, List<String>> q = new HashMap<>();
        JsonElement body; byte[] out; String outType;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex; method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                q.computeIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), k -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            raw = readAll(ex.getRequestBody());
        }

        String q(String k) { List<String> l = q.get(k); return l == null || l.isEmpty() ? null : l.get(0); }

        /** Every value of a repeated or comma-separated parameter. */
        List<String> qs(String k) {
            List<String> out = new ArrayList<>();
            for (String v : q.getOrDefault(k, Collections.emptyList())) for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            return out;
        }

        long ql(String k, long d) {
            String v = q(k);
            try { return v == null || v.isEmpty() || v.equals("null") ? d : (long) Double.parseDouble(v); }
            catch (NumberFormatException e) { throw fail(400, "400", "参数错误: " + k); }
        }

        JsonElement json() {
            if (body == null) {
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                if (s.startsWith("p=")) s = s.substring(2);
                try { body = s.isEmpty() ? new JsonObject() : new JsonParser().parse(s); }
                catch (RuntimeException e) { throw fail(400, "400", "请求体不是JSON"); }
            }
            return body;
        }

        JsonObject b() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }

        String bs(String k) { return s(b(), k); }

        JsonObject userOrNull() {
            String t = token();
            if (t == null || t.isEmpty()) return null;
            for (JsonObject u : objs(arr(data, "users"))) if (arr(u, "tokens").contains(new JsonPrimitive(t))) return u;
            return null;
        }

        String token() {
            String t = q("_token"), auth = ex.getRequestHeaders().getFirst("Authorization");
            return (t == null || t.isEmpty()) && auth != null ? auth.replaceFirst("^Bearer\\s+", "") : t;
        }

        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw fail(401, "401", "请先登录");
            return u;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200; byte[] bytes; String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            String[] path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Route route = null;
            for (Route c : ROUTES) if (c.method.equals(r.method) && matches(c, path, r.p)) { route = c; break; }
            if (route == null) throw fail(404, "404", "接口不存在: " + r.method + " " + ex.getRequestURI().getPath());
            JsonElement res;
            synchronized (StubServer.class) { res = route.h.on(r); }
            if (r.out != null) { bytes = r.out; type = r.outType; }
            else {
                JsonElement body = route.raw ? res : o("ret", "0", "code", "0", "msg", "操作成功", "info", res);
                bytes = GSON.toJson(body).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            bytes = GSON.toJson(o("ret", "1", "code", f.code, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            bytes = GSON.toJson(o("ret", "1", "code", "500", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static boolean matches(Route c, String[] path, Map<String, String> p) {
        if (path.length != c.segs.length + 1 || !path[0].equals(c.scope)) return false;
        p.clear();
        for (int i = 0; i < c.segs.length; i++) {
            String s = c.segs[i];
            if (s.startsWith("{")) p.put(s.substring(1, s.length() - 1), path[i + 1]);
            else if (!s.equals(path[i + 1])) return false;
        }
        return true;
    }

    static void on(String method, String scope, String path, Handler h) { ROUTES.add(new Route(method, scope, path, h, false)); }

    static void raw(String method, String scope, String path, Handler h) { ROUTES.add(new Route(method, scope, path, h, true)); }

    static Fail fail(int status, String code, String msg) { return new Fail(status, code, msg); }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) { JsonArray a = new JsonArray(); o.add(k, a); return a; }
        return e.getAsJsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonObject()) { JsonObject n = new JsonObject(); o.add(k, n); return n; }
        return e.getAsJsonObject();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) { String v = s(o, k); return v == null || v.isEmpty() ? 0 : Double.parseDouble(v); }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    static boolean bool(JsonObject o, String k) { return "true".equals(s(o, k)); }

    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonObject o : objs(a)) if (v != null && v.equals(s(o, k))) return o;
        return null;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object x : (Collection<?>) v) a.add(el(x)); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject page(List<? extends JsonElement> l, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), l.size());
        return o("list", new ArrayList<>(l.subList(from, (int) Math.min(l.size(), from + Math.max(limit, 0)))), "total", l.size());
    }

    static double r(double x, long digits) { double f = Math.pow(10, digits); return Math.round(x * f) / f; }

    static double r2(double x) { return r(x, 2); }

    static String uid(JsonObject u) { return s(u, "id"); }

    static String newToken(JsonObject u) {
        String t = "tk-" + UUID.randomUUID();
        arr(u, "tokens").add(t);
        return t;
    }

    static JsonObject userJson(JsonObject u, String token) {
        return o("id", uid(u), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "token", token, "attrs", u.get("attrs"));
    }

    static JsonObject config(String key) {
        JsonObject c = obj(data, "configs");
        if (!c.has(key)) throw fail(404, "404", "配置不存在: " + key);
        return c.getAsJsonObject(key);
    }

    // ---------------------------------------------------------------- market

    static JsonObject inst(String code) {
        JsonObject in = find(arr(data, "instruments"), "inst", code);
        if (in == null) throw fail(404, "404", "合约不存在: " + code);
        return in;
    }

    /** A main-continuous instrument (instType 1) follows the main contract of its product. */
    static JsonObject src(JsonObject in) {
        if (l(in, "instType") != 1) return in;
        for (JsonObject o : objs(arr(data, "instruments")))
            if (bool(o, "isMain") && s(o, "productID").equals(s(in, "productID"))) return o;
        return in;
    }

    static long[][] sessions(JsonObject in) {
        String[] parts = s(in, "tradeTimes").split(";");
        long[][] out = new long[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String[] ab = parts[i].split("-");
            out[i] = new long[]{Long.parseLong(ab[0]), Long.parseLong(ab[1])};
        }
        return out;
    }

    static boolean weekday(LocalDate d) { return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY; }

    static LocalDate prevTrading(LocalDate d) { do d = d.minusDays(1); while (!weekday(d)); return d; }

    static LocalDate date(long sec) { return Instant.ofEpochSecond(sec).atZone(CN).toLocalDate(); }

    static long at(LocalDate d, long minute) { return d.atStartOfDay(CN).toEpochSecond() + minute * 60; }

    /** The day of the latest session (before the open it is still the previous trading day). */
    static String tradingDay() { return date(lastTraded(arr(data, "instruments").get(0).getAsJsonObject(), now() / 1000)).format(DAY); }

    /** The latest traded moment at or before t (seconds): t inside a session, else the last session's end. */
    static long lastTraded(JsonObject in, long t) {
        long[][] ss = sessions(in);
        for (LocalDate d = date(t); ; d = d.minusDays(1)) {
            if (!weekday(d)) continue;
            for (int j = ss.length - 1; j >= 0; j--) {
                if (t >= at(d, ss[j][1])) return at(d, ss[j][1]);
                if (t >= at(d, ss[j][0])) return t;
            }
        }
    }

    static double noise(int h, long k) {
        long z = h * 0x9E3779B97F4A7C15L ^ k * 0xBF58476D1CE4E5B9L;
        z ^= z >>> 31; z *= 0x94D049BB133111EBL; z ^= z >>> 29;
        return (z & 0xFFFFF) / (double) 0xFFFFF * 2 - 1;
    }

    static double tick(JsonObject in, double p) { double t = d(in, "priTick"); return r(Math.round(p / t) * t, l(in, "decimalNum")); }

    /** The price path of an instrument at time t (seconds): slow waves around its seed price plus minute noise. */
    static double price(JsonObject in, double t) {
        // The price is synthetic. It is a fixed function of the instrument code's hash, its seed
        // price and its swing, so every query for the same second gives the same value on every
        // run. A live quote host reports prices that were actually traded. Because of this, bars,
        // quotes, fills and indicators here all rest on one deterministic path.
        JsonObject seed = obj(in, "seed");
        int h = s(in, "inst").hashCode();
        double x = 0.6 * Math.sin(t * 2 * Math.PI / (86400 * 23.0) + h % 7) + 0.3 * Math.sin(t * 2 * Math.PI / (86400 * 3.7) + h % 5)
                + 0.1 * Math.sin(t * 2 * Math.PI / 5400 + h % 3);
        long k = (long) Math.floor(t / 60);
        double f = t / 60 - k, n = noise(h, k) * (1 - f) + noise(h, k + 1) * f;
        return tick(in, d(seed, "price") * (1 + d(seed, "swing") * (x + 0.04 * n)));
    }

    static long openInterest(JsonObject in, long t) {
        double oi = d(obj(src(in), "seed"), "oi");
        return (long) (oi * (1 + 0.03 * Math.sin(t * 2 * Math.PI / (86400 * 9.0))));
    }

    /** Bars of one trading day, period minutes each (0 = the whole day): rows {start, open, high, low, close, volume, turnover}. */
    static List<double[]> agg(JsonObject in, LocalDate d, int period, long cutoff) {
        JsonObject s = src(in);
        long[][] ss = sessions(in);
        boolean done = at(d, ss[ss.length - 1][1]) <= cutoff;
        String key = s(in, "inst") + d + "/" + period;
        if (done && BARS.containsKey(key)) return BARS.get(key);
        List<double[]> rows = new ArrayList<>();
        if (!weekday(d)) return rows;
        double vm = d(in, "volMul"), baseVol = d(obj(s, "seed"), "vol");
        int h = s(s, "inst").hashCode(), idx = 0;
        double[] cur = null;
        for (long[] se : ss) for (long m = at(d, se[0]); m < at(d, se[1]) && m < cutoff; m += 60, idx++) {
            long e = Math.min(m + 60, cutoff);
            double o = price(s, m), c = price(s, e), hi = Math.max(o, c), lo = Math.min(o, c);
            for (long t = m + 15; t < e; t += 15) { double p = price(s, t); hi = Math.max(hi, p); lo = Math.min(lo, p); }
            // Volume is also made up. It is the seed volume scaled by hash noise in the range 0 to
            // 2 times, and by the fraction of the minute that has passed. A live host would report
            // traded lots. For example, with a seed vol of 100, a noise of 0.5 and a full minute,
            // a bar gets 150 lots.
            double v = Math.floor(baseVol * (1 + noise(h + 1, m / 60)) * (e - m) / 60.0);
            if (cur == null || (period > 0 && idx % period == 0)) {
                cur = new double[]{period == 0 ? at(d, 0) : m, o, hi, lo, c, 0, 0};
                rows.add(cur);
            }
            cur[2] = Math.max(cur[2], hi); cur[3] = Math.min(cur[3], lo); cur[4] = c; cur[5] += v; cur[6] += v * c * vm;
        }
        if (done) BARS.put(key, rows);
        return rows;
    }

    /** The bars of a day as the chart reads them (KlineQuote; KlTm in seconds). */
    static List<JsonObject> bars(JsonObject in, LocalDate d, int period, long cutoff) {
        List<JsonObject> out = new ArrayList<>();
        List<double[]> rows = agg(in, d, period, cutoff);
        if (rows.isEmpty()) return out;
        double[] prev = agg(in, prevTrading(d), 0, Long.MAX_VALUE).get(0);
        double vm = d(in, "volMul"), preSe = prev[5] > 0 ? tick(in, prev[6] / (prev[5] * vm)) : prev[4], vol = 0, tuov = 0;
        long dn = l(in, "decimalNum");
        for (double[] b : rows) {
            vol += b[5]; tuov += b[6];
            out.add(o("KlTm", (long) b[0], "OpPri", b[1], "HiPri", b[2], "LoPri", b[3], "ClPri", b[4], "Vol", (long) b[5], "Tuov", r2(b[6]),
                    "AvPri", vol > 0 ? r(tuov / (vol * vm), dn + 2) : b[4], "TrdDy", d.format(DAY), "PreClPri", prev[4], "PreSePri", preSe, "OpInt", openInterest(in, (long) b[0])));
        }
        return out;
    }

    /**
     * Up to lmt bars before qry (Sort lt; 0 = the latest) or from the bar at qry on (Sort gt: the chart
     * swaps its last bar for the answer), oldest first; bound = QryEndTm when given.
     */
    static List<JsonObject> kline(JsonObject in, int period, long qry, String sort, int lmt, long bound) {
        long nowS = now() / 1000;
        LocalDate first = date(nowS).minusDays(l(data, "historyDays")), last = date(nowS);
        List<JsonObject> out = new ArrayList<>();
        if ("gt".equals(sort)) {
            LocalDate d = qry <= 0 || date(qry).isBefore(first) ? first : date(qry);
            for (; !d.isAfter(last) && out.size() < lmt; d = d.plusDays(1))
                for (JsonObject b : bars(in, d, period, nowS))
                    if (l(b, "KlTm") >= qry && (bound <= 0 || l(b, "KlTm") <= bound) && out.size() < lmt) out.add(b);
        } else {
            long top = qry <= 0 ? Long.MAX_VALUE : qry;
            for (LocalDate d = date(Math.min(top, nowS)); !d.isBefore(first) && out.size() < lmt; d = d.minusDays(1)) {
                List<JsonObject> day = bars(in, d, period, nowS);
                for (int i = day.size() - 1; i >= 0 && out.size() < lmt; i--)
                    if (l(day.get(i), "KlTm") < top && l(day.get(i), "KlTm") >= bound) out.add(day.get(i));
            }
            Collections.reverse(out);
        }
        return out;
    }

    static String tradeTimeTs(JsonObject in) {
        LocalDate d = date(lastTraded(in, now() / 1000));
        StringBuilder sb = new StringBuilder();
        for (long[] se : sessions(in)) sb.append(sb.length() > 0 ? "," : "").append(at(d, se[0])).append(',').append(at(d, se[1]));
        return sb.toString();
    }

    static double last(String code) { JsonObject in = inst(code); return price(src(in), lastTraded(in, now() / 1000)); }

    static JsonObject quote(JsonObject in) {
        long t = lastTraded(in, now() / 1000);
        LocalDate d = date(t);
        JsonObject day = bars(in, d, 0, t + 1).get(0);
        double last = price(src(in), t), tick = d(in, "priTick"), preSe = d(day, "PreSePri"), lim = d(in, "limitRate");
        int h = s(in, "inst").hashCode();
        List<Double> bp = new ArrayList<>(), sp = new ArrayList<>(); List<Long> bv = new ArrayList<>(), sv = new ArrayList<>();
        // The five-level book is synthetic. Bids step down from the last price one tick at a time,
        // and asks step up starting one tick above it. For example, with a last price of 3500 and
        // a tick of 1, BP is 3500 to 3496 and SP is 3501 to 3505. Each volume is 1 plus 50 times
        // (1 plus noise), which gives 1 to 101 lots. A real quote would show the exchange's
        // resting orders.
        for (int i = 0; i < 5; i++) {
            bp.add(tick(in, last - i * tick)); sp.add(tick(in, last + (i + 1) * tick));
            bv.add(1 + (long) (50 * (1 + noise(h + 2 + i, t)))); sv.add(1 + (long) (50 * (1 + noise(h + 7 + i, t))));
        }
        long[][] ss = sessions(in);
        return o("Inst", s(in, "inst"), "InstNm", s(in, "instNm"), "LsPri", last, "OpPri", d(day, "OpPri"), "HiPri", Math.max(d(day, "HiPri"), last),
                "LoPri", Math.min(d(day, "LoPri"), last), "Vol", l(day, "Vol"), "Tuov", d(day, "Tuov"), "AvPri", d(day, "AvPri"),
                "PreClPri", d(day, "PreClPri"), "PreSePri", preSe, "OpInt", openInterest(in, t),
                "PreOpInt", openInterest(in, at(prevTrading(d), ss[ss.length - 1][1])), "UpLiPrice", tick(in, preSe * (1 + lim)),
                "LoLiPrice", tick(in, preSe * (1 - lim)), "BP", bp, "BV", bv, "SP", sp, "SV", sv, "UpdTm", t, "TrdDy", d.format(DAY));
    }

    static JsonObject quoteData(Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "");
        return o;
    }

    static JsonObject klineAnswer(Req r, int period) {
        JsonObject b = r.b(), in = inst(s(b, "Ei"));
        int p = period >= 0 ? period : (int) Math.max(1, l(b, "Period"));
        List<JsonObject> list = kline(in, p, l(b, "QryTm"), s(b, "Sort"), (int) (b.has("Lmt") ? l(b, "Lmt") : 300), l(b, "QryEndTm"));
        return quoteData("Ei", s(in, "inst"), "Period", p, "TrdDy", tradingDay(), "data", list);
    }

    // ---------------------------------------------------------------- the chart's indicators and marks

    /** The lmt bars of period minutes before t (0: the latest), after the back bars before them that the indicator's windows reach. */
    static List<JsonObject> withBack(JsonObject in, int period, long t, int lmt, int back) {
        List<JsonObject> shown = kline(in, period, t, "lt", lmt, 0);
        List<JsonObject> all = shown.isEmpty() ? new ArrayList<>() : kline(in, period, l(shown.get(0), "KlTm"), "lt", back, 0);
        all.addAll(shown);
        return all;
    }

    /** The mean (kind "avg"), highest ("max") or lowest ("min") of key over the n bars up to bar i (fewer at the start of history). */
    static double window(List<JsonObject> b, int i, int n, String key, String kind) {
        double acc = kind.equals("max") ? -Double.MAX_VALUE : kind.equals("min") ? Double.MAX_VALUE : 0;
        int from = Math.max(0, i - n + 1);
        for (int j = from; j <= i; j++) {
            double v = d(b.get(j), key);
            acc = kind.equals("max") ? Math.max(acc, v) : kind.equals("min") ? Math.min(acc, v) : acc + v;
        }
        return kind.equals("avg") ? acc / (i - from + 1) : acc;
    }

    /** 均线海龟 (BXHG): per bar, the day channel Sg over 20 bars and the week channel Xg over 100. */
    static JsonObject swashTurtle(JsonObject in, long t, int lmt) {
        List<JsonObject> b = withBack(in, 15, t, lmt, 99), sg = new ArrayList<>(), xg = new ArrayList<>();
        for (int i = Math.max(0, b.size() - lmt); i < b.size(); i++) {
            sg.add(channel(b, i, 20));
            xg.add(channel(b, i, 100));
        }
        return o("Sg", o("points", sg), "Xg", o("points", xg));
    }

    /** A channel point of bar i over n bars: h the mean of the highs, l of the lows; red while the close is above its middle, else green. */
    static JsonObject channel(List<JsonObject> b, int i, int n) {
        double h = window(b, i, n, "HiPri", "avg"), lo = window(b, i, n, "LoPri", "avg");
        return o("x", l(b.get(i), "KlTm"), "h", h, "l", lo, "color", o("h", d(b.get(i), "ClPri") > (h + lo) / 2 ? "red" : "green"));
    }

    /** 缠论网格 (CLWG): per bar, the range of the last 20 bars in four cells: H the top cell (h, l), L the bottom cell, M the middle line. */
    static JsonObject grid(JsonObject in, long t, int lmt) {
        List<JsonObject> b = withBack(in, 15, t, lmt, 19);
        List<JsonObject> hs = new ArrayList<>(), ls = new ArrayList<>(), ms = new ArrayList<>();
        for (int i = Math.max(0, b.size() - lmt); i < b.size(); i++) {
            double top = window(b, i, 20, "HiPri", "max"), bottom = window(b, i, 20, "LoPri", "min"), step = (top - bottom) / 4;
            long x = l(b.get(i), "KlTm");
            hs.add(o("x", x, "h", top, "l", top - step, "color", o("h", "red", "_r", "#40ff0000")));
            ls.add(o("x", x, "h", bottom + step, "l", bottom, "color", o("h", "green", "_r", "#4000ff00")));
            ms.add(o("x", x, "y", (top + bottom) / 2, "color", o("y", "blue")));
        }
        return o("H", o("points", hs), "L", o("points", ls), "M", o("points", ms));
    }

    /**
     * 黄金眼 (eye) of the 5-minute bars from offset on (0: the latest size): k, where the close stands in the last 20 bars' range,
     * gives ddf = 100k and kdf = 100 - ddf; hold 200/100 long at k >= 0.8/0.6, -200/-100 short at k <= 0.2/0.4, else 0;
     * cmd 1/-1 where a long/short hold begins, 4/-4 where one ends flat.
     */
    static List<JsonObject> eye(JsonObject in, long offset, int size) {
        List<JsonObject> shown = offset > 0 ? kline(in, 5, offset - 1, "gt", size, 0) : kline(in, 5, 0, "lt", size, 0);
        List<JsonObject> b = shown.isEmpty() ? new ArrayList<>() : withBack(in, 5, l(shown.get(shown.size() - 1), "KlTm") + 1, shown.size(), 20);
        List<JsonObject> out = new ArrayList<>();
        int prev = 0;
        for (int i = 0; i < b.size(); i++) {
            double hi = window(b, i, 20, "HiPri", "max"), lo = window(b, i, 20, "LoPri", "min"), k = hi > lo ? (d(b.get(i), "ClPri") - lo) / (hi - lo) : 0.5;
            int hold = k >= 0.8 ? 200 : k >= 0.6 ? 100 : k <= 0.2 ? -200 : k <= 0.4 ? -100 : 0, ddf = (int) Math.round(100 * k);
            int cmd = hold > 0 && prev <= 0 ? 1 : hold < 0 && prev >= 0 ? -1 : hold == 0 && prev > 0 ? 4 : hold == 0 && prev < 0 ? -4 : 0;
            prev = hold;
            if (i >= b.size() - shown.size()) out.add(o("time", l(b.get(i), "KlTm"), "hold", hold, "cmd", cmd, "ddf", ddf, "kdf", 100 - ddf));
        }
        return out;
    }

    /**
     * The buy/sell marks on the lmt bars of period minutes before end (seconds): the signals of the strategies the user is accepted
     * for, on that instrument, each on the bar it came in, as "BUY|SELL_OPEN|CLOSE".
     */
    static JsonObject marks(JsonObject u, String code, long end, int lmt, int period) {
        List<JsonObject> b = kline(inst(code), period, end, "lt", lmt, 0), l = new ArrayList<>();
        for (JsonObject st : objs(arr(data, "strategies"))) {
            if (u == null || !"ACCEPTED".equals(s(auth(u, s(st, "id")), "status"))) continue;
            for (JsonObject f : objs(arr(st, "feeds"))) {
                JsonObject c = "SIGNAL".equals(s(f, "type")) ? obj(f, "content") : null;
                if (c == null || !code.equals(s(c, "code"))) continue;
                long at = l(c, "dealTime") / 1000, bar = -1;
                for (JsonObject x : b) if (l(x, "KlTm") <= at) bar = l(x, "KlTm");
                if (bar >= 0 && at < end) l.add(o("dealTime", bar, "mark", ("LONG".equals(s(c, "direction")) ? "BUY_" : "SELL_") + s(c, "operation")));
            }
        }
        return page(l, 0, l.size());
    }

    // ---------------------------------------------------------------- trading

    static JsonObject account(Req r, boolean gated) {
        JsonObject u = r.user(), a = find(arr(data, "accounts"), "id", r.p.get("unit"));
        if (a == null || !uid(u).equals(s(a, "userId"))) throw fail(404, "404", "交易账户不存在");
        if (gated) {
            if (now() - l(a, "lastActive") > l(data, "tradeSessionMinutes") * 60000) throw fail(503, "503", "交易会话已过期，请重新登录");
            a.addProperty("lastActive", now());
            match(a);
        }
        return a;
    }

    static void tradingAllowed(JsonObject u) {
        if (!bool(obj(u, "attrs"), "enableTrading")) throw fail(403, "TRADING_DISABLED", "您的账号未开通交易功能");
    }

    static void phoneBound(JsonObject u) {
        String phone = s(obj(u, "attrs"), "phone");
        if (phone == null || phone.isEmpty()) throw fail(403, "PHONE_UNBOUND", "请先绑定手机号");
    }

    static boolean isLong(String dir) { return "LONG".equals(dir); }

    static String opposite(String dir) { return isLong(dir) ? "SHORT" : "LONG"; }

    static double ratio(JsonObject in, String dir) { return d(in, isLong(dir) ? "longMaRatio" : "shortMaRatio"); }

    static String subjectId(JsonObject in) { return "FUTURE." + s(in, "exch") + "." + s(in, "inst"); }

    static JsonObject position(JsonObject a, String code, String dir) {
        for (JsonObject p : objs(arr(a, "positions"))) if (code.equals(s(p, "code")) && dir.equals(s(p, "direction"))) return p;
        return null;
    }

    static long todayQuantity(JsonObject p) { return tradingDay().equals(s(p, "tradeDay")) ? l(p, "todayQuantity") : 0; }

    static List<JsonObject> pending(JsonObject a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : objs(arr(a, "entrustments"))) if ("ENTRUSTING".equals(s(e, "status"))) l.add(e);
        return l;
    }

    /** Lots of a position held back by pending close orders. */
    static long closing(JsonObject a, String code, String posDir) {
        long n = 0;
        for (JsonObject e : pending(a))
            if (code.equals(s(e, "code")) && !"OPEN".equals(s(e, "operation")) && posDir.equals(opposite(s(e, "direction")))) n += l(e, "quantity");
        return n;
    }

    static JsonObject funds(JsonObject a) {
        double floating = 0, margin = 0, frozen = 0;
        for (JsonObject p : objs(arr(a, "positions"))) {
            JsonObject in = inst(s(p, "code"));
            double px = last(s(p, "code")), q = d(p, "quantity"), vm = d(in, "volMul");
            floating += (px - d(p, "averagePrice")) * q * vm * (isLong(s(p, "direction")) ? 1 : -1);
            margin += px * q * vm * ratio(in, s(p, "direction"));
        }
        for (JsonObject e : pending(a)) if ("OPEN".equals(s(e, "operation"))) {
            JsonObject in = inst(s(e, "code"));
            frozen += d(e, "price") * (d(e, "quantity") - d(e, "dealQuantity")) * d(in, "volMul") * ratio(in, s(e, "direction"));
        }
        double equity = d(a, "balance") + floating;
        return o("currentInterest", r2(equity), "holdingProfit", r2(floating), "margin", r2(margin), "frozen", r2(frozen), "available", r2(equity - margin - frozen));
    }

    static JsonObject unit(JsonObject a) {
        JsonObject u = o("id", l(a, "id"), "name", s(a, "name"), "accountUsername", s(a, "accountUsername"), "broker", s(a, "broker"),
                "type", s(a, "type"), "status", s(a, "status"), "strategyId", a.has("strategyId") ? l(a, "strategyId") : null,
                "isDefault", bool(a, "isDefault"), "balance", d(a, "balance"), "closeProfit", d(a, "closeProfit"), "fee", d(a, "fee"));
        for (Map.Entry<String, JsonElement> e : funds(a).entrySet()) u.add(e.getKey(), e.getValue());
        JsonObject st = a.has("strategyId") ? find(arr(data, "strategies"), "id", s(a, "strategyId")) : null;
        if (st != null) { u.addProperty("strategyName", s(st, "name")); u.addProperty("strategyImg", s(st, "img")); u.add("strategyTags", st.get("tags")); }
        return u;
    }

    static JsonObject tpsl(JsonObject a, String code, String dir, String type) {
        for (JsonObject t : objs(arr(a, "tpsl")))
            if ("ENABLED".equals(s(t, "status")) && code.equals(s(t, "code")) && dir.equals(s(t, "direction")) && type.equals(s(t, "type"))) return t;
        return null;
    }

    static JsonObject positionJson(JsonObject a, JsonObject p) {
        String code = s(p, "code"), dir = s(p, "direction");
        JsonObject in = inst(code), tp = tpsl(a, code, dir, "TAKE_PROFIT"), sl = tpsl(a, code, dir, "STOP_LOSS");
        double px = last(code), vm = d(in, "volMul");
        long q = l(p, "quantity"), today = todayQuantity(p), held = closing(a, code, dir);
        return o("subjectId", subjectId(in), "subjectName", s(in, "instNm"), "inst", code, "market", s(in, "exch"), "direction", dir,
                "quantity", q, "available", q - held, "todayQuantity", today, "yesterdayQuantity", q - today,
                "yesterdayAvailable", Math.max(0, q - today - held), "yesterdaySensitive", "SHFE".equals(s(in, "exch")) || "INE".equals(s(in, "exch")),
                "averagePrice", d(p, "averagePrice"), "lsPrice", px, "holdingProfit", r2((px - d(p, "averagePrice")) * q * vm * (isLong(dir) ? 1 : -1)),
                "margin", r2(px * q * vm * ratio(in, dir)), "volMul", vm, "priTick", d(in, "priTick"), "decimalNum", l(in, "decimalNum"),
                "takeProfitEnabled", tp != null, "takeProfitPrice", tp == null ? null : d(tp, "price"),
                "stopLossEnabled", sl != null, "stopLossPrice", sl == null ? null : d(sl, "price"), "openTime", l(p, "openTime"));
    }

    static final Map<String, String> STATUS = new HashMap<>();
    static {
        String[] kv = {"ENTRUSTING", "已报", "WAITING", "待报", "PART_DEAL", "部分成交", "PART_CANCEL", "部成部撤", "CANCEL", "已撤单", "DEAL", "全部成交"};
        for (int i = 0; i < kv.length; i += 2) STATUS.put(kv[i], kv[i + 1]);
    }

    static JsonObject entrust(JsonObject a, JsonObject in, String dir, String op, String bidType, double price, long qty) {
        JsonObject e = o("id", ++seq, "accountUnitId", l(a, "id"), "code", s(in, "inst"), "instName", s(in, "instNm"), "market", s(in, "exch"),
                "subjectId", subjectId(in), "direction", dir, "operation", op, "bidType", bidType, "price", price, "quantity", qty,
                "dealQuantity", 0, "status", "ENTRUSTING", "createTime", now());
        arr(a, "entrustments").add(e);
        return e;
    }

    static void fill(JsonObject a, JsonObject e, double px) {
        String code = s(e, "code"), dir = s(e, "direction"), op = s(e, "operation");
        JsonObject in = inst(code);
        long q = l(e, "quantity") - l(e, "dealQuantity");
        double profit = 0, vm = d(in, "volMul");
        if ("OPEN".equals(op)) {
            JsonObject p = position(a, code, dir);
            if (p == null) { p = o("code", code, "direction", dir, "quantity", 0, "averagePrice", 0, "openTime", now()); arr(a, "positions").add(p); }
            long pq = l(p, "quantity");
            p.addProperty("averagePrice", r((d(p, "averagePrice") * pq + px * q) / (pq + q), 4));
            p.addProperty("todayQuantity", todayQuantity(p) + q);
            p.addProperty("quantity", pq + q);
            p.addProperty("tradeDay", tradingDay());
            double tp = d(e, "takeProfitPoint"), sl = d(e, "stopLossPoint"), sign = isLong(dir) ? 1 : -1;
            if (tp > 0) setTpsl(a, in, dir, "TAKE_PROFIT", tick(in, px + sign * tp), pq + q, "PERMANENT");
            if (sl > 0) setTpsl(a, in, dir, "STOP_LOSS", tick(in, px - sign * sl), pq + q, "PERMANENT");
        } else {
            String pd = opposite(dir);
            JsonObject p = position(a, code, pd);
            if (p == null || l(p, "quantity") < q) { e.addProperty("status", "CANCEL"); e.addProperty("remark", "可平仓位不足"); return; }
            long pq = l(p, "quantity"), today = todayQuantity(p), fromToday = "CLOSE_TODAY".equals(op) ? q : Math.max(0, q - (pq - today));
            profit = (px - d(p, "averagePrice")) * q * vm * (isLong(pd) ? 1 : -1);
            p.addProperty("todayQuantity", today - Math.min(today, fromToday));
            p.addProperty("tradeDay", tradingDay());
            p.addProperty("quantity", pq - q);
            if (pq == q) arr(a, "positions").remove(p);
        }
        double fee = d(in, "fee") * q;
        a.addProperty("balance", r2(d(a, "balance") + profit - fee));
        a.addProperty("closeProfit", r2(d(a, "closeProfit") + profit));
        a.addProperty("fee", r2(d(a, "fee") + fee));
        // The whole remaining quantity fills at once at one price. As a result, this code only
        // ever sets the ENTRUSTING, DEAL and CANCEL statuses, never PART_DEAL or PART_CANCEL. On
        // an exchange, an order can fill in several parts at different prices.
        e.addProperty("dealQuantity", l(e, "quantity"));
        e.addProperty("dealPrice", px);
        e.addProperty("status", "DEAL");
        arr(a, "deals").add(o("id", ++seq, "entrustmentId", l(e, "id"), "accountUnitId", l(a, "id"), "code", code, "instName", s(in, "instNm"),
                "market", s(in, "exch"), "subjectId", subjectId(in), "direction", dir, "operation", op, "price", px, "quantity", q,
                "fee", r2(fee), "profit", r2(profit), "dealTime", now()));
    }

    static JsonObject setTpsl(JsonObject a, JsonObject in, String dir, String type, double price, long qty, String ttl) {
        JsonObject t = tpsl(a, s(in, "inst"), dir, type);
        if (t == null) {
            t = o("id", ++seq, "code", s(in, "inst"), "direction", dir, "type", type, "status", "ENABLED", "createTime", now());
            arr(a, "tpsl").add(t);
        }
        t.addProperty("price", price);
        t.addProperty("quantity", qty);
        t.addProperty("ttl", ttl);
        return t;
    }

    /** Fills limit orders that the price has reached and fires take-profit/stop-loss orders. */
    static void match(JsonObject a) {
        // Matching runs only when a request passes the gated account check or places a limit
        // order, because only those paths call this method. An exchange matches continuously.
        // Here, a pending limit order or an enabled take-profit or stop-loss can sit unfilled
        // while the price crosses it between requests. Each check looks only at the last price at
        // call time, not at the path in between.
        for (JsonObject e : pending(a)) if ("LIMIT".equals(s(e, "bidType"))) {
            double px = last(s(e, "code"));
            boolean buy = isLong(s(e, "direction"));
            if (buy ? px <= d(e, "price") : px >= d(e, "price")) fill(a, e, buy ? Math.min(px, d(e, "price")) : Math.max(px, d(e, "price")));
        }
        for (JsonObject t : objs(arr(a, "tpsl"))) {
            if (!"ENABLED".equals(s(t, "status"))) continue;
            JsonObject p = position(a, s(t, "code"), s(t, "direction"));
            if ("DAY".equals(s(t, "ttl")) && !date(now() / 1000).equals(date(l(t, "createTime") / 1000))) { t.addProperty("status", "EXPIRED"); continue; }
            if (p == null) { t.addProperty("status", "INVALID"); continue; }
            double px = last(s(t, "code"));
            boolean lng = isLong(s(t, "direction")), takeProfit = "TAKE_PROFIT".equals(s(t, "type"));
            if (takeProfit == lng ? px >= d(t, "price") : px <= d(t, "price")) {
                long q = Math.min(l(t, "quantity"), l(p, "quantity") - closing(a, s(t, "code"), s(t, "direction")));
                if (q <= 0) continue;
                JsonObject e = entrust(a, inst(s(t, "code")), opposite(s(t, "direction")), "CLOSE", "MARKET", px, q);
                fill(a, e, px);
                t.addProperty("status", "TRIGGERED");
                t.addProperty("triggerTime", now());
                t.addProperty("triggerResult", "已触发，平仓" + q + "手，成交价" + px);
            }
        }
    }

    static JsonObject tpslJson(JsonObject t) {
        JsonObject j = t.deepCopy(), in = inst(s(t, "code"));
        j.addProperty("subjectId", subjectId(in));
        j.addProperty("subjectName", s(in, "instNm"));
        return j;
    }

    static JsonObject order(Req r) {
        JsonObject a = account(r, true), u = r.user(), b = r.b();
        tradingAllowed(u);
        JsonArray st = arr(a, "settlements");
        if (st.size() > 0 && !bool(st.get(st.size() - 1).getAsJsonObject(), "confirmed")) return o("code", "FAILED", "message", "请先确认结算单", "data", null);
        if ("STRATEGY".equals(s(a, "type")) && !"PAUSE".equals(s(a, "status"))) return o("code", "FAILED", "message", "当前交易账户暂时屏蔽手动操作", "data", null);
        JsonObject in = inst(s(b, "code"));
        if (l(in, "instType") == 1) throw fail(400, "400", "当前合约是主连合约暂不支持下单操作");
        String dir = s(b, "direction"), op = s(b, "operation") == null ? "OPEN" : s(b, "operation"), bid = "MARKET".equals(s(b, "bidType")) ? "MARKET" : "LIMIT";
        long qty = l(b, "quantity");
        if (!"LONG".equals(dir) && !"SHORT".equals(dir) || !op.matches("OPEN|CLOSE|CLOSE_TODAY") || qty <= 0) throw fail(400, "400", "委托参数错误");
        JsonObject qt = quote(in);
        double px = bid.equals("MARKET") ? d(qt, "LsPri") : d(b, "price") > 0 ? d(b, "price") : d(b, "userSetPrice");
        String why = null;
        if (px > d(qt, "UpLiPrice") || px < d(qt, "LoLiPrice")) why = "委托价格超出涨跌停板";
        else if (op.equals("OPEN") && px * qty * d(in, "volMul") * ratio(in, dir) + d(in, "fee") * qty > d(funds(a), "available")) why = "可用资金不足";
        else if (!op.equals("OPEN")) {
            JsonObject p = position(a, s(in, "inst"), opposite(dir));
            long can = p == null ? 0 : (op.equals("CLOSE_TODAY") ? todayQuantity(p) : l(p, "quantity")) - closing(a, s(in, "inst"), opposite(dir));
            if (qty > can) why = "可平仓位不足";
        }
        if (why != null) return o("code", "FAILED", "message", why, "data", null);
        JsonObject e = entrust(a, in, dir, op, bid, px, qty);
        e.addProperty("takeProfitPoint", d(b, "takeProfitPoint"));
        e.addProperty("stopLossPoint", d(b, "stopLossPoint"));
        // A market order fills at once at the quote's last price, with no slippage and no queue. A
        // limit order is matched immediately against the same last price, so one priced at or
        // through it fills in this same request.
        if (bid.equals("MARKET")) fill(a, e, px); else match(a);
        return o("code", "SUCCESS", "message", "DEAL".equals(s(e, "status")) ? "委托已成交" : "委托已提交", "data", o("accountUnitId", l(a, "id"), "id", l(e, "id")));
    }

    static JsonObject entrustJson(JsonObject e, boolean parse) {
        JsonObject j = e.deepCopy();
        if (parse) j.addProperty("statusName", STATUS.get(s(e, "status")));
        return j;
    }

    static List<JsonObject> newestFirst(JsonArray a, String timeKey) {
        List<JsonObject> l = objs(a);
        l.sort(Comparator.comparingLong((JsonObject x) -> l(x, timeKey)).reversed());
        return l;
    }

    static JsonObject latestSettlement(JsonObject a) {
        JsonArray st = arr(a, "settlements");
        if (st.size() == 0) throw fail(404, "404", "暂无结算单");
        return st.get(st.size() - 1).getAsJsonObject();
    }

    static JsonObject settlementJson(JsonObject a, JsonObject s) {
        JsonObject j = s.deepCopy();
        j.addProperty("unitId", l(a, "id"));
        j.addProperty("date", LocalDate.parse(s(s, "date"), DAY).atStartOfDay(CN).toInstant().toEpochMilli());
        j.addProperty("createTime", LocalDate.parse(s(s, "date"), DAY).atTime(18, 0).atZone(CN).toInstant().toEpochMilli());
        j.addProperty("content", "交易结算单(" + s(s, "date") + ") 账户 " + s(a, "accountUsername") + "\n" + s(s, "summary"));
        return j;
    }

    static List<JsonObject> userAccounts(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : objs(arr(data, "accounts"))) if (uid(u).equals(s(a, "userId"))) l.add(a);
        return l;
    }

    /** Accounts that a risk rule flags: 1 = positions without a stop-loss, 2 = cloud orders waiting on an expired trading session. */
    static List<JsonObject> riskAccounts(JsonObject u, int rule) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray off = arr(u, "riskDisabled");
        for (JsonObject a : userAccounts(u)) {
            if (off.contains(new JsonPrimitive(rule + ":" + l(a, "id")))) continue;
            long n = 0;
            if (rule == 1) { for (JsonObject p : objs(arr(a, "positions"))) if (tpsl(a, s(p, "code"), s(p, "direction"), "STOP_LOSS") == null) n++; }
            else if (now() - l(a, "lastActive") > l(data, "tradeSessionMinutes") * 60000) for (JsonObject t : objs(arr(a, "tpsl"))) if ("ENABLED".equals(s(t, "status"))) n++;
            if (n > 0) out.add(o("userRiskId", rule, "accountUnitId", l(a, "id"), "accountNo", s(a, "accountUsername"), "name", s(a, "name"), "num", n));
        }
        return out;
    }

    // ---------------------------------------------------------------- content

    static JsonObject strategy(String id) {
        JsonObject st = find(arr(data, "strategies"), "id", id);
        if (st == null) throw fail(404, "404", "策略不存在");
        return st;
    }

    static JsonObject auth(JsonObject u, String strategyId) {
        JsonElement a = u == null ? null : obj(u, "auth").get(strategyId);
        return a != null && a.isJsonObject() ? a.getAsJsonObject() : o("status", "NONE");
    }

    static void accepted(Req r, String strategyId) {
        if (!"ACCEPTED".equals(s(auth(r.user(), strategyId), "status"))) throw fail(403, "NO_PERMISSION", "您尚未开通该策略权限");
    }

    static boolean live(JsonObject lesson) { long n = now(); return n >= l(lesson, "startTime") && n < l(lesson, "endTime"); }

    static JsonObject lessonJson(JsonObject le) {
        JsonObject j = le.deepCopy();
        j.remove("hls");
        j.addProperty("broadcastStatus", live(le) ? "LIVE" : now() < l(le, "startTime") ? "NUSTART" : "RECORD");
        return j;
    }

    static JsonObject strategyJson(JsonObject st, JsonObject u) {
        JsonObject j = st.deepCopy(), au = auth(u, s(st, "id"));
        for (String k : new String[]{"positions", "deals", "feeds", "explains", "yields", "subscribeBase", "autoAccept", "author"}) j.remove(k);
        int subscribers = 0;
        for (JsonObject x : objs(arr(data, "users"))) if (s(auth(x, s(st, "id")), "status").matches("ACCEPTED|PENDING")) subscribers++;
        boolean liveNow = false;
        for (JsonElement c : arr(obj(st, "attrs"), "courses"))
            for (JsonObject le : objs(arr(data, "lessons"))) if (s(le, "courseId").equals(s(c.getAsJsonObject(), "id")) && live(le)) liveNow = true;
        j.addProperty("subscribeCount", l(st, "subscribeBase") + subscribers);
        j.addProperty("subscribeStatus", s(au, "status").matches("ACCEPTED|PENDING") ? "SUBSCRIBED" : "UNSUBSCRIBED");
        j.addProperty("tradingStatus", arr(st, "positions").size() > 0 ? "HOLDING" : "WAITING");
        j.addProperty("broadcastStatus", liveNow ? "LIVE" : "NUSTART");
        j.add("auth", au);
        return j;
    }

    static JsonObject feedJson(JsonObject st, JsonObject f) {
        JsonObject j = f.deepCopy();
        List<Long> times = new ArrayList<>();
        for (JsonObject x : objs(arr(st, "explains"))) if (s(x, "signalId").equals(s(f, "id"))) times.add(l(x, "publishTime"));
        JsonElement c = f.get("content");
        j.addProperty("content", c.isJsonPrimitive() ? c.getAsString() : GSON.toJson(c));
        j.addProperty("strategyId", l(st, "id"));
        j.addProperty("nickname", s(obj(st, "author"), "nickname"));
        j.addProperty("avatar", s(obj(st, "author"), "avatar"));
        j.add("body", o("explainTimes", times));
        return j;
    }

    static JsonObject community(String id) {
        JsonObject c = find(arr(data, "communities"), "id", id);
        if (c == null) throw fail(404, "404", "社区不存在");
        return c;
    }

    static JsonObject owner(String userId) {
        for (JsonObject c : objs(arr(data, "communities"))) if (c.has("owner") && userId.equals(s(obj(c, "owner"), "id"))) return c;
        return null;
    }

    static JsonObject articleJson(JsonObject a) {
        JsonObject j = a.deepCopy(), c = a.has("community") ? find(arr(data, "communities"), "id", s(a, "community")) : null;
        if (c != null && c.has("owner")) {
            JsonObject ow = obj(c, "owner");
            j.add("author", o("id", s(ow, "id"), "nickname", s(ow, "nickname"), "avatar", s(ow, "avatar"), "communityId", s(c, "id")));
        }
        String tag = arr(a, "tags").size() > 0 ? arr(a, "tags").get(0).getAsString() : s(a, "type");
        JsonObject type = find(arr(data, "communityTypes"), "code", tag);
        j.addProperty("typeName", type != null ? s(type, "title") : s(a, "type"));
        return j;
    }

    static JsonObject communityJson(JsonObject c) {
        JsonObject j = c.deepCopy();
        long normal = 0, brief = 0;
        for (JsonObject a : objs(arr(data, "articles"))) if (s(c, "id").equals(s(a, "community"))) { if ("BRIEF".equals(s(a, "type"))) brief++; else normal++; }
        obj(j, "metrics").addProperty("normalArticleCount", normal);
        obj(j, "metrics").addProperty("briefArticleCount", brief);
        j.remove("includes");
        return j;
    }

    static JsonObject feed(Req r, String communityId) {
        JsonObject c = community(communityId);
        List<String> members = new ArrayList<>(Collections.singletonList(communityId));
        for (JsonElement e : arr(c, "includes")) members.add(e.getAsString());
        List<String> types = r.qs("types");
        long ts = r.ql("timestamp", 0), limit = r.ql("limit", 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(arr(data, "articles"), "publishTime")) {
            boolean typed = types.isEmpty();
            for (String t : types) typed |= arr(a, "tags").contains(new JsonPrimitive(t));
            if (members.contains(s(a, "community")) && typed && (ts <= 0 || l(a, "publishTime") < ts))
                out.add(o("id", s(a, "id"), "type", arr(a, "tags").size() > 0 ? arr(a, "tags").get(0) : a.get("type"), "title", s(a, "title"), "timestamp", l(a, "publishTime"),
                        "priority", l(a, "priority"), "body", articleJson(a)));
        }
        return page(out, 0, limit);
    }

    static List<JsonObject> comments(String key) { return objs(arr(obj(data, "comments"), key)); }

    static JsonObject openAccount(JsonObject u) {
        return obj(obj(data, "openAccounts"), uid(u));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    static int versionPart(String[] v, int i) { String d = i < v.length ? v[i].replaceAll("\\D", "") : ""; return d.isEmpty() ? 0 : Integer.parseInt(d); }

    // ---------------------------------------------------------------- routes

    static void routes() {
        // ---- oauth, user, phone
        raw("GET", "oauth", "client-callback/wechat/qsb-app", r -> {
            for (JsonObject u : objs(arr(data, "users")))
                if (r.q("code") != null && arr(u, "wechatCodes").contains(new JsonPrimitive(r.q("code")))) {
                    String t = newToken(u);
                    u.addProperty("channel", r.q("t_appMarket"));
                    return o("token", t, "user", userJson(u, t));
                }
            throw fail(401, "401", "授权失败");
        });
        on("POST", "api", "login", r -> {
            String phone = r.bs("phone") != null ? r.bs("phone") : r.bs("username");
            for (JsonObject u : objs(arr(data, "users")))
                if (phone != null && phone.equals(s(obj(u, "attrs"), "phone")) && s(u, "password") != null && s(u, "password").equals(r.bs("password"))) {
                    String t = newToken(u);
                    return o("token", t, "user", userJson(u, t));
                }
            throw fail(401, "401", "账号或密码错误");
        });
        on("GET", "xgt_api", "me", r -> userJson(r.user(), r.token()));
        on("GET", "xgt_api", "sms-verify", r -> {
            String phone = r.q("phone");
            if (phone == null || !phone.matches("\\d{11}")) throw fail(400, "400", "请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000)), token = UUID.randomUUID().toString();
            arr(data, "sms").add(o("phone", phone, "code", code, "token", token, "usage", r.q("usage"), "voice", "true".equals(r.q("voice")), "expires", now() + 300000, "verified", false));
            SMS_OUTBOX.put(phone, code);
            // No message is sent. The code is only kept in SMS_OUTBOX and printed, so tests can
            // read it through lastSmsCode. The real service delivers it by SMS or voice call.
            System.out.println("StubServer " + ("true".equals(r.q("voice")) ? "voice" : "SMS") + " code for " + phone + ": " + code);
            return o("token", token);
        });
        on("POST", "xgt_api", "sms-verify", r -> {
            JsonObject sms = find(arr(data, "sms"), "token", r.bs("token"));
            boolean ok = sms != null && !bool(sms, "used") && now() < l(sms, "expires") && s(sms, "code").equals(r.bs("code"));
            if (ok) sms.addProperty("verified", true);
            return o("code", ok ? "SUCCESS" : "FAILED");
        });
        on("POST", "xgt_api", "my-profile/phone", r -> {
            JsonObject u = r.user(), sms = find(arr(data, "sms"), "token", r.bs("token"));
            String phone = r.bs("phone");
            if (sms == null || !bool(sms, "verified") || bool(sms, "used") || !s(sms, "phone").equals(phone)) throw fail(400, "400", "此验证码无效或已过期");
            for (JsonObject x : objs(arr(data, "users"))) if (x != u && phone.equals(s(obj(x, "attrs"), "phone"))) throw fail(400, "400", "该手机号已被其他账号绑定");
            sms.addProperty("used", true);
            String secret = phone.substring(0, 3) + "****" + phone.substring(7);
            obj(u, "attrs").addProperty("phone", phone);
            obj(u, "attrs").addProperty("phoneSecret", secret);
            return o("phoneSecret", secret);
        });

        // ---- configs, front page, notices, agreements, indicators
        on("GET", "xgt_api", "configs/{module}/{key}", r -> o("module", r.p.get("module"), "key", r.p.get("key"), "data", config(r.p.get("module") + "/" + r.p.get("key"))));
        on("GET", "api", "frontpage/ads/{location}", r -> {
            if (!obj(data, "ads").has(r.p.get("location"))) throw fail(404, "404", "广告位不存在");
            return obj(data, "ads").get(r.p.get("location"));
        });
        on("GET", "api", "frontpage/futures-contracts", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject in : objs(arr(data, "instruments"))) if (bool(in, "hot")) l.add(o("code", s(in, "inst"), "name", s(in, "instNm")));
            return page(l, 0, l.size());
        });
        on("GET", "api", "frontpage/notices", r -> {
            long cursor = r.ql("timestamp", r.ql("offset", 0)), limit = r.ql("limit", 10);
            String rec = r.q("recommendStatus");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : newestFirst(arr(data, "notices"), "publishTime"))
                if ((rec == null || rec.equals(s(n, "recommendStatus"))) && (cursor < 1e10 || l(n, "publishTime") < cursor)) l.add(n);
            return page(l, cursor < 1e10 ? cursor : 0, limit);
        });
        on("GET", "api", "message/count", r -> {
            long ts = r.ql("timestamp", 0), n = 0;
            if ("STRATEGY".equals(r.q("type"))) { for (JsonObject f : objs(arr(strategy(r.q("strategyId")), "feeds"))) if (l(f, "timestamp") > ts) n++; }
            else for (JsonObject x : objs(arr(data, "notices"))) if (l(x, "publishTime") > ts) n++;
            return o("msgCount", n);
        });
        on("GET", "api", "mine/agreements/{id}", r -> {
            JsonObject ag = obj(r.user(), "agreements");
            return o("id", r.p.get("id"), "status", ag.has(r.p.get("id")) ? s(ag, r.p.get("id")) : "NONEXIST");
        });
        on("PUT", "api", "mine/agreements/{id}", r -> {
            if (!obj(data, "agreements").has(r.p.get("id"))) throw fail(404, "404", "协议不存在");
            if (!"AGREED".equals(r.bs("status"))) throw fail(400, "400", "协议状态错误");
            obj(r.user(), "agreements").addProperty(r.p.get("id"), "AGREED");
            return o("id", r.p.get("id"), "status", "AGREED");
        });
        on("GET", "api", "public/agreements/{id}", r -> {
            JsonObject ag = obj(obj(data, "agreements"), r.p.get("id"));
            if (!ag.has("url")) throw fail(404, "404", "协议不存在");
            return o("id", r.p.get("id"), "title", s(ag, "title"), "url", s(ag, "url"));
        });
        on("GET", "api", "my-indicators", r -> {
            JsonObject u = r.userOrNull();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : objs(arr(data, "indicators")))
                l.add(o("name", s(i, "name"), "hasPermission", u != null && arr(u, "indicators").contains(i.get("name")), "masks", o("img", s(i, "mask"))));
            return el(l);
        });

        // ---- favourites and attentions
        on("GET", "xgt_api", "my-favorite-stocks", r -> {
            String type = r.q("type") == null ? "FUTURE" : r.q("type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : newestFirst(arr(r.user(), "favorites"), "createTime"))
                if (type.equals(s(f, "type"))) l.add(o("stock", o("id", s(f, "stockId")), "type", type, "topStatus", bool(f, "top") ? 1 : 0, "createTime", l(f, "createTime")));
            l.sort(Comparator.comparing((JsonObject f) -> f.get("topStatus").getAsInt() == 0));
            return page(l, r.ql("offset", 0), r.ql("limit", 1000));
        });
        on("POST", "xgt_api", "my-favorite-stocks", r -> {
            String id = r.q("stockId"), type = r.q("type") == null ? "FUTURE" : r.q("type");
            inst(id);
            JsonArray favs = arr(r.user(), "favorites");
            for (JsonObject f : objs(favs)) if (id.equals(s(f, "stockId")) && type.equals(s(f, "type"))) return new JsonPrimitive(id);
            favs.add(o("stockId", id, "type", type, "top", false, "createTime", now()));
            return new JsonPrimitive(id);
        });
        on("DELETE", "xgt_api", "my-favorite-stocks", r -> {
            List<String> ids = r.qs("stockId");
            String type = r.q("type") == null ? "FUTURE" : r.q("type");
            JsonArray favs = arr(r.user(), "favorites");
            for (JsonObject f : objs(favs)) if (ids.contains(s(f, "stockId")) && type.equals(s(f, "type"))) favs.remove(f);
            return new JsonPrimitive(String.join(",", ids));
        });
        Handler top = r -> {
            String type = r.q("type") == null ? "FUTURE" : r.q("type");
            for (JsonObject f : objs(arr(r.user(), "favorites")))
                if (s(f, "stockId").equals(r.q("stockId")) && type.equals(s(f, "type"))) { f.addProperty("top", r.method.equals("POST")); return new JsonPrimitive(r.q("stockId")); }
            throw fail(404, "404", "自选合约不存在");
        };
        on("POST", "xgt_api", "my-favorite-stocks/top-setting", top);
        on("DELETE", "xgt_api", "my-favorite-stocks/top-setting", top);
        Handler attention = r -> {
            JsonArray at = arr(r.user(), "attentions");
            JsonObject t = o("targetType", r.p.get("type"), "targetId", r.p.get("id"));
            at.remove(t);
            if (r.method.equals("PUT")) at.add(t);
            return o("targetType", r.p.get("type"), "targetId", r.p.get("id"), "status", r.method.equals("PUT") ? "ATTENTION" : "NONE");
        };
        on("PUT", "api", "my-favorites/{type}/{id}", attention);
        on("DELETE", "api", "my-favorites/{type}/{id}", attention);

        // ---- strategies
        on("GET", "api", "frontpage/strategy-categories", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : objs(arr(data, "strategyCategories"))) {
                List<JsonObject> sts = new ArrayList<>();
                for (JsonElement id : arr(c, "strategies")) sts.add(strategyJson(strategy(id.getAsString()), r.userOrNull()));
                l.add(o("name", s(c, "name"), "strategies", sts));
            }
            return page(l, 0, l.size());
        });
        on("GET", "api", "strategies/{id}", r -> strategyJson(strategy(r.p.get("id")), r.userOrNull()));
        on("POST", "api", "strategies/{id}/apply", r -> {
            JsonObject u = r.user(), st = strategy(r.p.get("id"));
            phoneBound(u);
            String status = s(auth(u, r.p.get("id")), "status");
            if (status.matches("ACCEPTED|PENDING")) return o("status", status, "message", status.equals("ACCEPTED") ? "您已开通该策略" : "申请审核中，请耐心等待");
            String next = bool(st, "autoAccept") ? "ACCEPTED" : "PENDING";
            obj(u, "auth").add(r.p.get("id"), o("status", next, "applyTime", now()));
            return o("status", next, "message", next.equals("ACCEPTED") ? "开通成功" : "申请已提交，请等待审核");
        });
        on("GET", "api", "strategies/{id}/daily-yield", r -> {
            JsonArray y = arr(strategy(r.p.get("id")), "yields");
            int n = (int) Math.min(y.size(), r.ql("limit", 365));
            List<JsonObject> l = new ArrayList<>();
            LocalDate d = LocalDate.parse(tradingDay(), DAY);
            for (int i = y.size() - 1; i >= y.size() - n; i--, d = prevTrading(d)) l.add(0, o("x", d.format(DateTimeFormatter.ofPattern("MM-dd")), "y", y.get(i).getAsDouble()));
            return page(l, 0, l.size());
        });
        on("GET", "api", "strategies/{id}/feeds", r -> {
            JsonObject st = strategy(r.p.get("id"));
            accepted(r, r.p.get("id"));
            List<String> types = r.qs("types");
            long ts = r.ql("timestamp", 0);
            boolean newer = "true".equals(r.q("newer"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : newestFirst(arr(st, "feeds"), "timestamp"))
                if ((types.isEmpty() || types.contains(s(f, "type"))) && (ts <= 0 || (newer ? l(f, "timestamp") > ts : l(f, "timestamp") < ts))) l.add(feedJson(st, f));
            return page(l, 0, r.ql("limit", 10));
        });
        on("GET", "api", "strategies/{id}/positions", r -> {
            JsonObject st = strategy(r.p.get("id"));
            accepted(r, r.p.get("id"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : objs(arr(st, "positions"))) {
                JsonObject in = inst(s(p, "code"));
                double px = last(s(p, "code"));
                l.add(o("code", s(p, "code"), "name", s(in, "instNm"), "direction", s(p, "direction"), "quantity", l(p, "quantity"),
                        "averagePrice", d(p, "averagePrice"), "lsPrice", px, "holdProfits", r2((px - d(p, "averagePrice")) * d(p, "quantity") * d(in, "volMul")),
                        "volMul", l(in, "volMul"), "openTime", l(p, "openTime")));
            }
            return page(l, 0, l.size());
        });
        on("GET", "api", "strategies/{id}/trading-logs", r -> {
            JsonObject st = strategy(r.p.get("id"));
            accepted(r, r.p.get("id"));
            long days = "WEEKLY".equals(r.q("period")) ? 7 : "MONTHLY".equals(r.q("period")) ? 30 : "3MONTHLY".equals(r.q("period")) ? 90 : 100000;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : newestFirst(arr(st, "deals"), "dealTime")) if (now() - l(x, "dealTime") <= days * 86400000L) {
                JsonObject j = x.deepCopy();
                j.addProperty("name", s(inst(s(x, "code")), "instNm"));
                l.add(j);
            }
            return page(l, r.ql("offset", 0), r.ql("limit", 10));
        });
        on("GET", "api", "public/strategies-explain", r -> {
            JsonObject st = strategy(r.q("strategyId"));
            List<JsonObject> l = new ArrayList<>();
            JsonObject users = new JsonObject();
            for (JsonObject x : newestFirst(arr(st, "explains"), "publishTime"))
                if (r.q("signalId") == null || r.q("signalId").equals(s(x, "signalId"))) {
                    l.add(x);
                    JsonObject c = owner(s(x, "authorId"));
                    if (c != null) users.add(s(x, "authorId"), o("id", s(c, "id"), "nickname", s(obj(c, "owner"), "nickname"), "avatar", s(obj(c, "owner"), "avatar")));
                }
            JsonObject pg = page(l, r.ql("offset", 0), r.ql("limit", 999));
            pg.add("_refs", o("users", users));
            return pg;
        });

        // ---- comments
        on("GET", "xgt_api", "comments/{type}/{id}/msg-count", r -> {
            long ts = r.ql("timestamp", 0), n = 0;
            for (JsonObject c : comments(r.p.get("type") + "/" + r.p.get("id"))) if (l(c, "createTime") > ts) n++;
            return o("msgCount", n);
        });
        on("GET", "xgt_api", "comments/{type}/{id}", r -> {
            if ("QSB-STRATEGY".equals(r.p.get("type"))) accepted(r, r.p.get("id"));
            long ts = r.ql("timestamp", 0);
            boolean gt = "gt".equals(r.q("op"));
            List<String> roles = r.qs("authorRole");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : newestFirst(arr(obj(data, "comments"), r.p.get("type") + "/" + r.p.get("id")), "createTime"))
                if ((roles.isEmpty() || roles.contains(s(obj(c, "author"), "role"))) && (ts <= 0 || (gt ? l(c, "createTime") > ts : l(c, "createTime") < ts))) l.add(c);
            if ("asc".equals(r.q("dir"))) Collections.reverse(l);
            l = new ArrayList<>(l.subList(0, (int) Math.min(l.size(), r.ql("limit", 10))));
            l.sort(Comparator.comparingLong(c -> l(c, "createTime")));
            return el(l);
        });
        on("POST", "xgt_api", "comments/{type}/{id}", r -> {
            JsonObject u = r.user();
            if ("QSB-STRATEGY".equals(r.p.get("type"))) accepted(r, r.p.get("id"));
            String content = r.bs("content");
            if (content == null || content.trim().isEmpty()) throw fail(400, "400", "请输入文字！");
            JsonObject c = o("id", ++seq, "objectType", r.p.get("type"), "objectId", r.p.get("id"),
                    "author", o("id", uid(u), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "role", "USER"),
                    "contentType", r.bs("contentType") == null ? "text" : r.bs("contentType"), "content", content.trim(), "createTime", now());
            arr(obj(data, "comments"), r.p.get("type") + "/" + r.p.get("id")).add(c);
            return c;
        });

        // ---- community, articles, courses
        on("GET", "xgt_api", "v2/communities/types", r -> arr(data, "communityTypes"));
        on("GET", "xgt_api", "v2/communities", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : objs(arr(data, "communities"))) if (c.has("owner")) l.add(communityJson(c));
            return page(l, r.ql("offset", 0), r.ql("limit", 100));
        });
        on("GET", "xgt_api", "communities/{id}", r -> communityJson(community(r.p.get("id"))));
        on("GET", "xgt_api", "communities/{id}/feeds", r -> feed(r, r.p.get("id")));
        on("GET", "xgt_api", "articles/{id}", r -> {
            JsonObject a = find(arr(data, "articles"), "id", r.p.get("id"));
            if (a == null) throw fail(404, "404", "文章不存在");
            return articleJson(a);
        });
        on("GET", "xgt_api", "courses/{id}/lessons", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject le : newestFirst(arr(data, "lessons"), "startTime")) if (s(le, "courseId").equals(r.p.get("id"))) l.add(lessonJson(le));
            if ("asc".equals(r.q("order"))) Collections.reverse(l);
            return page(l, r.ql("offset", 0), r.ql("limit", 10));
        });
        on("GET", "xgt_api", "lessons/{id}/webcast-streams", r -> {
            JsonObject le = find(arr(data, "lessons"), "id", r.p.get("id"));
            if (le == null) throw fail(404, "404", "课程不存在");
            if (!live(le)) throw fail(404, "404", now() < l(le, "startTime") ? "直播尚未开始" : "直播已结束");
            return o("lessonId", l(le, "id"), "hls", s(le, "hls"));
        });
        on("POST", "xgt_api", "complaints", r -> {
            JsonObject b = r.b();
            String phone = s(b, "phone");
            if (s(b, "name") == null || s(b, "name").trim().isEmpty() || phone == null || !phone.matches("\\d{11}")) throw fail(400, "400", "请填写称呼和有效手机号码");
            JsonObject c = b.deepCopy();
            c.addProperty("id", ++seq);
            c.addProperty("userId", uid(r.user()));
            c.addProperty("createTime", now());
            arr(data, "complaints").add(c);
            return o("id", l(c, "id"));
        });

        // ---- risk control
        on("GET", "api", "risk-control/mine/user-risks", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = new ArrayList<>();
            for (int rule = 1; rule <= 2; rule++) {
                String st = obj(u, "risk").has("" + rule) ? s(obj(u, "risk"), "" + rule) : "DISABLE";
                l.add(o("id", rule, "ruleId", rule, "status", st, "num", riskAccounts(u, rule).size()));
            }
            return el(l);
        });
        on("GET", "api", "risk-control/mine/user-risk-details/count", r -> el(riskAccounts(r.user(), (int) r.ql("userRiskId", 0))));
        on("PUT", "api", "risk-control/mine/user-risk-details/enable", r -> {
            JsonObject u = r.user();
            String key = l(r.b(), "userRiskId") + ":" + l(r.b(), "accountUnitId");
            arr(u, "riskDisabled").remove(new JsonPrimitive(key));
            if ("DISABLE".equals(r.bs("status"))) arr(u, "riskDisabled").add(key);
            return el(riskAccounts(u, (int) l(r.b(), "userRiskId")));
        });

        // ---- trading accounts
        on("GET", "trade", "my-account-units", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : userAccounts(r.user())) l.add(unit(a));
            return el(l);
        });
        on("POST", "trade", "my-account-units", r -> {
            JsonObject u = r.user(), b = r.b();
            phoneBound(u);
            tradingAllowed(u);
            JsonObject a = find(arr(data, "accounts"), "accountUsername", s(b, "username"));
            if (a == null || !s(a, "password").equals(s(b, "password")) || s(b, "broker") != null && !s(b, "broker").equals(s(a, "broker")))
                return o("code", "FAILED", "message", "交易账号或密码错误");
            if (s(a, "userId") != null && !uid(u).equals(s(a, "userId"))) return o("code", "FAILED", "message", "该交易账户已被其他用户绑定");
            a.addProperty("userId", uid(u));
            a.addProperty("lastActive", now());
            return o("code", "SUCCESS", "message", "登录成功", "accountUnitId", l(a, "id"));
        });
        on("PUT", "trade", "my-account-units/default", r -> {
            JsonObject u = r.user(), a = find(arr(data, "accounts"), "id", r.bs("accountUnitId"));
            if (a == null || !uid(u).equals(s(a, "userId"))) throw fail(404, "404", "交易账户不存在");
            for (JsonObject x : userAccounts(u)) x.addProperty("isDefault", x == a);
            return o("code", "SUCCESS", "message", "已设为默认账户");
        });
        on("GET", "trade", "my-account-units/settlements", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : userAccounts(r.user()))
                if (r.q("unitId") == null || r.q("unitId").equals(s(a, "id")))
                    for (JsonObject st : objs(arr(a, "settlements"))) if (r.q("date") == null || r.q("date").equals(s(st, "date"))) l.add(settlementJson(a, st));
            l.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
            return page(l, r.ql("offset", 0), r.ql("limit", 10));
        });
        Handler unitById = r -> unit(account(r, true));
        on("GET", "trade", "my-account-units/{unit}", unitById);
        on("POST", "trade", "my-account-units/{unit}/validation", r -> {
            JsonObject a = account(r, false);
            boolean ok = now() - l(a, "lastActive") <= l(data, "tradeSessionMinutes") * 60000;
            if (ok) a.addProperty("lastActive", now());
            return o("status", ok ? "SUCCESS" : "EXPIRED", "message", ok ? "交易会话有效" : "交易会话已过期，请重新登录");
        });
        on("PUT", "trade", "my-account-units/{unit}/password", r -> {
            JsonObject a = account(r, true), b = r.b();
            if (!s(a, "password").equals(s(b, "oldPassword"))) return o("code", "FAILED", "message", "原密码错误");
            if (s(b, "newPassword") == null || s(b, "newPassword").length() < 6 || !s(b, "newPassword").equals(s(b, "confirmPassword")))
                return o("code", "FAILED", "message", "两次输入的新密码不一致或少于6位");
            a.addProperty("password", s(b, "newPassword"));
            return o("code", "SUCCESS", "message", "密码修改成功");
        });
        on("POST", "trade", "my-account-units/{unit}/pause", r -> {
            JsonObject a = account(r, true);
            if (!"STRATEGY".equals(s(a, "type"))) return o("code", "FAILED", "message", "只有策略账户可以暂停");
            a.addProperty("status", "PAUSE");
            return o("code", "SUCCESS", "message", "策略暂停成功");
        });
        on("GET", "trade", "my-account-units/{unit}/details", r -> {
            JsonObject a = account(r, true), f = funds(a);
            double eq = d(f, "currentInterest");
            String[][] groups = {{"currentInterest", "动态权益", "balance", "静态权益", "holdingProfit", "持仓盈亏"},
                    {"available", "可用资金", "margin", "占用保证金", "frozen", "冻结资金"}, {"closeProfit", "平仓盈亏", "fee", "手续费"}};
            List<JsonObject> l = new ArrayList<>();
            for (String[] g : groups) {
                List<JsonObject> items = new ArrayList<>();
                for (int i = 0; i < g.length; i += 2) items.add(o("key", g[i], "name", g[i + 1], "value", String.format("%.2f", f.has(g[i]) ? d(f, g[i]) : d(a, g[i]))));
                l.add(o("items", items));
            }
            arr(l.get(1), "items").add(o("key", "risk", "name", "风险度", "value", String.format("%.2f%%", eq <= 0 ? 0 : d(f, "margin") * 100 / eq)));
            return el(l);
        });
        on("GET", "trade", "my-account-units/{unit}/positions", r -> {
            JsonObject a = account(r, true);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : objs(arr(a, "positions"))) {
                JsonObject j = positionJson(a, p);
                if ((r.q("subjectId") == null || r.q("subjectId").equals(s(j, "subjectId"))) && (r.q("direction") == null || r.q("direction").equals(s(j, "direction")))) l.add(j);
            }
            return page(l, 0, l.size());
        });
        on("GET", "trade", "my-account-units/{unit}/deals", r -> {
            List<JsonObject> l = newestFirst(arr(account(r, true), "deals"), "dealTime");
            return page(l, 0, l.size());
        });
        on("GET", "trade", "my-account-units/{unit}/entrustments", r -> {
            List<String> st = r.qs("status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : newestFirst(arr(account(r, true), "entrustments"), "createTime"))
                if (st.isEmpty() || st.contains(s(e, "status"))) l.add(entrustJson(e, !"false".equals(r.q("parseStatus"))));
            return page(l, 0, l.size());
        });
        on("POST", "trade", "my-account-units/{unit}/entrustments", StubServer::order);
        on("GET", "trade", "my-account-units/{unit}/entrustments/{id}", r -> {
            JsonObject e = find(arr(account(r, true), "entrustments"), "id", r.p.get("id"));
            if (e == null) throw fail(404, "404", "委托不存在");
            return entrustJson(e, true);
        });
        on("POST", "trade", "my-account-units/{unit}/entrustments/{id}/cancel", r -> {
            JsonObject e = find(arr(account(r, true), "entrustments"), "id", r.p.get("id"));
            if (e == null || !"ENTRUSTING".equals(s(e, "status"))) return o("code", "FAILED", "message", "该委托已成交或已撤销，无法撤单");
            e.addProperty("status", "CANCEL");
            return o("code", "SUCCESS", "message", "撤单成功");
        });
        on("GET", "trade", "my-account-units/{unit}/take-profit-or-stop-loss", r -> {
            List<String> st = r.qs("status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : newestFirst(arr(account(r, true), "tpsl"), "createTime")) if (st.isEmpty() || st.contains(s(t, "status"))) l.add(tpslJson(t));
            return page(l, r.ql("offset", 0), r.ql("limit", 10));
        });
        Handler setStop = r -> {
            JsonObject a = account(r, true), b = r.b();
            tradingAllowed(r.user());
            String sid = s(b, "subjectId"), code = sid == null ? s(b, "code") : sid.substring(sid.lastIndexOf('.') + 1), dir = s(b, "direction"), type = s(b, "type");
            JsonObject in = inst(code), p = dir == null ? null : position(a, code, dir);
            if (p == null || type == null || !type.matches("TAKE_PROFIT|STOP_LOSS")) return o("code", "FAILED", "message", "没有对应的持仓");
            if (r.method.equals("PUT") && tpsl(a, code, dir, type) == null) return o("code", "FAILED", "message", "委托不存在");
            long q = b.has("quantity") ? l(b, "quantity") : l(p, "quantity");
            double price = tick(in, d(b, "price")), px = last(code);
            if (q <= 0 || q > l(p, "quantity")) return o("code", "FAILED", "message", "超过可交易手数限制");
            if ((type.equals("TAKE_PROFIT") == isLong(dir)) ? price <= px : price >= px) return o("code", "FAILED", "message", "触发价格需在最新价" + (type.equals("TAKE_PROFIT") == isLong(dir) ? "之上" : "之下"));
            JsonObject t = setTpsl(a, in, dir, type, price, q, "DAY".equals(s(b, "ttl")) ? "DAY" : "PERMANENT");
            return o("code", "SUCCESS", "message", "设置成功", "data", tpslJson(t));
        };
        on("POST", "trade", "my-account-units/{unit}/take-profit-or-stop-loss", setStop);
        on("PUT", "trade", "my-account-units/{unit}/take-profit-or-stop-loss", setStop);
        on("DELETE", "trade", "my-account-units/{unit}/take-profit-or-stop-loss", r -> {
            JsonObject a = account(r, true);
            String sid = r.q("subjectId");
            JsonObject t = sid == null || r.q("direction") == null || r.q("type") == null ? null
                    : tpsl(a, sid.substring(sid.lastIndexOf('.') + 1), r.q("direction"), r.q("type"));
            if (t == null) return o("code", "FAILED", "message", "委托不存在");
            arr(a, "tpsl").remove(t);
            return o("code", "SUCCESS", "message", "取消委托成功");
        });
        on("GET", "trade", "my-account-units/{unit}/trading-logs-date", r -> {
            List<Long> days = new ArrayList<>();
            for (JsonObject x : newestFirst(arr(account(r, true), "deals"), "dealTime")) {
                long day = date(l(x, "dealTime") / 1000).atStartOfDay(CN).toInstant().toEpochMilli();
                if (!days.contains(day) && days.size() < r.ql("limit", 7)) days.add(day);
            }
            return el(days);
        });
        on("GET", "trade", "my-account-units/{unit}/trading-logs", r -> {
            String dt = r.q("date");
            if (dt == null) throw fail(400, "400", "缺少日期");
            LocalDate day = dt.matches("\\d{8}") ? LocalDate.parse(dt, DAY) : dt.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(dt) : date(Long.parseLong(dt) / 1000);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : newestFirst(arr(account(r, true), "deals"), "dealTime")) if (date(l(x, "dealTime") / 1000).equals(day)) l.add(x);
            return page(l, 0, r.ql("limit", 10));
        });
        on("GET", "trade", "my-account-units/{unit}/last-settlement", r -> {
            JsonObject a = account(r, false);
            return settlementJson(a, latestSettlement(a));
        });
        on("PUT", "trade", "my-account-units/{unit}/last-settlement/confirm", r -> {
            JsonObject a = account(r, false), st = latestSettlement(a);
            st.addProperty("confirmed", true);
            st.addProperty("confirmTime", now());
            return settlementJson(a, st);
        });

        // ---- open account (upload_info), upload, push binding, bury points
        raw("POST", "upload_info", "openAcount/submitFile/{op}", r -> {
            JsonObject u = r.user(), rec = openAccount(u), b = r.b();
            switch (r.p.get("op")) {
                case "ID_CARD":
                    if (arr(b, "urls").size() < 2) throw fail(400, "400", "请上传身份证正反面");
                    rec.add("idCardUrls", arr(b, "urls"));
                    break;
                case "APPLY_INFO":
                    if (s(b, "accountName") == null || s(b, "idNo") == null || !s(b, "idNo").matches("\\d{15}|\\d{17}[\\dXx]")) throw fail(400, "400", "户名或身份证号码格式错误");
                    rec.addProperty("accountName", s(b, "accountName"));
                    rec.addProperty("idNo", s(b, "idNo"));
                    rec.addProperty("applyTableNoSignUrl", "{base}/h5/apply-form");
                    break;
                case "REPORT_NO_SIGN":
                    if (arr(b, "urls").size() == 0) throw fail(400, "400", "缺少报告地址");
                    rec.add("reportUrls", arr(b, "urls"));
                    break;
                default:
                    throw fail(400, "400", "未知的提交类型");
            }
            rec.addProperty("step", r.p.get("op"));
            rec.addProperty("updateTime", now());
            return o("status", "SUCCESS", "message", "提交成功", "info", rec);
        });
        raw("GET", "upload_info", "openAcount/getCurrentInfo", r -> o("status", "SUCCESS", "message", "", "info", openAccount(r.user())));
        raw("POST", "upload_info", "openAcount/allComplete", r -> {
            JsonObject rec = openAccount(r.user());
            if (!rec.has("idCardUrls")) throw fail(400, "400", "请先上传身份证照片");
            if (!rec.has("idNo")) throw fail(400, "400", "请先填写开户申请表");
            if (!rec.has("reportUrls")) throw fail(400, "400", "请先扫描报告二维码");
            rec.addProperty("step", "COMPLETED");
            return o("status", "SUCCESS", "message", "资料已提交，请等待审核", "info", rec);
        });
        on("POST", "upload", "file", r -> {
            r.user();
            String ct = r.ex.getRequestHeaders().getFirst("Content-Type"), all = new String(r.raw, StandardCharsets.ISO_8859_1);
            if (ct == null || !ct.contains("boundary=")) throw fail(400, "400", "需要multipart上传");
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.substring(0, split).matches("(?s).*name=\"file\".*")) continue;
                String head = part.substring(0, split), fn = head.matches("(?s).*filename=\"([^\"]*)\".*") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : "file";
                String name = (++seq) + "-" + new String(fn.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceAll("[^\\w.\\-]", "_");
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                // Uploaded files live only in this process's FILES map, which start clears. They
                // are gone after a restart, unlike a storage service that keeps them.
                FILES.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                return new JsonPrimitive(GSON.toJson(o("url", "{base}/upload/files/" + name)));
            }
            throw fail(400, "400", "缺少文件");
        });
        on("GET", "upload", "files/{name}", r -> {
            byte[] f = FILES.get(r.p.get("name"));
            String n = r.p.get("name").toLowerCase();
            if (f == null && n.endsWith(".png") && GSON.toJson(data).contains("/upload/files/" + r.p.get("name"))) f = placeholder(r.p.get("name"));
            if (f == null) throw fail(404, "404", "文件不存在");
            r.out = f;
            r.outType = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return null;
        });
        on("GET", "h5", "{name}", r -> {
            JsonObject pages = obj(data, "pages");
            if (!pages.has(r.p.get("name"))) throw fail(404, "404", "页面不存在");
            r.out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + s(pages, r.p.get("name")) + "</body></html>").getBytes(StandardCharsets.UTF_8);
            r.outType = "text/html; charset=utf-8";
            return null;
        });
        raw("POST", "xpush", "api/qsb-app/device/token/binding", r -> {
            JsonObject b = r.b();
            String token = s(b, "deviceToken") != null ? s(b, "deviceToken") : s(b, "clientId");
            if (token == null || token.isEmpty()) return o("code", 0, "msg", "缺少设备标识");
            JsonArray bindings = arr(data, "pushBindings");
            JsonObject old = find(bindings, "deviceToken", token);
            if (old != null) bindings.remove(old);
            JsonObject nb = b.deepCopy();
            nb.addProperty("deviceToken", token);
            nb.addProperty("bindTime", now());
            bindings.add(nb);
            return o("code", 1, "msg", "绑定成功");
        });
        on("DELETE", "xpush", "api/qsb-app/device/token/unbinding", r -> {
            int n = 0;
            for (JsonObject x : objs(arr(data, "pushBindings")))
                if ((r.q("deviceToken") == null || r.q("deviceToken").equals(s(x, "deviceToken"))) && (r.q("userId") == null || r.q("userId").equals(s(x, "userId")))) {
                    arr(data, "pushBindings").remove(x);
                    n++;
                }
            return o("removed", n);
        });
        on("POST", "bury", "events", r -> {
            JsonArray events = arr(data, "events");
            int n = 0;
            if (r.json().isJsonArray()) for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                ev.addProperty("app", r.q("a")); ev.addProperty("platform", r.q("p")); ev.addProperty("version", r.q("v")); ev.addProperty("device", r.q("d"));
                events.add(ev);
                n++;
            }
            while (events.size() > 1000) events.remove(0);
            return o("count", n);
        });

        // ---- quote host and update check
        raw("POST", "ctp", "queryInstCode", r -> {
            String ver = r.bs("ver") != null ? r.bs("ver") : r.bs("Ver"), current = s(data, "instrumentsVersion");
            List<JsonObject> l = new ArrayList<>();
            if (!current.equals(ver)) for (JsonObject in : objs(arr(data, "instruments"))) {
                JsonObject c = in.deepCopy();
                c.remove("seed");
                c.addProperty("tradeTimeTs", tradeTimeTs(in));
                l.add(c);
            }
            return quoteData("Ver", current, "data", l);
        });
        raw("POST", "ctp", "queryMinline", r -> {
            JsonObject in = inst(r.bs("Ei"));
            long t = lastTraded(in, now() / 1000);
            List<JsonObject> l = bars(in, date(t), 1, t + 1);
            JsonObject f = l.get(0);
            return quoteData("Ei", s(in, "inst"), "Period", 1, "TrdDy", s(f, "TrdDy"), "data", l,
                    "Comm", o("PreClPri", d(f, "PreClPri"), "PreSePri", d(f, "PreSePri"), "TrdDy", s(f, "TrdDy"), "TradeTimeTs", tradeTimeTs(in)));
        });
        raw("POST", "ctp", "queryMinKline", r -> klineAnswer(r, -1));
        raw("POST", "ctp", "queryHisKline", r -> klineAnswer(r, -1));
        raw("POST", "ctp", "queryDayKline", r -> klineAnswer(r, 0));
        raw("POST", "ctp", "queryQuote", r -> {
            JsonElement ei = r.b().get("Ei");
            List<String> codes = ei == null ? new ArrayList<>() : ei.isJsonArray() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ei.getAsString().split(",")));
            if (ei != null && ei.isJsonArray()) for (JsonElement e : ei.getAsJsonArray()) codes.add(e.getAsString());
            List<JsonObject> l = new ArrayList<>();
            for (String c : codes) if (!c.trim().isEmpty()) l.add(quote(inst(c.trim())));
            return quoteData("TrdDy", tradingDay(), "data", l);
        });
        raw("GET", "indicators", "BXHG", r -> swashTurtle(inst(r.q("code")), r.ql("t", 0), (int) r.ql("limit", 300)));
        raw("GET", "indicators", "CLWG", r -> grid(inst(r.q("code")), r.ql("t", 0), (int) r.ql("limit", 300)));
        raw("GET", "futures", "{inst}/eye", r -> el(eye(inst(r.p.get("inst")), r.ql("offset", 0), (int) r.ql("size", 300))));
        on("GET", "api", "strategies/k-line/bs", r -> marks(r.userOrNull(), r.q("code"), r.ql("timestamp", now()) / 1000, (int) r.ql("limit", 300), (int) r.ql("kLineMin", 15)));
        raw("GET", "full_update", "", r -> {
            String v = r.q("versionName");
            JsonObject app = obj(data, "app");
            if (v == null || !v.matches("[\\d.]+")) return o("code", 400, "msg", "versionName错误");
            boolean need = compareVersions(v, s(app, "latestVersion")) < 0;
            return o("code", 200, "msg", "ok", "data", o("needUpdate", need, "latestVersion", s(app, "latestVersion"), "downloadUrl", s(app, "downloadUrl"),
                    "description", s(app, "description"), "forceUpdate", need && compareVersions(v, s(app, "minVersion")) < 0));
        });
    }
}
