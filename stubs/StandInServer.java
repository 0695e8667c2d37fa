/*
 * Stand-in for the app's backend and membership servers, which can't be had here.
 *
 * One small server answers every host name of stubs/hosts: https on port 443 (with the self-signed
 * certificate that scripts/android-build.sh makes) and http on port 80, from the accounts and the
 * catalogue in stubs/data.json. Sessions (starting from those the data file lists), device names
 * and day passes live in its memory.
 * It listens on this machine only, prints "ready" once both ports are open, and stops when its
 * standard input closes (so it ends with the process that started it).
 *
 * Run: java -cp target/stub/json.jar stubs/StandInServer.java stubs/data.json target/stub/server.p12
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves JSON answers built from the loaded data: handle decodes the query string (the first value
 * wins when a key repeats), route picks a reply by request path and passes /api on to api, which
 * picks by the task parameter, while movies, page and astream build the listings. A null answer,
 * or any RuntimeException thrown while routing, gives a 404 with a not-found body; any other
 * answer goes out as 200 with its JSON text. handle is synchronized, so requests on both ports
 * take turns over the shared session and pass maps, which the constructor fills from the sessions
 * listed under each account.
 */
public class StandInServer {
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    static final String CDN = "https://cdn.streamhub.example/";

    final JSONObject data;
    // user name -> (session id -> the device's session)
    final Map<String, Map<String, Session>> sessions = new HashMap<>();
    // user name -> end of the day pass, in milliseconds
    final Map<String, Long> passes = new HashMap<>();

    static class Session {
        final String id, device, address;
        String name;

        Session(String id, String device, String address, String name) {
            this.id = id;
            this.device = device;
            this.address = address;
            this.name = name;
        }
    }

