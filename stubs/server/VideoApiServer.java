/*
 * Stand-in for the video API behind FullScreenNewVideo/api/RetrofitClient: the form-encoded POSTs
 * of ApiService (getSpecialCategoryApi, getSearchWithUser, categoryWiseVideo, searchVideoApi,
 * trandingVideos, downloadVideoCount, watchHistoryCount, UserRegistraton), answered from
 * stubs/server/data/videoapi/ (categories.json: the token, the trending size and the categories;
 * videos.json: the videos with their category, tags, views and colour). Search matches a tag,
 * categoryWiseVideo filters by category, trending ranks by views (the data's plus those counted
 * here), and the watch and download counters are counted. It also serves each video's thumbnail
 * and video file from media/ (<id>.png, a PNG in the video's colour; <id>.mp4, a three-second MP4). Tests and the start command point the app at it with -Dvideoapi.base.url=url().
 */
package stubs.server;

import com.google.gson.JsonArray;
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoApiServer {

    private static final Path ROOT = Paths.get("stubs/server/data/videoapi").toAbsolutePath().normalize();
    /** The path of the app's default base URL, kept so the relative endpoint paths resolve alike. */
    private static final String API = "/videoapp/index.php/Videoappl/";
    private static final Pattern MEDIA = Pattern.compile("/media/(thumb|video)/(\\d+)\\.(png|mp4)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final JsonObject settings;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<Integer, Integer> watches = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> downloads = new ConcurrentHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet();

    private VideoApiServer(HttpServer server) throws IOException {
        this.server = server;
        settings = JsonParser.parseString(Files.readString(ROOT.resolve("categories.json"))).getAsJsonObject();
        for (JsonElement video : JsonParser.parseString(Files.readString(ROOT.resolve("videos.json"))).getAsJsonArray()) {
            videos.add(video.getAsJsonObject());
        }
    }

    public static VideoApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        VideoApiServer api = new VideoApiServer(http);
        http.createContext(API, api::handleApi);
        http.createContext("/media/", api::handleMedia);
        http.start();
        return api;
    }

    /** The base URL, ending in "/", under which ApiService's endpoint paths resolve. */
    public String url() {
        return root() + API.substring(1);
    }

    public void stop() {
        server.stop(0);
    }

    /** How often downloadVideoCount was reported for the video. */
    public int downloadCount(int videoId) {
        return downloads.getOrDefault(videoId, 0);
    }

    /** How often watchHistoryCount was reported for the video. */
    public int watchCount(int videoId) {
        return watches.getOrDefault(videoId, 0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- the API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                StubHttp.send(exchange, 405, "text/plain", bytes("method not allowed"));
                return;
            }
            Map<String, String> form = StubHttp.form(exchange.getRequestBody());
            String endpoint = exchange.getRequestURI().getPath().substring(API.length());
            JsonObject reply;
            if (!settings.get("token").getAsString().equals(form.get("token"))) {
                reply = failure("invalid token");
            } else {
                switch (endpoint) {
                    case "getSpecialCategoryApi":
                        reply = new JsonObject();
                        reply.addProperty("status", 1);
                        reply.add("categories", settings.get("categories"));
                        break;
                    case "getSearchWithUser":
                        reply = videoList(videos);
                        break;
                    case "categoryWiseVideo":
                        reply = videoList(filter("category_Id", form.get("category_Id")));
                        break;
                    case "searchVideoApi":
                        reply = videoList(filter("tags", form.get("tag")));
                        break;
                    case "trandingVideos":
                        reply = trending();
                        break;
                    case "downloadVideoCount":
                        reply = count(downloads, "downloads", form.get("VideoID"));
                        break;
                    case "watchHistoryCount":
                        reply = count(watches, "watches", form.get("VideoID"));
                        break;
                    case "UserRegistraton":
                        reply = register(form.get("UserCode"));
                        break;
                    default:
                        StubHttp.send(exchange, 404, "text/plain", bytes("not found"));
                        return;
                }
            }
            StubHttp.send(exchange, 200, "application/json", bytes(reply.toString()));
        } finally {
            exchange.close();
        }
    }

    /** The videos whose field matches the value: the category id, or one of the tags (any case). */
    private List<JsonObject> filter(String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : videos) {
            JsonElement element = video.get(field);
            if (element.isJsonArray()) {
                for (JsonElement tag : element.getAsJsonArray()) {
                    if (tag.getAsString().equalsIgnoreCase(value == null ? "" : value.trim())) {
                        found.add(video);
                        break;
                    }
                }
            } else if (element.getAsString().equals(value)) {
                found.add(video);
            }
        }
        return found;
    }

    /** Status 1 with the videos, or status 0 with an empty list when none matched. */
    private JsonObject videoList(List<JsonObject> list) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", list.isEmpty() ? 0 : 1);
        JsonArray items = new JsonArray();
        for (JsonObject video : list) {
            items.add(item(video));
        }
        reply.add("videos", items);
        return reply;
    }

    /** The most viewed videos, at most the data's trending size. */
    private JsonObject trending() {
        List<JsonObject> ranked = new ArrayList<>(videos);
        ranked.sort(Comparator.comparingInt(this::views).reversed());
        return videoList(ranked.subList(0, Math.min(settings.get("trending_size").getAsInt(), ranked.size())));
    }

    private JsonObject item(JsonObject video) {
        int id = video.get("VideoID").getAsInt();
        List<String> tags = new ArrayList<>();
        for (JsonElement tag : video.getAsJsonArray("tags")) {
            tags.add(tag.getAsString());
        }
        JsonObject item = new JsonObject();
        item.addProperty("VideoID", id);
        item.addProperty("VideoTitle", video.get("VideoTitle").getAsString());
        item.addProperty("VideoUrl", root() + "media/video/" + id + ".mp4");
        item.addProperty("ImageUrl", root() + "media/thumb/" + id + ".png");
        item.addProperty("VideoView", String.valueOf(views(video)));
        item.addProperty("SearchTag", String.join(",", tags));
        item.addProperty("category_Id", video.get("category_Id").getAsInt());
        return item;
    }

    /** The data's views plus the watches counted here. */
    private int views(JsonObject video) {
        return video.get("views").getAsInt() + watchCount(video.get("VideoID").getAsInt());
    }

    private JsonObject count(Map<Integer, Integer> counter, String name, String videoId) {
        JsonObject video = video(videoId);
        if (video == null) {
            return failure("unknown video");
        }
        int id = video.get("VideoID").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("VideoID", id);
        reply.addProperty(name, counter.merge(id, 1, Integer::sum));
        return reply;
    }

    private JsonObject register(String userCode) {
        if (userCode == null || userCode.isEmpty()) {
            return failure("UserCode missing");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("UserCode", userCode);
        reply.addProperty("new", users.add(userCode));
        return reply;
    }

    private JsonObject video(String videoId) {
        for (JsonObject video : videos) {
            if (video.get("VideoID").getAsString().equals(videoId)) {
                return video;
            }
        }
        return null;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    // ---- the media ----

    private void handleMedia(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Matcher m = MEDIA.matcher(exchange.getRequestURI().getPath());
            JsonObject video = m.matches() && m.group(1).equals("thumb") == m.group(3).equals("png") ? video(m.group(2)) : null;
            if (!method.equals("GET") && !method.equals("HEAD")) {
                StubHttp.send(exchange, 405, "text/plain", bytes("method not allowed"));
            } else if (video == null) {
                StubHttp.send(exchange, 404, "text/plain", bytes("not found"));
            } else {
                byte[] body = Files.readAllBytes(ROOT.resolve("media").resolve(m.group(2) + "." + m.group(3)));
                sendRange(exchange, m.group(1).equals("thumb") ? "image/png" : "video/mp4", body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers "Range: bytes=a-b" with that part (206), as players and downloaders ask for. */
    private static void sendRange(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches() || Long.parseLong(m.group(1)) >= body.length) {
            StubHttp.send(exchange, 200, type, body);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        StubHttp.send(exchange, 206, type, part);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
