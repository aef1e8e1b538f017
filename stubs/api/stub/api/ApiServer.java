// Stand-in for the app's REST API server (gmc.NourSite). It runs in the test JVM on a free
// localhost port, serves the endpoints the app calls from the catalogue in seed.json, and keeps
// users, registrations, likes and purchases in memory.
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer implements HttpHandler {

    static final String PROPERTY = "selvetra.api";
    static final String PATH = "/rbt/api/";
    static ApiServer server;

    final HttpServer http;
    final String base;
    final Random random = new Random();

    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> operators = new ArrayList<>();
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> artists = new ArrayList<>();
    final List<JSONObject> albums = new ArrayList<>();
    final List<JSONObject> songs = new ArrayList<>();
    final List<JSONObject> wallpapers = new ArrayList<>();
    final List<JSONObject> slides = new ArrayList<>();

    // deviceID -> GCM registration id (notifyReg)
    final Map<String, String> registrations = new HashMap<>();
    // phone number or e-mail -> last text sent to it (sms, resetPassword)
    final Map<String, String> outbox = new HashMap<>();
    // "img:<id>" or "audio:<id>" -> ids of the users who like it
    final Map<String, Set<Integer>> likes = new HashMap<>();
    // "<userID>|<shortcode>|<msg>": purchases the operator's billing reported paid
    final Set<String> paid = new HashSet<>();
    // userID -> "<songID>:rbt" / "<songID>:rt", newest first (the wallet)
    final Map<Integer, List<String>> carts = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /**
     * Starts the server once per class loader and points the app at it through the
     * "selvetra.api" system property, which gmc.NourSite reads. Returns the base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(PROPERTY, server.base);
        return server.base;
    }

    /**
     * Test-only: the operator's billing reports that the user paid for the SMS "msg" sent to
     * "shortcode". A song's RBT/RT code goes into the user's wallet; a wallpaper's code unlocks its
     * download. Returns false when the code names no item.
     */
    public static boolean markPaid(int userID, String shortcode, String msg) {
        ApiServer s = get();
        synchronized (s) {
            return s.pay(userID, shortcode, msg);
        }
    }

    /** Test-only: the server back at its seed, as each test's application starts. */
    public static void reset() {
        ApiServer s = get();
        synchronized (s) {
            for (List<JSONObject> list : Arrays.asList(s.users, s.operators, s.categories, s.artists,
                    s.albums, s.songs, s.wallpapers, s.slides)) {
                list.clear();
            }
            s.registrations.clear();
            s.outbox.clear();
            s.likes.clear();
            s.paid.clear();
            s.carts.clear();
            try {
                s.loadSeed();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Test-only: the last text sent by SMS to a number or by e-mail to an address, or null. */
    public static String lastMessage(String to) {
        ApiServer s = get();
        synchronized (s) {
            return s.outbox.get(to);
        }
    }

    /** Test-only: the GCM id that notifyReg stored for a device, or null. */
    public static String registration(String deviceID) {
        ApiServer s = get();
        synchronized (s) {
            return s.registrations.get(deviceID);
        }
    }

    /** Test-only: the stored record of a user (JSON text), or null. */
    public static String user(String email) {
        ApiServer s = get();
        synchronized (s) {
            JSONObject u = s.userByEmail(email);
            return u == null ? null : u.toString();
        }
    }

    static ApiServer get() {
        start();
        return server;
    }

    ApiServer() throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
        // The dispatcher thread takes its daemon flag from the thread that starts it, so a JVM
        // that is done does not wait for the server.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void loadSeed() throws IOException {
        String path = System.getProperty("user.dir") + "/stubs/api/stub/api/seed.json";
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            JSONObject seed = new JSONObject(text);
            addAll(users, seed.getJSONArray("users"));
            addAll(operators, seed.getJSONArray("operators"));
            addAll(categories, seed.getJSONArray("categories"));
            addAll(artists, seed.getJSONArray("artists"));
            addAll(albums, seed.getJSONArray("albums"));
            addAll(songs, seed.getJSONArray("songs"));
            addAll(wallpapers, seed.getJSONArray("wallpapers"));
            addAll(slides, seed.getJSONArray("slides"));
        } catch (JSONException e) {
            throw new IOException("bad seed " + path, e);
        }
    }

    static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
    }

    //*************************** HTTP ***************************//

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.startsWith(PATH)) {
                code = 404;
                body = error("not found").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                List<String> seg = new ArrayList<>();
                for (String s : raw.substring(PATH.length()).split("/")) {
                    seg.add(URLDecoder.decode(s, "UTF-8"));
                }
                if (seg.get(0).equals("files") && seg.size() == 3) {
                    body = file(seg.get(1), seg.get(2));
                    if (body == null) {
                        code = 404;
                        body = error("not found").toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = seg.get(1).equals("img") ? "image/png" : "audio/wav";
                    }
                } else {
                    Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                    if (ex.getRequestMethod().equals("POST")) {
                        params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                    }
                    Object reply;
                    synchronized (this) {
                        reply = route(ex.getRequestMethod(), seg, params,
                                ex.getRequestHeaders().getFirst("userNumber"));
                    }
                    if (reply == null) {
                        code = 404;
                        reply = error("unknown endpoint");
                    } else if (reply instanceof Integer) {
                        code = (Integer) reply;
                        reply = error("method not allowed");
                    }
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = ("{\"error\":true,\"message\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static final Set<String> POSTS = new HashSet<>(Arrays.asList(
            "signup", "login", "resetPassword", "newPassword", "notifyReg", "like",
            "ClearHistory", "InsertRbtPurchase"));

    /** Returns the reply (JSONObject or JSONArray), an HTTP status for a wrong method, or null. */
    Object route(String method, List<String> seg, Map<String, String> p, String userNumber)
            throws JSONException {
        String name = seg.get(0);
        if (!method.equals(POSTS.contains(name) ? "POST" : "GET")) return 405;
        switch (name) {
            case "Main":
                return main(num(seg, 1));
            case "op":
                return operatorList();
            case "sms":
                return sms(userNumber);
            case "updatePhone":
                return updatePhone(str(seg, 1), num(seg, 2));
            case "updateOP":
                return updateOP(num(seg, 1), num(seg, 2));
            case "signup":
                return signup(p.get("name"), p.get("email"), p.get("password"), p.get("phone"));
            case "login":
                return login(p.get("email"), p.get("password"));
            case "resetPassword":
                return resetPassword(p.get("email"));
            case "newPassword":
                return newPassword(p.get("email"), p.get("password"));
            case "notifyReg":
                return notifyReg(p.get("deviceID"), p.get("gcmID"), p.get("type"));
            case "TopRate":
                return songList(byInt("rate", "downloads"), seg);
            case "MostDownloads":
                return songList(byInt("downloads", "rate"), seg);
            case "RecentDownloads":
                return songList(byText("last"), seg);
            case "ForYou":
                return songList(byText("added"), seg);
            case "peopleChoice":
                return songList(byLikes(), seg);
            case "topweek":
                return songList(byInt("week", "downloads"), seg);
            case "AudioByCat":
                return audioByCat(num(seg, 1), num(seg, 3), num(seg, 4));
            case "SearchAudio":
                return searchAudio(str(seg, 1), num(seg, 3));
            case "Searchartists":
                return searchArtists(str(seg, 1));
            case "artists":
                return seg.size() >= 4 ? artistPage(num(seg, 1), num(seg, 2)) : artist(num(seg, 1));
            case "Album":
                return album(num(seg, 1));
            case "SingleAudio":
                return singleAudio(num(seg, 1), num(seg, 3));
            case "UserCart":
                return userCart(num(seg, 1), num(seg, 3), num(seg, 4));
            case "ClearHistory":
                return clearHistory(parse(p.get("userid")), p.get("audioID"));
            case "like":
                return like(parse(p.get("user_id")), parse(p.get("content_id")), p.get("type"));
            case "Wallpaper":
                return wallpaperList(num(seg, 1), num(seg, 2), num(seg, 3), num(seg, 4));
            case "Walldownload":
                return wallDownload(num(seg, 1), num(seg, 2));
            case "InsertRbtPurchase":
                return insertRbtPurchase(parse(p.get("userid")), parse(p.get("audioID")), p.get("type"));
            default:
                return null;
        }
    }

    static String str(List<String> seg, int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    static int num(List<String> seg, int i) {
        return parse(str(seg, i));
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    //*************************** users ***************************//

    JSONObject userByEmail(String email) {
        if (email == null) return null;
        for (JSONObject u : users) {
            if (u.optString("email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    JSONObject userById(int id) {
        return find(users, id);
    }

    JSONObject operatorByPhone(String phone) {
        for (JSONObject op : operators) {
            JSONArray prefixes = op.optJSONArray("prefixes");
            for (int i = 0; i < prefixes.length(); i++) {
                if (phone.startsWith(prefixes.optString(i))) return op;
            }
        }
        return null;
    }

    JSONObject userReply(JSONObject u) throws JSONException {
        JSONObject op = find(operators, u.optInt("opID"));
        JSONObject success = new JSONObject()
                .put("UserID", u.getInt("id"))
                .put("email", u.getString("email"))
                .put("opID", u.optInt("opID"))
                .put("CountryCode", op == null ? "IQ" : op.getString("country"))
                .put("opName", op == null ? "" : op.getString("name"))
                .put("name", u.optString("name"));
        return ok().put("success", success);
    }

    JSONObject signup(String name, String email, String password, String phone) throws JSONException {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return error("email and password are required");
        }
        if (userByEmail(email) != null) return error("email already registered");
        int id = 1;
        for (JSONObject u : users) id = Math.max(id, u.getInt("id") + 1);
        String number = phone == null ? "0" : phone;
        JSONObject op = operatorByPhone(number);
        JSONObject u = new JSONObject()
                .put("id", id)
                .put("name", name == null ? "" : name)
                .put("email", email.trim())
                .put("password", password)
                .put("phone", number)
                .put("opID", op == null ? 0 : op.getInt("id"));
        users.add(u);
        return userReply(u);
    }

    JSONObject login(String email, String password) throws JSONException {
        JSONObject u = userByEmail(email);
        if (u == null || !u.getString("password").equals(password)) {
            return error("wrong email or password");
        }
        return userReply(u);
    }

    String code() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    JSONObject resetPassword(String email) throws JSONException {
        JSONObject u = userByEmail(email);
        if (u == null) return error("no such email");
        String code = code();
        outbox.put(u.getString("email"), "Selvetra: " + code);
        return ok().put("code", code);
    }

    JSONObject newPassword(String email, String password) throws JSONException {
        JSONObject u = userByEmail(email);
        if (u == null || password == null || password.isEmpty()) return error("no such email");
        u.put("password", password);
        return ok();
    }

    JSONObject sms(String number) throws JSONException {
        if (number == null || !number.matches("[0-9]{8,15}")) return error("bad number");
        String code = code();
        outbox.put(number, "Selvetra: " + code);
        return ok().put("code", code);
    }

    JSONArray operatorList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject op : operators) {
            list.put(new JSONObject()
                    .put("operatorID", op.getInt("id"))
                    .put("operatorName", op.getString("name"))
                    .put("country", op.getString("country")));
        }
        return list;
    }

    JSONObject updatePhone(String phone, int userID) throws JSONException {
        JSONObject u = userById(userID);
        JSONObject op = operatorByPhone(phone);
        if (op == null) return error("no operator for this number");
        // A phone-only user (the sign-in choice's phone tile, userID -1) has nothing to store.
        if (u != null) u.put("phone", phone).put("opID", op.getInt("id"));
        return ok().put("opid", op.getInt("id")).put("opName", op.getString("name"));
    }

    JSONObject updateOP(int opID, int userID) throws JSONException {
        JSONObject u = userById(userID);
        if (find(operators, opID) == null) return error("no such operator");
        if (u != null) u.put("opID", opID);
        return ok();
    }

    JSONObject notifyReg(String deviceID, String gcmID, String type) throws JSONException {
        if (deviceID == null || gcmID == null || gcmID.isEmpty()) return error("deviceID and gcmID are required");
        registrations.put(deviceID, gcmID);
        return ok();
    }

    //*************************** catalogue ***************************//

    static JSONObject find(List<JSONObject> list, int id) {
        for (JSONObject o : list) {
            if (o.optInt("id") == id) return o;
        }
        return null;
    }

    String img(String name) {
        return base + "files/img/" + name + ".png";
    }

    int likeCount(String key, int seedLikes) {
        Set<Integer> set = likes.get(key);
        return seedLikes + (set == null ? 0 : set.size());
    }

    boolean likedBy(String key, int userID) {
        Set<Integer> set = likes.get(key);
        return set != null && set.contains(userID);
    }

    int count(List<JSONObject> list, String key, int id) {
        int n = 0;
        for (JSONObject o : list) {
            if (o.optInt(key) == id) n++;
        }
        return n;
    }

    int artistOf(JSONObject song) {
        return find(albums, song.optInt("album")).optInt("artist");
    }

    JSONObject artistJson(JSONObject a) throws JSONException {
        int songCount = 0;
        for (JSONObject s : songs) {
            if (artistOf(s) == a.getInt("id")) songCount++;
        }
        return new JSONObject()
                .put("id", a.getInt("id"))
                .put("name", a.getString("name"))
                .put("country", a.getString("country"))
                .put("img", img("artist_" + a.getInt("id")))
                .put("albums", count(albums, "artist", a.getInt("id")))
                .put("songs", songCount);
    }

    JSONObject albumJson(JSONObject al) throws JSONException {
        return new JSONObject()
                .put("id", al.getInt("id"))
                .put("name", al.getString("name"))
                .put("songs", count(songs, "album", al.getInt("id")))
                .put("img", img("album_" + al.getInt("id")));
    }

    boolean bought(int userID, int songID) {
        List<String> cart = carts.get(userID);
        return cart != null && (cart.contains(songID + ":rbt") || cart.contains(songID + ":rt"));
    }

    /** One song as gmc.getAudioByObject reads it; userID > 0 adds that user's like and purchase. */
    JSONObject audioJson(JSONObject s, int userID) throws JSONException {
        int id = s.getInt("id");
        JSONObject al = find(albums, s.getInt("album"));
        JSONObject ar = find(artists, al.getInt("artist"));
        JSONObject rbt = s.getJSONObject("rbt");
        JSONObject rt = s.optJSONObject("rt");
        JSONObject o = new JSONObject()
                .put("id", id)
                .put("name", s.getString("name"))
                .put("catID", s.getInt("cat"))
                .put("Preview_Track", base + "files/audio/preview_" + id + ".wav")
                .put("FullTrack", base + "files/audio/full_" + id + ".wav")
                .put("shortcode_type", "sms")
                .put("shortcode_rbt", rbt.getString("shortcode"))
                .put("Msg_rbt", rbt.getString("msg"))
                .put("price_rbt", rbt.getString("price"))
                .put("HasRT", rt != null)
                .put("shortcode_rt", rt == null ? "" : rt.getString("shortcode"))
                .put("Msg_rt", rt == null ? "" : rt.getString("msg"))
                .put("price_rt", rt == null ? "" : rt.getString("price"))
                .put("currency", "د.ع")
                .put("artID", ar.getInt("id"))
                .put("artName", ar.getString("name"))
                .put("artCountry", ar.getString("country"))
                .put("ArtistImg", img("artist_" + ar.getInt("id")))
                .put("albumID", al.getInt("id"))
                .put("albumName", al.getString("name"))
                .put("albumImage", img("album_" + al.getInt("id")))
                .put("country", ar.getString("country"))
                .put("TopRate", s.getInt("rate"))
                .put("downloadCount", s.getInt("downloads"))
                .put("likes", likeCount("audio:" + id, s.optInt("likes")));
        if (userID > 0) {
            o.put("userlike", likedBy("audio:" + id, userID) ? 1 : 0);
            o.put("purchase", bought(userID, id) ? 1 : 0);
        }
        return o;
    }

    Comparator<JSONObject> byInt(final String key, final String then) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = b.optInt(key) - a.optInt(key);
                return c != 0 ? c : b.optInt(then) - a.optInt(then);
            }
        };
    }

    Comparator<JSONObject> byText(final String key) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key).compareTo(a.optString(key));
            }
        };
    }

    Comparator<JSONObject> byLikes() {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return likeCount("audio:" + b.optInt("id"), b.optInt("likes"))
                        - likeCount("audio:" + a.optInt("id"), a.optInt("likes"));
            }
        };
    }

    static <T> List<T> page(List<T> list, int limit, int page) {
        if (limit < 1) limit = 20;
        if (page < 1) page = 1;
        int from = Math.min(list.size(), (page - 1) * limit);
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    JSONObject audios(List<JSONObject> list, int userID) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject s : list) array.put(audioJson(s, userID));
        return ok().put("audios", array);
    }

    List<JSONObject> sorted(Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>(songs);
        Collections.sort(list, order);
        return list;
    }

    /** <name>/{idop}/{limit}/{page} */
    JSONObject songList(Comparator<JSONObject> order, List<String> seg) throws JSONException {
        return audios(page(sorted(order), num(seg, 2), num(seg, 3)), 0);
    }

    JSONObject main(int opID) throws JSONException {
        JSONArray sliders = new JSONArray();
        for (JSONObject slide : slides) {
            JSONObject s = find(songs, slide.getInt("song"));
            sliders.put(audioJson(s, 0).put("sliderImage", img("slide_" + slide.getInt("id"))));
        }
        List<JSONObject> arts = new ArrayList<>();
        for (JSONObject a : artists) arts.add(artistJson(a));
        Collections.sort(arts, byInt("songs", "albums"));
        JSONArray artistArray = new JSONArray();
        for (JSONObject a : page(arts, 10, 1)) artistArray.put(a);
        JSONArray cats = new JSONArray();
        for (JSONObject c : categories) {
            cats.put(new JSONObject()
                    .put("id", c.getInt("id"))
                    .put("name", c.getString("name"))
                    .put("img", img("cat_" + c.getInt("id"))));
        }
        return new JSONObject()
                .put("slider", ok().put("sliders", sliders))
                .put("ForYou", audios(page(sorted(byText("added")), 10, 1), 0))
                .put("people_choice", audios(page(sorted(byLikes()), 10, 1), 0))
                .put("TopThisWeek", audios(page(sorted(byInt("week", "downloads")), 10, 1), 0))
                .put("Artist", ok().put("artists", artistArray))
                .put("cats", ok().put("cats", cats));
    }

    JSONObject audioByCat(int catID, int limit, int page) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : sorted(byText("added"))) {
            if (s.getInt("cat") == catID) list.add(s);
        }
        if (page(list, limit, page).isEmpty()) return error("no audios");
        return audios(page(list, limit, page), 0);
    }

    static String fold(String s) {
        return s.toLowerCase().replaceAll("[أإآ]", "ا").replace('ة', 'ه').replace('ى', 'ي').trim();
    }

    JSONObject searchAudio(String query, int limit) throws JSONException {
        String q = fold(query);
        List<JSONObject> list = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JSONObject s : songs) {
                JSONObject al = find(albums, s.getInt("album"));
                JSONObject ar = find(artists, al.getInt("artist"));
                if (fold(s.getString("name")).contains(q) || fold(ar.getString("name")).contains(q)
                        || fold(al.getString("name")).contains(q)) {
                    list.add(s);
                }
            }
        }
        return audios(page(list, limit, 1), 0);
    }

    JSONObject searchArtists(String query) throws JSONException {
        String q = fold(query);
        JSONArray array = new JSONArray();
        if (!q.isEmpty()) {
            for (JSONObject a : artists) {
                if (fold(a.getString("name")).contains(q)) array.put(artistJson(a));
            }
        }
        return ok().put("artists", array);
    }

    /** artists/{limit}/{page}/{opID}: an object whose values are the artists of that page. */
    JSONObject artistPage(int limit, int page) throws JSONException {
        JSONObject reply = new JSONObject();
        int i = 0;
        for (JSONObject a : page(artists, limit, page)) reply.put(String.valueOf(i++), artistJson(a));
        return reply;
    }

    JSONObject artist(int artID) throws JSONException {
        JSONObject a = find(artists, artID);
        if (a == null) return error("no such artist");
        JSONArray array = new JSONArray();
        for (JSONObject al : albums) {
            if (al.getInt("artist") == artID) array.put(albumJson(al));
        }
        return new JSONObject()
                .put("info", artistJson(a))
                .put("albums", ok().put("albums", array));
    }

    JSONObject album(int albumID) throws JSONException {
        if (find(albums, albumID) == null) return error("no such album");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : songs) {
            if (s.getInt("album") == albumID) list.add(s);
        }
        return audios(list, 0);
    }

    /** SingleAudio/{audioID}/{idop}/{userID}: the song and the songs like it. */
    JSONObject singleAudio(int audioID, int userID) throws JSONException {
        JSONObject s = find(songs, audioID);
        if (s == null) return error("no such audio");
        List<JSONObject> similar = new ArrayList<>();
        for (JSONObject o : sorted(byInt("downloads", "rate"))) {
            if (o != s && (o.getInt("cat") == s.getInt("cat") || artistOf(o) == artistOf(s))) similar.add(o);
        }
        return new JSONObject()
                .put("details", audioJson(s, userID))
                .put("similar", audios(page(similar, 10, 1), userID));
    }

    //*************************** likes, wallet, purchases ***************************//

    JSONObject like(int userID, int contentID, String type) throws JSONException {
        boolean wall = "img".equals(type);
        if (userById(userID) == null || find(wall ? wallpapers : songs, contentID) == null) {
            return error("no such user or content").put("status", 0);
        }
        String key = (wall ? "img:" : "audio:") + contentID;
        Set<Integer> set = likes.get(key);
        if (set == null) {
            set = new HashSet<>();
            likes.put(key, set);
        }
        if (!set.remove(userID)) set.add(userID);
        return ok().put("status", 1).put("userlike", set.contains(userID) ? 1 : 0);
    }

    JSONObject userCart(int userID, int limit, int page) throws JSONException {
        List<String> cart = carts.get(userID);
        List<JSONObject> list = new ArrayList<>();
        if (cart != null) {
            for (String item : cart) {
                JSONObject s = find(songs, Integer.parseInt(item.substring(0, item.indexOf(':'))));
                if (!list.contains(s)) list.add(s);
            }
        }
        return audios(page(list, limit, page), userID);
    }

    JSONObject clearHistory(int userID, String audioID) throws JSONException {
        if (userById(userID) == null || audioID == null) return error("no such user");
        List<String> cart = carts.get(userID);
        if (cart != null) {
            if (audioID.equals("ALL")) {
                cart.clear();
            } else {
                cart.remove(audioID + ":rbt");
                cart.remove(audioID + ":rt");
            }
        }
        return ok();
    }

    boolean isPaid(int userID, String shortcode, String msg) {
        return paid.contains(userID + "|" + shortcode + "|" + msg);
    }

    String wallDownloadLink(JSONObject w, int userID) {
        if (w.optInt("price") == 0 || isPaid(userID, w.optString("shortcode"), w.optString("msg"))) {
            return img("wall_" + w.optInt("id") + "_hd");
        }
        return null;
    }

    JSONObject wallpaperList(int artID, int userID, int limit, int page) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : wallpapers) {
            if (w.getInt("artist") == artID) list.add(w);
        }
        JSONArray array = new JSONArray();
        for (JSONObject w : page(list, limit, page)) {
            String key = "img:" + w.getInt("id");
            String link = wallDownloadLink(w, userID);
            JSONObject o = new JSONObject()
                    .put("id", w.getInt("id"))
                    .put("img", img("wall_" + w.getInt("id")))
                    .put("likes", likeCount(key, w.optInt("likes")))
                    .put("price", w.getDouble("price"))
                    .put("download", link == null ? JSONObject.NULL : link)
                    .put("Userlike", likedBy(key, userID) ? 1 : 0);
            if (link == null) {
                o.put("purchase", new JSONObject()
                        .put("msg", w.getString("msg"))
                        .put("shortcode", w.getString("shortcode")).toString());
            }
            array.put(o);
        }
        return ok().put("Wallpapers", array);
    }

    JSONObject wallDownload(int wallID, int userID) throws JSONException {
        JSONObject w = find(wallpapers, wallID);
        String link = w == null ? null : wallDownloadLink(w, userID);
        if (link == null) return error("not paid");
        return ok().put("download", link);
    }

    JSONObject insertRbtPurchase(int userID, int audioID, String type) throws JSONException {
        JSONObject s = find(songs, audioID);
        JSONObject code = s == null ? null : s.optJSONObject("rt".equals(type) ? "rt" : "rbt");
        if (code == null || !isPaid(userID, code.getString("shortcode"), code.getString("msg"))) {
            return error("not paid").put("purchase", 0);
        }
        return ok().put("purchase", 1);
    }

    boolean pay(int userID, String shortcode, String msg) {
        for (JSONObject w : wallpapers) {
            if (shortcode.equals(w.optString("shortcode")) && msg.equals(w.optString("msg"))) {
                paid.add(userID + "|" + shortcode + "|" + msg);
                return true;
            }
        }
        for (JSONObject s : songs) {
            for (String type : new String[]{"rbt", "rt"}) {
                JSONObject code = s.optJSONObject(type);
                if (code != null && shortcode.equals(code.optString("shortcode")) && msg.equals(code.optString("msg"))) {
                    paid.add(userID + "|" + shortcode + "|" + msg);
                    List<String> cart = carts.get(userID);
                    if (cart == null) {
                        cart = new ArrayList<>();
                        carts.put(userID, cart);
                    }
                    String item = s.optInt("id") + ":" + type;
                    cart.remove(item);
                    cart.add(0, item);
                    try {
                        s.put("downloads", s.optInt("downloads") + 1);
                        s.put("week", s.optInt("week") + 1);
                        s.put("last", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    //*************************** placeholder files ***************************//

    /** A plain PNG (img/NAME.png) or a short silent WAV (audio/NAME.wav), or null. */
    byte[] file(String kind, String name) throws IOException {
        String key = kind + "/" + name;
        byte[] data = files.get(key);
        if (data != null) return data;
        if (kind.equals("img") && name.endsWith(".png")) {
            int w = 200, h = 200;
            if (name.startsWith("slide_")) {
                w = 640;
                h = 320;
            } else if (name.endsWith("_hd.png")) {
                w = 360;
                h = 640;
            }
            data = png(w, h, name.replace("_hd", "").hashCode());
        } else if (kind.equals("audio") && name.endsWith(".wav")) {
            data = wav(8000);
        } else {
            return null;
        }
        files.put(key, data);
        return data;
    }

    static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        for (int y = 0; y < h; y++) z.write(row);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** One second of 8 kHz 8-bit mono silence. */
    static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        int32le(out, 36 + samples);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        int32le(out, 16);
        out.write(1); out.write(0);
        out.write(1); out.write(0);
        int32le(out, 8000);
        int32le(out, 8000);
        out.write(1); out.write(0);
        out.write(8); out.write(0);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        int32le(out, samples);
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    static void int32le(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }
}