    StandInServer(JSONObject data) {
        this.data = data;
        for (JSONObject account : list(data.getJSONArray("accounts"))) {
            Map<String, Session> own = sessions.computeIfAbsent(account.getString("username"), k -> new LinkedHashMap<>());
            for (JSONObject seeded : list(account.optJSONArray("sessions"))) {
                own.put(seeded.getString("session_id"), new Session(seeded.getString("session_id"),
                        seeded.getString("device_type"), seeded.getString("remote_addr"), seeded.getString("App_Version")));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new JSONObject(Files.readString(Path.of(args[0]))));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", server::handle);
            s.start();
        }
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until the starter closes our standard input
        }
        System.exit(0);
    }

    synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        Object answer;
        try {
            answer = route(exchange.getRequestURI().getPath(), host, address, q);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    Object route(String path, String host, String address, Map<String, String> q) {
        switch (path) {
            case "/api":
                return api(q.getOrDefault("task", ""), address, q);
            case "/astream":
            case "/astreamiptv":
                return astream(host, path, q);
            case "/imdb/getIptvCategory.php":
                JSONArray categories = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("categories"))) {
                    categories.put(new JSONObject().put("category_name", c.getString("name")).put("category_id", c.getString("id")));
                }
                return categories;
            case "/imdb/m3u2json.php":
                JSONArray channels = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("categories"))) {
                    if (c.getString("id").equals(q.get("category_id"))) {
                        for (JSONObject ch : list(c.getJSONArray("channels"))) {
                            channels.put(new JSONObject().put("name", ch.getString("name")).put("stream_id", ch.getString("id"))
                                    .put("url", CDN + "live/" + ch.getString("id") + ".m3u8")
                                    .put("stream_icon", CDN + "icons/" + ch.getString("id") + ".png"));
                        }
                    }
                }
                return channels;
            case "/listmovie.php":
                JSONArray requests = new JSONArray();
                for (JSONObject r : list(data.getJSONArray("requests"))) {
                    if (!q.containsKey("username") || r.getString("username").equals(q.get("username"))) {
                        requests.put(r);
                    }
                }
                return new JSONObject().put("data", requests);
            case "/amember/api/check-access/by-login":
                JSONObject user = account(q.get("login"));
                if (user == null || !user.getString("password").equals(q.get("pass"))) {
                    return new JSONObject().put("ok", false).put("msg", "Wrong login or password");
                }
                return new JSONObject().put("ok", true).put("name", user.getString("name"))
                        .put("login", user.getString("username")).put("subscriptions", user.getJSONObject("subscriptions"));
            default:
                return null;
        }
    }

    Object api(String task, String address, Map<String, String> q) {
        String userName = q.containsKey("user") ? q.get("user") : q.get("username");
        JSONObject user = account(userName);
        Map<String, Session> own = user == null ? new LinkedHashMap<>()
                : sessions.computeIfAbsent(userName, k -> new LinkedHashMap<>());
        boolean passwordOk = user != null && user.getString("password").equals(q.get("password"));
        switch (task) {
            case "checklogin": {
                if (isEmpty(userName) || isEmpty(q.get("password"))) {
                    return status(1, "Please enter your user name and password");
                }
                if (!passwordOk) {
                    return status(2, "Invalid user name or password");
                }
                String id = q.getOrDefault("session", "");
                if (!own.containsKey(id)) {
                    if (own.size() >= user.getInt("devices")) {
                        return status(3, "Too many devices: this account allows " + user.getInt("devices"));
                    }
                    own.put(id, new Session(id, "box".equals(q.get("device")) ? "box" : "mobile", address, ""));
                }
                return status(9, "Login success");
            }
            case "deletesessions":
                if (!passwordOk) {
                    return status(2, "Invalid user name or password");
                }
                own.clear();
                return status(9, "All sessions ended");
            case "removedevice":
                if (!passwordOk) {
                    return status(2, "Invalid user name or password");
                }
                return own.remove(q.get("session")) != null ? status(9, "Device removed") : status(4, "No such device");
            case "startapi": {
                Session s = own.get(q.get("session"));
                if (s == null) {
                    return status(4, "Unknown session");
                }
                s.name = q.getOrDefault("v", "");
                return status(9, "Device registered");
            }
            case "devicelist": {
                JSONArray boxes = new JSONArray(), mobiles = new JSONArray();
                for (Session s : own.values()) {
                    (s.device.equals("box") ? boxes : mobiles).put(new JSONObject().put("session_id", s.id)
                            .put("device_type", s.device).put("remote_addr", s.address).put("App_Version", s.name));
                }
                return new JSONObject().put("boxes", boxes).put("mobiles", mobiles);
            }
            case "get1dayBypass":
            case "get5dayBypass": {
                if (!passwordOk) {
                    return new JSONObject().put("success", false).put("reason", "Invalid user name or password");
                }
                if (passActive(userName)) {
                    return new JSONObject().put("success", false).put("reason", "A day pass is already active");
                }
                int days = task.equals("get1dayBypass") ? 1 : 5;
                passes.put(userName, System.currentTimeMillis() + days * DAY_MILLIS);
                return new JSONObject().put("success", true).put("reason", days + " day pass activated");
            }
            case "isbypassactive":
                return new JSONObject().put("active", passActive(userName));
            case "movies":
                return movies(user, q);
            case "series": {
                List<JSONObject> series = new ArrayList<>();
                for (JSONObject item : list(data.getJSONArray("series"))) {
                    series.add(shape(item));
                }
                return page(series, q);
            }
            case "channel_favorite": {
                JSONArray favourites = new JSONArray();
                if (user != null) {
                    for (Object id : user.getJSONArray("favoriteChannels")) {
                        for (JSONObject c : list(data.getJSONArray("categories"))) {
                            for (JSONObject ch : list(c.getJSONArray("channels"))) {
                                if (ch.getString("id").equals(id)) {
                                    favourites.put(new JSONObject().put("channel_name", ch.getString("name"))
                                            .put("channel_id", id).put("playbackurl", CDN + "live/" + id + ".m3u8")
                                            .put("thumbnail", CDN + "icons/" + id + ".png"));
                                }
                            }
                        }
                    }
                }
                return new JSONObject().put("data", favourites);
            }
            default:
                return null;
        }
    }

    JSONObject movies(JSONObject user, Map<String, String> q) {
        boolean favouritesOnly = "1".equals(q.get("favorite"));
        List<Object> favourites = user == null ? List.of() : user.getJSONArray("favoriteMovies").toList();
        String genre = q.containsKey("id") ? data.getJSONObject("genres").optString(q.get("id"), "") : null;
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : list(data.getJSONArray("movies"))) {
            String title = m.getString("title");
            if ((!q.containsKey("language") || q.get("language").equals(String.valueOf(m.getInt("language"))))
                    && (genre == null || m.getJSONArray("categories").toList().contains(genre))
                    && (!favouritesOnly || favourites.contains(title))
                    && title.toLowerCase(Locale.ROOT).contains(search)) {
                found.add(shape(m));
            }
        }
        return page(found, q);
    }

    // A movie or series in the shape the app reads; a series' nginx entries are its episodes.
    static JSONObject shape(JSONObject item) {
        String slug = slug(item.getString("title"));
        JSONArray nginx = new JSONArray();
        if (!item.has("episodes")) {
            nginx.put(stream("movies/", item.getString("title"), slug + ".mp4"));
        }
        for (int e = 1; e <= item.optInt("episodes"); e++) {
            nginx.put(stream("series/" + slug + "/", "Episode " + e, "e" + e + ".mp4"));
        }
        return new JSONObject().put("title", item.getString("title"))
                .put("thumbnail", CDN + "thumbs/" + slug + ".jpg").put("cover", CDN + "covers/" + slug + ".jpg")
                .put("plot", item.getString("plot")).put("rating", item.optString("rating", "7.0"))
                .put("categories", item.optJSONArray("categories") == null ? new JSONArray() : item.getJSONArray("categories"))
                .put("director", item.optString("director", "")).put("cast", item.optString("cast", ""))
                .put("nginx", nginx);
    }

    static JSONObject stream(String dir, String name, String path) {
        return new JSONObject().put("server", "https://cdn.moviestream.example/").put("dir", dir).put("name", name).put("path", path);
    }

    static JSONObject page(List<JSONObject> items, Map<String, String> q) {
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "20"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            slice.put(items.get(i));
        }
        return new JSONObject().put("data", slice).put("page", page).put("per_page", perPage).put("total", items.size());
    }

    // The listings of /astream and /astreamiptv; a directory's url is this same listing with its path.
    Object astream(String host, String path, Map<String, String> q) {
        String name = q.getOrDefault("name", "");
        JSONArray answer = new JSONArray();
        if (name.equals("VOD")) {
            for (JSONObject c : list(data.getJSONObject("catchup").optJSONArray(q.getOrDefault("cfg", "")))) {
                answer.put(new JSONObject().put("Description", c.getString("title"))
                        .put("ID", CDN + "catchup/" + c.getString("id") + ".m3u8").put("Imgpath", CDN + "icons/" + c.getString("id") + ".png"));
            }
            return answer;
        }
        JSONArray entries;
        String base = "https://" + host + path + "?name=" + name;
        if (name.equals("hotstarnew")) {
            entries = data.getJSONArray("hotstar");
            if (q.containsKey("show")) {
                entries = find(entries, q.get("show")).getJSONArray("items");
            } else {
                for (JSONObject show : list(entries)) {
                    answer.put(new JSONObject().put("title", show.getString("title")).put("imageUrl", CDN + "icons/" + slug(show.getString("title")) + ".png")
                            .put("url", base + "&show=" + encode(show.getString("title"))));
                }
                return answer;
            }
        } else if (name.equals("sports")) {
            entries = data.getJSONArray("sports");
        } else if (name.startsWith("US")) {
            entries = data.getJSONObject("standard").optJSONArray(q.getOrDefault("lang", ""));
            base += "&lang=" + q.get("lang");
        } else {
            return null;
        }
        if (q.containsKey("path")) {
            entries = find(entries, q.get("path")).getJSONArray("items");
        }
        for (JSONObject e : list(entries)) {
            boolean directory = e.has("items");
            String slug = slug(e.getString("title"));
            answer.put(new JSONObject().put("title", e.getString("title")).put("isDirectory", directory)
                    .put("imageUrl", CDN + "icons/" + slug + ".png")
                    .put("url", directory ? base + "&path=" + encode(e.getString("title")) : CDN + "live/" + slug + ".m3u8"));
        }
        return answer;
    }

    boolean passActive(String userName) {
        return passes.getOrDefault(userName, 0L) > System.currentTimeMillis();
    }

    JSONObject account(String userName) {
        for (JSONObject a : list(data.getJSONArray("accounts"))) {
            if (a.getString("username").equals(userName)) {
                return a;
            }
        }
        return null;
    }

    static JSONObject find(JSONArray array, String title) {
        for (JSONObject o : list(array)) {
            if (o.getString("title").equals(title)) {
                return o;
            }
        }
        throw new IllegalArgumentException("no entry " + title);
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    static JSONObject status(int code, String reason) {
        return new JSONObject().put("status", code == 9 ? "success" : "error").put("status_code", code).put("reason", reason);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
