/*
 * Stand-in for the station's web server, which can't be had here: a small working replacement
 * that answers the app's seven calls from a JSON data file (a sample is stubs/station/data) and
 * serves the files that its answers point to from the files/ folder beside that data file.
 * "{server}" in the data stands for this server's own address. Run it on its own with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stationserver.StationServer \
 *       -Dexec.args="8089 stubs/station/data/station.json"
 */
package stationserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Listens only on the loopback address and handles each request on a cached thread pool. Apart
 * from /files/, every call needs a key parameter, taken from the query or a POST form body, that
 * equals the data file's key, or it gets 401. Answers wrap the payload as code and data, with
 * {server} replaced by the request's Host header.
 */
public final class StationServer {

    private static final Map<String, String> CONTENT_TYPES = Map.of("png", "image/png", "mp3", "audio/mpeg",
            "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t", "html", "text/html; charset=utf-8");

    private final HttpServer server;
    private final JsonObject data;
    private final Path files;
    private final List<String> songRequests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Station server stand-in on http://127.0.0.1:" + args[0] + "/ with " + args[1]);
    }

    public static StationServer start(int port, Path dataFile) throws IOException {
        return new StationServer(port, dataFile);
    }

    private StationServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        files = dataFile.toAbsolutePath().getParent().resolve("files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The songs requested so far, oldest first. */
    public List<String> songRequests() {
        return songRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (!data.get("key").getAsString().equals(params.get("key"))) {
                answer(exchange, 401, null);
                return;
            }
            switch (path) {
                case "/topchart":
                    answer(exchange, 200, page(data.getAsJsonArray("topchart"), params, null));
                    break;
                case "/news":
                case "/activities":
                    answer(exchange, 200, page(data.getAsJsonArray("posts"), params, params.get("category")));
                    break;
                case "/dj":
                case "/onair":
                case "/livesong":
                    answer(exchange, 200, data.get(path.substring(1)));
                    break;
                case "/songrequest":
                    String song = params.get("song");
                    songRequests.add(song);
                    System.out.println("Song request: " + song);
                    answer(exchange, 200, new JsonPrimitive(song));
                    break;
                default:
                    answer(exchange, 404, null);
            }
        }
    }

    /** The entries of the given category (all when null), from offset on, at most limit of them. */
    private static JsonArray page(JsonArray list, Map<String, String> params, String category) {
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(list.size())));
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement entry : list) {
            if (category != null && !category.equals(entry.getAsJsonObject().get("category").getAsString()))
                continue;
            if (index++ >= offset && page.size() < limit)
                page.add(entry);
        }
        return page;
    }

    private static void answer(HttpExchange exchange, int status, JsonElement body) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", status);
        answer.add("data", body);
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        send(exchange, status, "application/json; charset=utf-8",
                answer.toString().replace("{server}", server).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1);
        send(exchange, 200, CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"), Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty())
            return params;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
