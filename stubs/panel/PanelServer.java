// Stand-in for the app's IPTV panel server (Xtream-Codes-style player_api.php, streams, images, update APK, logout), serving stubs/panel/catalogue.json.
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public class PanelServer {
    static final int VOD_SECONDS = 120, LIVE_SECONDS = 20, TRAILER_SECONDS = 15, RADIO_SECONDS = 30, EPG_DAYS_AHEAD = 2;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> cat;
    private final Set<String> images = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private final List<Map<String, String>> requestHeaders = new ArrayList<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    private PanelServer(int port) throws IOException {
        cat = asMap(new Json(loadCatalogue()).parse());
        collectImages(cat);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "panel"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PanelServer start(int port) {
        try { return new PanelServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** Each served request as "METHOD /path?query", in order. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** The request headers (first value per name, names case-insensitive), parallel to {@link #requests()}. */
    public List<Map<String, String>> requestHeaders() { synchronized (requests) { return new ArrayList<>(requestHeaders); } }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        PanelServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    private static String loadCatalogue() throws IOException {
        try (InputStream in = PanelServer.class.getResourceAsStream("/panel/catalogue.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/panel/catalogue.json"), StandardCharsets.UTF_8);
    }

    private void collectImages(Object o) {
        if (o instanceof Map) ((Map<?, ?>) o).values().forEach(this::collectImages);
        else if (o instanceof List) ((List<?>) o).forEach(this::collectImages);
        else if (o instanceof String && ((String) o).startsWith("images/")) images.add(((String) o).substring(7));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), rq = ex.getRequestURI().getRawQuery();
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> h.put(k, v.isEmpty() ? "" : v.get(0)));
            synchronized (requests) { requests.add(ex.getRequestMethod() + " " + path + (rq == null ? "" : "?" + rq)); requestHeaders.add(h); }
            Map<String, String> q = query(rq);
            String[] p = path.substring(1).split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            if (p[0].equals("player_api.php")) api(ex, q);
            else if (p.length == 4 && List.of("live", "movie", "series").contains(p[0])) stream(ex, p[0], p[1], p[2], p[3]);
            else if (p.length == 6 && p[0].equals("timeshift")) timeshift(ex, p);
            else if (p.length == 2 && p[0].equals("radio") && find("radios", "id", id(p[1], ".mp3")) != null) media(ex, "audio/mpeg", mp3(RADIO_SECONDS));
            else if (p.length == 2 && p[0].equals("trailer") && hasTrailer(id(p[1], ".mp4"))) media(ex, "video/mp2t", ts(TRAILER_SECONDS));
            else if (p.length == 2 && p[0].equals("images") && images.contains(p[1])) send(ex, 200, "image/png", png(p[1]));
            else if (path.equals("/app/update.apk")) send(ex, 200, "application/vnd.android.package-archive", apk());
            else if (path.equals("/logout")) {
                // Logout keeps no session state: it only answers 200 or 404 by whether the user
                // name is in the catalogue, and it ignores the password.
                boolean known = list("users").stream().anyMatch(u -> s(u, "username").equals(q.get("user")));
                sendJson(ex, known ? 200 : 404, map("ok", known));
            } else text(ex, 404, "not found");
        } catch (Exception e) {
            text(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** "105.ts" with suffix ".ts" -> "105"; another suffix -> null. */
    private static String id(String file, String suffix) {
        return file.endsWith(suffix) ? file.substring(0, file.length() - suffix.length()) : null;
    }

    // ---------------------------------------------------------------- player_api.php

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> user = user(q.get("username"), q.get("password"));
        String action = q.getOrDefault("action", "");
        if (user == null) { sendJson(ex, action.isEmpty() ? 200 : 401, map("user_info", map("auth", 0))); return; }
        String c = q.get("category_id");
        Object out;
        switch (action) {
            case "": out = login(user); break;
            case "get_live_categories": out = categories("live_categories"); break;
            case "get_vod_categories": out = categories("vod_categories"); break;
            case "get_series_categories": out = categories("series_categories"); break;
            case "get_live_streams": out = liveStreams(c); break;
            case "get_vod_streams": out = vodStreams(c); break;
            case "get_series": out = seriesList(c); break;
            case "get_vod_info": out = vodInfo(q.get("vod_id")); break;
            case "get_series_info": out = seriesInfo(q.get("series_id")); break;
            case "get_simple_data_table": {
                Map<String, Object> ch = find("live_streams", "stream_id", q.get("stream_id"));
                out = map("epg_listings", ch == null ? new ArrayList<>() : epg(ch));
                break;
            }
            case "get_app_menu": out = list("menu"); break;
            case "get_radios": out = radios(); break;
            case "get_message":
                out = map("message", s(user, "message"), "update", Boolean.TRUE.equals(asMap(cat.get("update")).get("notify")),
                        "version", String.valueOf(versionCode()), "url_update", baseUrl() + "/app/update.apk");
                break;
            case "get_update": out = map("version_code", versionCode(), "url", baseUrl() + "/app/update.apk"); break;
            case "get_server": out = map("url", baseUrl()); break;
            default: sendJson(ex, 400, map("error", "unknown action " + action)); return;
        }
        sendJson(ex, 200, out);
    }

    private Object login(Map<String, Object> u) {
        long exp = n(u, "exp_date");
        return map("user_info", map("username", s(u, "username"), "auth", 1,
                "status", exp > System.currentTimeMillis() / 1000 ? "Active" : "Expired", "exp_date", String.valueOf(exp),
                "is_trial", s(u, "is_trial"), "active_cons", "0", "created_at", String.valueOf(n(u, "created_at")),
                "max_connections", s(u, "max_connections")));
    }

    private List<Object> categories(String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list(key)) out.add(map("category_id", s(c, "category_id"), "category_name", s(c, "category_name")));
        return out;
    }

    private List<Object> liveStreams(String category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ch : inCategory("live_streams", category))
            out.add(map("name", s(ch, "name"), "stream_id", n(ch, "stream_id"), "stream_icon", abs(s(ch, "icon")),
                    "epg_channel_id", s(ch, "epg_channel_id"), "category_id", s(ch, "category_id"), "tv_archive", n(ch, "tv_archive")));
        return out;
    }

    private List<Object> vodStreams(String category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : inCategory("movies", category))
            out.add(map("name", s(m, "name"), "stream_id", n(m, "stream_id"), "stream_icon", abs(s(m, "icon")), "rating", s(m, "rating"),
                    "added", s(m, "added"), "category_id", s(m, "category_id"), "plot", s(m, "plot")));
        return out;
    }

    private List<Object> seriesList(String category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> sr : inCategory("series", category)) {
            Map<String, Object> e = seriesFields(sr);
            e.put("series_id", n(sr, "series_id"));
            e.put("last_modified", s(sr, "last_modified"));
            out.add(e);
        }
        return out;
    }

    private Map<String, Object> seriesFields(Map<String, Object> sr) {
        double r = parseDouble(s(sr, "rating"));
        return map("name", s(sr, "name"), "cover", abs(s(sr, "cover")), "plot", s(sr, "plot"), "cast", s(sr, "cast"),
                "director", s(sr, "director"), "genre", s(sr, "genre"), "releaseDate", s(sr, "releaseDate"), "rating", s(sr, "rating"),
                "rating_5based", Math.round(r * 5) / 10.0, "backdrop_path", absList(sr.get("backdrop_path")),
                "youtube_trailer", abs(s(sr, "youtube_trailer")), "episode_run_time", s(sr, "episode_run_time"), "category_id", s(sr, "category_id"));
    }

    private Object vodInfo(String id) {
        Map<String, Object> m = find("movies", "stream_id", id);
        if (m == null) return map("info", new ArrayList<>());
        return map("info", map("name", s(m, "name"), "plot", s(m, "plot"), "movie_image", abs(s(m, "icon")),
                "youtube_trailer", abs(s(m, "youtube_trailer")), "releasedate", s(m, "releasedate"), "duration", s(m, "duration"),
                "genre", s(m, "genre"), "backdrop_path", absList(m.get("backdrop_path"))));
    }

    private Object seriesInfo(String id) {
        Map<String, Object> sr = find("series", "series_id", id);
        if (sr == null) return map("info", new ArrayList<>());
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Object so : (List<?>) sr.get("seasons")) {
            Map<String, Object> season = asMap(so);
            long num = n(season, "season");
            List<Object> eps = new ArrayList<>();
            for (Object eo : (List<?>) season.get("episodes")) {
                Map<String, Object> e = asMap(eo);
                // Each episode claims an mp4 container and a two-minute runtime, while stream()
                // serves any known episode id as the same 120-second transport stream, whatever
                // extension the URL carries.
                eps.add(map("id", s(e, "id"), "title", s(e, "title"), "container_extension", "mp4", "season", num,
                        "info", map("movie_image", abs(s(sr, "cover")),
                                "plot", s(sr, "name") + ", temporada " + num + ", episódio " + (eps.size() + 1) + ": " + s(e, "title") + ".",
                                "releasedate", s(season, "air_date"), "rating", s(sr, "rating"), "duration", "00:02:00")));
            }
            episodes.put(String.valueOf(num), eps);
        }
        return map("info", seriesFields(sr), "episodes", episodes);
    }

    private List<Object> radios() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list("radios"))
            out.add(map("id", n(r, "id"), "name", s(r, "name"), "stream_id", String.valueOf(n(r, "id")),
                    "stream_icon", abs(s(r, "icon")), "stream_url", "/radio/" + n(r, "id") + ".mp3"));
        return out;
    }

    /** Hour-long programmes from the archive window (or 1 day) back to EPG_DAYS_AHEAD ahead; titles cycle the channel's list. */
    private List<Object> epg(Map<String, Object> ch) {
        // The schedule is generated, not stored, in hour-aligned slots from days back to
        // EPG_DAYS_AHEAD ahead. A channel with no archive duration gets 1 + 2 days, which is 72
        // one-hour entries, and a slot's title index is its hour number modulo the size of the
        // title list.
        long now = System.currentTimeMillis() / 1000, hour = now - now % 3600;
        boolean archive = n(ch, "tv_archive") == 1;
        long days = Math.max(1, n(ch, "tv_archive_duration")), oldest = now - days * 86400;
        List<?> titles = (List<?>) ch.get("programmes");
        List<Object> out = new ArrayList<>();
        for (long start = hour - days * 86400; start < hour + EPG_DAYS_AHEAD * 86400; start += 3600) {
            long stop = start + 3600;
            String title = String.valueOf(titles.get((int) ((start / 3600) % titles.size())));
            String desc = title + " no canal " + s(ch, "name") + ".";
            out.add(map("id", n(ch, "stream_id") + "" + start / 3600, "epg_id", s(ch, "epg_channel_id"),
                    "title", b64(title), "start", fmt("yyyy-MM-dd HH:mm:ss", start), "end", fmt("yyyy-MM-dd HH:mm:ss", stop),
                    "description", b64(desc), "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(stop),
                    "has_archive", archive && stop <= now && start >= oldest ? 1 : 0));
        }
        return out;
    }

    // ---------------------------------------------------------------- streams

    private void stream(HttpExchange ex, String kind, String u, String pw, String file) throws IOException {
        if (user(u, pw) == null) { text(ex, 401, "unauthorized"); return; }
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        if (kind.equals("live")) {
            String ua = ex.getRequestHeaders().getFirst("User-Agent");
            if (ua == null || ua.isBlank() || !validJwt(ex.getRequestHeaders().getFirst("Authorization"))) {
                text(ex, 403, "forbidden");
                return;
            }
            if (!file.endsWith(".ts") || find("live_streams", "stream_id", id) == null) { text(ex, 404, "not found"); return; }
            // Unlike a live feed, the response is a finite 20-second placeholder, the same for
            // every channel, so playback ends after LIVE_SECONDS.
            media(ex, "video/mp2t", ts(LIVE_SECONDS));
            return;
        }
        boolean found = kind.equals("movie") ? find("movies", "stream_id", id) != null : episode(id);
        if (!found) { text(ex, 404, "not found"); return; }
        media(ex, "video/mp2t", ts(VOD_SECONDS));
    }

    /** /timeshift/U/P/<minutes>/<yyyy-MM-dd:HH-mm>/ID.ts: a past start inside the channel's archive window. */
    private void timeshift(HttpExchange ex, String[] p) throws IOException {
        if (user(p[1], p[2]) == null) { text(ex, 401, "unauthorized"); return; }
        Map<String, Object> ch = find("live_streams", "stream_id", id(p[5], ".ts"));
        int minutes = parseInt(p[3], 0);
        long start, now = System.currentTimeMillis() / 1000;
        try { start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").parse(p[4]).getTime() / 1000; } catch (ParseException e) { start = -1; }
        if (ch == null || n(ch, "tv_archive") != 1 || minutes <= 0 || start < 0 || start >= now
                || start < now - Math.max(1, n(ch, "tv_archive_duration")) * 86400) {
            text(ex, 404, "not found");
            return;
        }
        // The archive is not replayed: any accepted request gets the placeholder capped at
        // VOD_SECONDS, so a request for 30 minutes yields 120 seconds rather than 1800.
        media(ex, "video/mp2t", ts(Math.min(minutes * 60, VOD_SECONDS)));
    }

    /** Authorization: Bearer <HS256 JWT> signed with telmevel.token.key, with an exp (seconds) not in the past. */
    static boolean validJwt(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return false;
        String[] t = auth.substring(7).trim().split("\\.");
        if (t.length != 3) return false;
        try {
            Base64.Decoder d = Base64.getUrlDecoder();
            Map<String, Object> head = asMap(new Json(new String(d.decode(t[0]), StandardCharsets.UTF_8)).parse());
            Map<String, Object> claims = asMap(new Json(new String(d.decode(t[1]), StandardCharsets.UTF_8)).parse());
            if (!"HS256".equals(head.get("alg")) || !(claims.get("exp") instanceof Number)) return false;
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key comes from a system property, with a built-in fallback, so tokens only
            // pass when they are signed with the same key.
            mac.init(new SecretKeySpec(System.getProperty("telmevel.token.key", "telmevel-test-key-0123456789abcdef").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal((t[0] + "." + t[1]).getBytes(StandardCharsets.US_ASCII));
            return MessageDigest.isEqual(sig, d.decode(t[2]))
                    && ((Number) claims.get("exp")).longValue() >= System.currentTimeMillis() / 1000;
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private boolean episode(String id) {
        for (Map<String, Object> sr : list("series"))
            for (Object so : (List<?>) sr.get("seasons"))
                for (Object eo : (List<?>) asMap(so).get("episodes"))
                    if (s(asMap(eo), "id").equals(id)) return true;
        return false;
    }

    private boolean hasTrailer(String id) {
        Map<String, Object> m = find("movies", "stream_id", id);
        if (m == null) m = find("series", "series_id", id);
        return m != null && !s(m, "youtube_trailer").isEmpty();
    }

    /** Serves body, honouring a "bytes=a-" / "bytes=a-b" Range header. */
    private void media(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String r = ex.getRequestHeaders().getFirst("Range");
        if (r != null && r.matches("bytes=\\d+-\\d*")) {
            String[] se = r.substring(6).split("-", -1);
            long from = Long.parseLong(se[0]), to = se[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Long.parseLong(se[1]));
            // A start beyond the body or after the end answers 416 with no body. An end past the
            // last byte is clamped, so bytes=100-999999 on a 500-byte body returns bytes 100-499.
            if (from >= body.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, (int) from, (int) to + 1));
            return;
        }
        send(ex, 200, type, body);
    }

    // ---------------------------------------------------------------- placeholder media

    /** Silent MPEG-1 Layer III, 32 kbit/s, 32 kHz mono: 144-byte frames of 1152 samples (36 ms). */
    private static byte[] mp3Frame() {
        byte[] f = new byte[144];
        f[0] = (byte) 0xFF; f[1] = (byte) 0xFB; f[2] = 0x18; f[3] = (byte) 0xC0;
        return f;
    }

    private byte[] mp3(int seconds) {
        return media.computeIfAbsent("mp3" + seconds, k -> {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // 120 seconds gives 120*32000/1152 = 3333 whole frames; the integer division drops the
            // remainder, so the audio runs slightly short of the nominal length.
            for (int i = 0, n = seconds * 32000 / 1152; i < n; i++) o.writeBytes(mp3Frame());
            return o.toByteArray();
        });
    }

    /** MPEG transport stream: PAT, PMT (one MPEG audio stream on PID 0x100, also the PCR PID), PES packets of 10 silent frames with PTS and PCR. */
    private byte[] ts(int seconds) {
        return media.computeIfAbsent("ts" + seconds, k -> {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            int[] cc0 = {0}, ccPmt = {0}, cc = {0};
            byte[] pat = {0, 0, (byte) 0xB0, 0x0D, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0, 0, 0, 0, 0};
            byte[] pmt = {0, 2, (byte) 0xB0, 0x12, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0,
                    3, (byte) 0xE1, 0, (byte) 0xF0, 0, 0, 0, 0, 0};
            putCrc(pat); putCrc(pmt);
            int frames = seconds * 32000 / 1152;
            for (int f = 0; f < frames; f += 10) {
                // PAT and PMT are repeated every 100 frames (every tenth PES), each with its own
                // continuity counter, so the program tables recur about every 3.6 seconds of
                // audio.
                if (f % 100 == 0) { packets(o, 0, pat, -1, cc0); packets(o, 0x1000, pmt, -1, ccPmt); }
                int count = Math.min(10, frames - f);
                // One frame is 1152 samples at 32 kHz, which is 36 ms or 3240 ticks of the 90 kHz
                // clock. PTS starts at one second, and the PCR passed below trails it by 100 ms
                // (9000 ticks).
                long pts = 90000 + f * 3240L;
                ByteArrayOutputStream pes = new ByteArrayOutputStream();
                int len = 8 + count * 144;
                pes.writeBytes(new byte[]{0, 0, 1, (byte) 0xC0, (byte) (len >> 8), (byte) len, (byte) 0x80, (byte) 0x80, 5,
                        (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xFE) | 1),
                        (byte) (pts >> 7), (byte) (((pts << 1) & 0xFE) | 1)});
                for (int i = 0; i < count; i++) pes.writeBytes(mp3Frame());
                packets(o, 0x100, pes.toByteArray(), pts - 9000, cc);
            }
            return o.toByteArray();
        });
    }

    /** Splits payload into 188-byte TS packets; the first carries PCR when pcr >= 0; the last is filled with adaptation stuffing. */
    private static void packets(ByteArrayOutputStream o, int pid, byte[] pl, long pcr, int[] cc) {
        boolean first = true;
        for (int off = 0; off < pl.length; first = false) {
            int minAf = first && pcr >= 0 ? 8 : 0, take = Math.min(pl.length - off, 184 - minAf), af = 184 - take;
            o.write(0x47);
            o.write((first ? 0x40 : 0) | (pid >> 8));
            o.write(pid);
            o.write((af > 0 ? 0x30 : 0x10) | (cc[0]++ & 15));
            if (af > 0) {
                o.write(af - 1);
                int w = 0;
                if (af > 1) { o.write(minAf > 0 ? 0x10 : 0); w = 1; }
                if (minAf > 0) {
                    o.writeBytes(new byte[]{(byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) ((pcr & 1) << 7 | 0x7E), 0});
                    w += 6;
                }
                for (; w < af - 1; w++) o.write(0xFF);
            }
            o.write(pl, off, take);
            off += take;
        }
    }

    /** Writes the MPEG-2 CRC-32 of a PSI section (after the pointer byte) into its last four bytes. */
    private static void putCrc(byte[] b) {
        int c = -1;
        for (int i = 1; i < b.length - 4; i++) {
            c ^= (b[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) c = c < 0 ? (c << 1) ^ 0x04C11DB7 : c << 1;
        }
        for (int i = 0; i < 4; i++) b[b.length - 4 + i] = (byte) (c >>> (24 - 8 * i));
    }

    /** A 32x32 PNG in one colour taken from the name. */
    private byte[] png(String name) {
        return media.computeIfAbsent("png" + name, k -> {
            // Masking to 24 bits and OR-ing 0x404040 keeps each colour channel at 64 or more, so
            // no image comes out black, and the same name always gives the same colour.
            int rgb = name.hashCode() & 0xFFFFFF | 0x404040, w = 32;
            byte[] raw = new byte[w * (1 + 3 * w)];
            for (int y = 0, i = 0; y < w; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
            }
            Deflater z = new Deflater();
            z.setInput(raw);
            z.finish();
            byte[] buf = new byte[raw.length + 64];
            byte[] idat = Arrays.copyOf(buf, z.deflate(buf));
            z.end();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(o, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(o, "IDAT", idat);
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        });
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (byte[] b : new byte[][]{int4(data.length), t, data, int4((int) crc.getValue())}) o.writeBytes(b);
    }

    private static byte[] int4(int v) { return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}; }

    /** A small zip in the APK's place, naming the version it stands for. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\r\nVersion-Code: " + versionCode() + "\r\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- catalogue access

    private long versionCode() { return n(asMap(cat.get("update")), "version_code"); }

    private Map<String, Object> user(String name, String password) {
        if (name == null || password == null) return null;
        for (Map<String, Object> u : list("users"))
            if (s(u, "username").equals(name) && s(u, "password").equals(password)) return u;
        return null;
    }

    private List<Map<String, Object>> list(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) cat.getOrDefault(key, List.of())) out.add(asMap(o));
        return out;
    }

    /** The entries of a list in one category; all of them when the category is absent or empty. */
    private List<Map<String, Object>> inCategory(String key, String category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(key)) if (category == null || category.isEmpty() || s(e, "category_id").equals(category)) out.add(e);
        return out;
    }

    private Map<String, Object> find(String key, String field, String value) {
        if (value == null) return null;
        for (Map<String, Object> e : list(key)) if (s(e, field).equals(value)) return e;
        return null;
    }

    private String abs(String path) { return path.isEmpty() || path.startsWith("http") ? path : baseUrl() + "/" + path; }

    private List<Object> absList(Object o) {
        List<Object> out = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<?>) o) out.add(abs(String.valueOf(e)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    private static String s(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : v.toString(); }

    private static long n(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : parseInt(s(m, k), 0);
    }

    private static int parseInt(String v, int dflt) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; } }

    private static double parseDouble(String v) { try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; } }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String fmt(String pattern, long epochSeconds) { return new SimpleDateFormat(pattern).format(new Date(epochSeconds * 1000)); }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    // ---------------------------------------------------------------- HTTP + JSON

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void text(HttpExchange ex, int code, String msg) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, int code, Object o) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { sb.append(sep); sep = ","; string(sb, String.valueOf(e.getKey())); sb.append(':'); write(sb, e.getValue()); }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object e : (List<?>) o) { sb.append(sep); sep = ","; write(sb, e); }
            sb.append(']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            string(sb, o.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    /** A small recursive-descent JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object parse() { Object v = value(); ws(); if (i != s.length()) throw error(); return v; }

        private Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (peek('}')) return m;
                do { ws(); String k = str(); ws(); expect(':'); m.put(k, value()); ws(); } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (peek(']')) return l;
                do { l.add(value()); ws(); } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return str();
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw error();
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String str() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            }
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean peek(char c) { boolean at = i < s.length() && s.charAt(i) == c; if (at) i++; return at; }

        private void expect(char c) { if (!peek(c)) throw error(); }

        private IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }
    }
}
