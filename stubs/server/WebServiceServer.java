/*
 * Stand-in for the web service Webservice/generalize_data.php of the latest video screens, on
 * both hosts the app names: http://service.example (FullScreenVideoFragment, DuetVideoFragment,
 * setting "webservice.service.url") and http://server.example (OnlineVideoFragment, setting
 * "webservice.server.url"). One instance serves both, each under its own path prefix, and the
 * thumbnails and video files the answers point at. Answers are computed from
 * stubs/server/data/webservice/service.json and server.json; media/ holds the files
 * (made by make_media.py there).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class WebServiceServer {

    static final Path DATA = Paths.get("stubs/server/data/webservice");
    private static final String SCRIPT = "/Webservice/generalize_data.php";

    private final HttpServer server;
    private volatile String fixedReply;

    private WebServiceServer(HttpServer server) {
        this.server = server;
    }

    public static WebServiceServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WebServiceServer stub = new WebServiceServer(http);
        http.createContext("/service" + SCRIPT, exchange -> stub.answer(exchange, true));
        http.createContext("/server" + SCRIPT, exchange -> stub.answer(exchange, false));
        http.createContext("/media/", stub::media);
        http.start();
        return stub;
    }

    /** Base URL, e.g. http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stands for http://service.example/Webservice/generalize_data.php */
    public String serviceUrl() {
        return url() + "/service" + SCRIPT;
    }

    /** Stands for http://server.example/Webservice/generalize_data.php */
    public String serverUrl() {
        return url() + "/server" + SCRIPT;
    }

    /** Answers each later POST with this body (e.g. a failure or a malformed one); null: the data files again. */
    public void answerWith(String body) {
        fixedReply = body;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean serviceHost) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubHttp.send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = StubHttp.form(exchange.getRequestBody());
        String fixed = fixedReply;
        if (fixed != null) {
            StubHttp.send(exchange, 200, "application/json", fixed.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String category = form.getOrDefault("category_name", "");
        JsonObject reply = serviceHost ? videos(category) : groups(category);
        StubHttp.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * service.example: the category's videos in the array the category is answered in, with
     * their thumbnail and video file as URLs of this server.
     */
    private JsonObject videos(String category) throws IOException {
        JsonObject data = read("service.json");
        JsonElement arrayName = data.getAsJsonObject("arrays").get(category);
        if (arrayName == null) {
            return failure();
        }
        JsonArray videos = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (!category.equals(video.get("category").getAsString())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("video_id", video.get("video_id").getAsString());
            item.addProperty("video_title", video.get("video_title").getAsString());
            item.addProperty("thumb_image", mediaUrl(video.get("thumb").getAsString()));
            item.addProperty("video_path", mediaUrl(video.get("file").getAsString()));
            item.addProperty("tags", video.get("tags").getAsString());
            item.addProperty("likes", video.get("likes").getAsString());
            item.addProperty("duration", video.get("duration").getAsLong());
            videos.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "1");
        reply.add(arrayName.getAsString(), videos);
        return reply;
    }

    /**
     * server.example: one key per group of the category, each an array of {"images": URL}.
     */
    private JsonObject groups(String category) throws IOException {
        JsonElement groups = read("server.json").getAsJsonObject("groups").get(category);
        if (groups == null) {
            return failure();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "1");
        reply.addProperty("message", groups.getAsJsonArray().size() + " groups");
        for (JsonElement element : groups.getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            JsonArray images = new JsonArray();
            for (JsonElement image : group.getAsJsonArray("images")) {
                JsonObject item = new JsonObject();
                item.addProperty("images", mediaUrl(image.getAsString()));
                images.add(item);
            }
            reply.add(group.get("group").getAsString(), images);
        }
        return reply;
    }

    private static JsonObject failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "0");
        reply.addProperty("message", "No data found");
        return reply;
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        Path file = DATA.resolve("media").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            StubHttp.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        StubHttp.send(exchange, 200, type, Files.readAllBytes(file));
    }

    private String mediaUrl(String fileName) {
        return url() + "/media/" + fileName;
    }

    private static JsonObject read(String fileName) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA.resolve(fileName), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
