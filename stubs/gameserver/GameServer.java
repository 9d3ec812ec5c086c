// Stand-in for the game's own HTTP game server (not rebuilt): a small server on 127.0.0.1 that
// answers the form POSTs app.data.GameData sends, keeping each account's record in memory.
// Each part of the game registers its requests in its own *Routes class. The system property
// gameServerData names a JSON file the server loads at start (see load).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameServer {
    /** Answers one request: the form fields in, the reply body out. */
    public interface Route {
        String answer(Map<String, String> form) throws Exception;
    }

    public final Map<String, Route> routes = new HashMap<>();
    /** The game config GameConfig.loadConfig reads: each *Routes class puts its own keys. */
    public final JSONObject config = new JSONObject();
    /** Each account's record, by its id. */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** The notices running now (NoticeInfo rows) and the two banner slots (null = empty slot). */
    public final JSONArray notices = new JSONArray();
    public final JSONArray banners = new JSONArray().put(JSONObject.NULL).put(JSONObject.NULL);
    /** The daily-event rewards ({type, value} rows) each player gets once a day. */
    public final JSONArray dailyEvents = new JSONArray();
    /** The ids of the players refused at login. */
    public final Set<String> blockedIds = new HashSet<>();
    /** The login node the game keeps a WebSocket to (config "nodeLogin"). */
    public final NodeServer node = new NodeServer();
    private HttpServer http;

    public GameServer() throws Exception {
        CoreRoutes.register(this);
        LoginRoutes.register(this);
        BattleRoutes.register(this);
        ShopRoutes.register(this);
        ItemRoutes.register(this);
        StageRoutes.register(this);
        String data = System.getProperty("gameServerData");
        if (data != null) load(new JSONObject(Files.readString(Paths.get(data))));
    }

    /**
     * The server's database from a data file: "config" keys put over the defaults, "accounts" (id ->
     * record: the keys given over a new player's record), "notices", "banners", "dailyEvents" and
     * "blocked" (ids), each optional.
     */
    public void load(JSONObject data) throws JSONException {
        JSONObject keys = data.optJSONObject("config");
        for (Iterator<String> it = keys == null ? Collections.emptyIterator() : keys.keys(); it.hasNext(); ) {
            String key = it.next();
            config.put(key, keys.get(key));
        }
        JSONObject records = data.optJSONObject("accounts");
        for (Iterator<String> it = records == null ? Collections.emptyIterator() : records.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject record = records.getJSONObject(id);
            JSONObject account = LoginRoutes.newAccount(this, id, record.optString("email", null),
                    record.optString("platform", "MOBILE"), record.optString("country", "KR"));
            for (Iterator<String> k = record.keys(); k.hasNext(); ) {
                String key = k.next();
                account.put(key, record.get(key));
            }
        }
        JSONArray rows = data.optJSONArray("notices");
        for (int i = 0; rows != null && i < rows.length(); i++) notices.put(rows.get(i));
        rows = data.optJSONArray("banners");
        for (int i = 0; rows != null && i < rows.length() && i < banners.length(); i++) banners.put(i, rows.get(i));
        rows = data.optJSONArray("dailyEvents");
        for (int i = 0; rows != null && i < rows.length(); i++) dailyEvents.put(rows.get(i));
        rows = data.optJSONArray("blocked");
        for (int i = 0; rows != null && i < rows.length(); i++) blockedIds.add(rows.getString(i));
    }

    /** Path relative to the server's root, e.g. "do_first_request2.php" or "formula/get_meteor_ap.php". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL, ending in '/'. */
    public String start(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        config.put("nodeLogin", node.start());
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            node.stop();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        String body;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) form.putAll(parseForm(query));
            Route route = routes.get(path);
            if (route == null) {
                serveFile(exchange, path);
                return;
            } else {
                synchronized (this) {
                    body = route.answer(form);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The images the game downloads (story pages...), from stubs/gameserver/www. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Path file = Paths.get(System.getProperty("gameServerFiles", "stubs/gameserver/www"), path);
        boolean found = Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : ("no such request: " + path).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
