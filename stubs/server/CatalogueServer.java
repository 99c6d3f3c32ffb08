/*
 * Stand-in for the video catalogue that FullScreenVideo/network/ApiClient reads (its base URL's
 * "<Lang> Video/<Lang> FullScreen Video.json" files, list under "array", items Image/Video/Name),
 * together with the thumbnails and video files those items point at. It serves the files under
 * stubs/server/data/catalogue/ on 127.0.0.1; item paths stored relative there are completed
 * with this server's own base URL when a catalogue is served. Tests and the start command point
 * the app at it with -Dcatalogue.base.url=url().
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogueServer {

    private static final Path ROOT = Paths.get("stubs/server/data/catalogue").toAbsolutePath().normalize();

    private final HttpServer server;

    private CatalogueServer(HttpServer server) {
        this.server = server;
    }

    public static CatalogueServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        CatalogueServer catalogue = new CatalogueServer(http);
        http.createContext("/", catalogue::handle);
        http.start();
        return catalogue;
    }

    /** The base URL, ending in "/", under which the catalogue paths of VideoService resolve. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // The app asks for the catalogues with POST; media players and image loaders use GET
            if (!method.equals("GET") && !method.equals("POST") && !method.equals("HEAD")) {
                StubHttp.send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
                StubHttp.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getFileName().toString();
            if (name.endsWith(".json")) {
                StubHttp.send(exchange, 200, "application/json", catalogue(file).getBytes(StandardCharsets.UTF_8));
            } else {
                StubHttp.send(exchange, 200, name.endsWith(".png") ? "image/png"
                        : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(file));
            }
        } finally {
            exchange.close();
        }
    }

    /** The catalogue file with each relative Image and Video completed to a URL on this server. */
    private String catalogue(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (JsonElement element : root.getAsJsonArray("array")) {
            JsonObject item = element.getAsJsonObject();
            for (String key : new String[]{"Image", "Video"}) {
                if (item.has(key) && !item.get(key).getAsString().contains("://")) {
                    item.addProperty(key, url() + item.get(key).getAsString());
                }
            }
        }
        return root.toString();
    }
}
