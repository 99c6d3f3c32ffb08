/*
 * Stand-in for the video API behind FullScreenNewVideo/api/RetrofitClient: the form-encoded POSTs
 * of ApiService (getSpecialCategoryApi, getSearchWithUser, categoryWiseVideo, searchVideoApi,
 * trandingVideos, downloadVideoCount, watchHistoryCount, UserRegistraton), answered from
 * stubs/server/data/videoapi/ (categories.json: the token, the trending size and the categories;
 * videos.json: the videos with their category, tags, views and colour). Search matches a tag,
 * categoryWiseVideo filters by category, trending ranks by views (the data's plus those counted
 * here), and the watch and download counters are counted. It also serves each video's thumbnail
 * (a PNG in its colour) and video file (a short MP4, H.264 in its colour), both made here, under
 * media/. Tests and the start command point the app at it with -Dvideoapi.base.url=url().
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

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
                send(exchange, 405, "text/plain", bytes("method not allowed"));
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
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
                        send(exchange, 404, "text/plain", bytes("not found"));
                        return;
                }
            }
            send(exchange, 200, "application/json", bytes(reply.toString()));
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

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    // ---- the media ----

    private void handleMedia(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Matcher m = MEDIA.matcher(exchange.getRequestURI().getPath());
            JsonObject video = m.matches() && m.group(1).equals("thumb") == m.group(3).equals("png") ? video(m.group(2)) : null;
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain", bytes("method not allowed"));
            } else if (video == null) {
                send(exchange, 404, "text/plain", bytes("not found"));
            } else {
                int rgb = Integer.parseInt(video.get("color").getAsString().substring(1), 16);
                boolean thumb = m.group(1).equals("thumb");
                byte[] body = media.computeIfAbsent(m.group(0), k -> thumb ? png(160, 90, rgb) : mp4(48, 32, rgb));
                sendRange(exchange, thumb ? "image/png" : "video/mp4", body);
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
            send(exchange, 200, type, body);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(exchange, 206, type, part);
    }

    /** A PNG of one colour. */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
            for (int y = 0; y < height; y++) {
                z.write(0); // no filter
                for (int x = 0; x < width; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bytes out = new Bytes();
        out.raw(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        out.raw(pngChunk("IHDR", new Bytes().u32(width).u32(height).u8(8).u8(2).u8(0).u8(0).u8(0).toArray()));
        out.raw(pngChunk("IDAT", rows.toByteArray()));
        out.raw(pngChunk("IEND", new byte[0]));
        return out.toArray();
    }

    private static byte[] pngChunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        return new Bytes().u32(data.length).ascii(type).raw(data).u32((int) crc.getValue()).toArray();
    }

    private static final int FRAMES = 6;
    private static final int FRAME_MS = 500;

    /**
     * A three-second MP4 of one colour: an H.264 baseline stream whose frames are all IDR pictures
     * made of I_PCM macroblocks (raw samples, so no encoder is needed), brightening frame by frame.
     */
    private static byte[] mp4(int width, int height, int rgb) {
        byte[] sps = nal(0x67, new Bits().u(66, 8).u(0xC0, 8).u(10, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1)
                .ue(width / 16 - 1).ue(height / 16 - 1).u(1, 1).u(1, 1).u(0, 1).u(0, 1).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                .se(0).se(0).se(0).u(1, 1).u(0, 1).u(0, 1).trailing());
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int u = clamp(128 + (-38 * r - 74 * g + 112 * b) / 256);
        int v = clamp(128 + (112 * r - 94 * g - 18 * b) / 256);
        List<byte[]> samples = new ArrayList<>();
        for (int f = 0; f < FRAMES; f++) {
            int y = clamp(16 + (66 * r + 129 * g + 25 * b) / 256 + 4 * f);
            // first_mb_in_slice, slice_type I, pps id, frame_num, idr_pic_id (differs from the
            // previous IDR), dec_ref_pic_marking, slice_qp_delta, deblocking off
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(0, 4).ue(f % 2).u(0, 1).u(0, 1).se(0).ue(1);
            for (int mb = 0; mb < (width / 16) * (height / 16); mb++) {
                slice.ue(25).align(); // I_PCM, then its samples byte-aligned
                for (int i = 0; i < 256; i++) slice.u(y, 8);
                for (int i = 0; i < 64; i++) slice.u(u, 8);
                for (int i = 0; i < 64; i++) slice.u(v, 8);
            }
            byte[] nal = nal(0x65, slice.trailing());
            samples.add(new Bytes().u32(nal.length).raw(nal).toArray());
        }
        byte[] ftyp = box("ftyp", new Bytes().ascii("isom").u32(512).ascii("isom").ascii("iso2").ascii("avc1").ascii("mp41"));
        byte[] moov = moov(width, height, sps, pps, samples, 0);
        moov = moov(width, height, sps, pps, samples, ftyp.length + moov.length + 8);
        Bytes mdat = new Bytes();
        for (byte[] sample : samples) mdat.raw(sample);
        return new Bytes().raw(ftyp).raw(moov).raw(box("mdat", mdat)).toArray();
    }

    private static byte[] moov(int width, int height, byte[] sps, byte[] pps, List<byte[]> samples, int dataOffset) {
        int duration = FRAMES * FRAME_MS;
        int[] unity = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        Bytes mvhd = new Bytes().u32(0).u32(0).u32(0).u32(1000).u32(duration).u32(0x10000).u16(0x100).zeros(10);
        for (int m : unity) mvhd.u32(m);
        mvhd.zeros(24).u32(2);
        Bytes tkhd = new Bytes().u32(3).u32(0).u32(0).u32(1).u32(0).u32(duration).zeros(8).u16(0).u16(0).u16(0).u16(0);
        for (int m : unity) tkhd.u32(m);
        tkhd.u32(width << 16).u32(height << 16);
        Bytes mdhd = new Bytes().u32(0).u32(0).u32(0).u32(1000).u32(duration).u16(0x55C4).u16(0);
        Bytes hdlr = new Bytes().u32(0).u32(0).ascii("vide").zeros(12).ascii("VideoHandler").u8(0);
        Bytes avcC = new Bytes().u8(1).u8(66).u8(0xC0).u8(10).u8(0xFF).u8(0xE1).u16(sps.length).raw(sps)
                .u8(1).u16(pps.length).raw(pps);
        Bytes avc1 = new Bytes().zeros(6).u16(1).zeros(16).u16(width).u16(height).u32(0x480000).u32(0x480000)
                .u32(0).u16(1).zeros(32).u16(0x18).u16(0xFFFF).raw(box("avcC", avcC));
        Bytes stsz = new Bytes().u32(0).u32(0).u32(samples.size());
        for (byte[] sample : samples) stsz.u32(sample.length);
        byte[] stbl = box("stbl", new Bytes()
                .raw(box("stsd", new Bytes().u32(0).u32(1).raw(box("avc1", avc1))))
                .raw(box("stts", new Bytes().u32(0).u32(1).u32(samples.size()).u32(FRAME_MS)))
                .raw(box("stsc", new Bytes().u32(0).u32(1).u32(1).u32(samples.size()).u32(1)))
                .raw(box("stsz", stsz))
                .raw(box("stco", new Bytes().u32(0).u32(1).u32(dataOffset))));
        byte[] minf = box("minf", new Bytes()
                .raw(box("vmhd", new Bytes().u32(1).zeros(8)))
                .raw(box("dinf", new Bytes().raw(box("dref", new Bytes().u32(0).u32(1).raw(box("url ", new Bytes().u32(1)))))))
                .raw(stbl));
        byte[] mdia = box("mdia", new Bytes().raw(box("mdhd", mdhd)).raw(box("hdlr", hdlr)).raw(minf));
        byte[] trak = box("trak", new Bytes().raw(box("tkhd", tkhd)).raw(mdia));
        return box("moov", new Bytes().raw(box("mvhd", mvhd)).raw(trak));
    }

    private static byte[] box(String type, Bytes content) {
        byte[] data = content.toArray();
        return new Bytes().u32(data.length + 8).ascii(type).raw(data).toArray();
    }

    /** A NAL unit: its header byte and the payload with emulation prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return Math.max(16, Math.min(235, value));
    }

    /** Big-endian byte writer. */
    private static class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes u8(int v) {
            out.write(v);
            return this;
        }

        Bytes u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Bytes u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Bytes zeros(int n) {
            return raw(new byte[n]);
        }

        Bytes ascii(String s) {
            return raw(s.getBytes(StandardCharsets.US_ASCII));
        }

        Bytes raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }

    /** H.264 bit writer: fixed-width and Exp-Golomb fields. */
    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int coded = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(coded);
            return u(0, length - 1).u(coded, length);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(0, 1);
            return this;
        }

        /** rbsp_trailing_bits, then the bytes. */
        byte[] trailing() {
            u(1, 1).align();
            return out.toByteArray();
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
