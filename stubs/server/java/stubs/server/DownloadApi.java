package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download side of the backend stand-in, seeded from seed.json "downloads": the files behind
 * the play addresses that the player's address resolution (PlayerApi, "play" of each episode)
 * hands out, served with their length so that Aria downloads real bytes and sees its progress
 * ("videoBytes" bytes per file, named by the path), and the app update: the newest version
 * ("update": versionCode, versionName, content, mode, apk path, apkBytes) answered to
 * /api/v3/app/version when the app's versionCode is lower, and its APK file.
 */
final class DownloadApi {
    static final String PATH_VERSION = "api/v3/app/version";

    private final BackendServer server;
    private final JsonObject update;
    /** Path -> the file's bytes (made once, on the first request). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private DownloadApi(BackendServer server, JsonObject update) {
        this.server = server;
        this.update = update;
    }

    static void install(BackendServer server, JsonObject seed) {
        JsonObject downloads = seed.has("downloads") ? seed.getAsJsonObject("downloads") : new JsonObject();
        DownloadApi api = new DownloadApi(server, downloads.has("update") ? downloads.getAsJsonObject("update") : null);
        int videoBytes = downloads.has("videoBytes") ? downloads.get("videoBytes").getAsInt() : 4096;
        JsonObject player = seed.has("player") ? seed.getAsJsonObject("player") : new JsonObject();
        if (player.has("dramas")) {
            for (JsonElement d : player.getAsJsonArray("dramas")) {
                for (JsonElement v : d.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonObject video = v.getAsJsonObject();
                    if (video.has("play")) {
                        String play = video.get("play").getAsString();
                        server.route(play, r -> api.file(r, play, videoBytes, "video/mp4"));
                    }
                }
            }
        }
        server.route(PATH_VERSION, api::version);
        if (api.update != null && api.update.has("apk")) {
            String apk = api.update.get("apk").getAsString();
            int apkBytes = api.update.has("apkBytes") ? api.update.get("apkBytes").getAsInt() : 4096;
            server.route(apk, r -> api.file(r, apk, apkBytes, "application/vnd.android.package-archive"));
        }
    }

    /**
     * The file of path (its name repeated up to size bytes), or the part a "Range: bytes=a-[b]"
     * asks for (206 with Content-Range).
     */
    private BackendServer.Reply file(BackendServer.Request r, String path, int size, String type) {
        byte[] bytes = files.computeIfAbsent(path, p -> {
            byte[] name = (p + "\n").getBytes(StandardCharsets.UTF_8);
            byte[] body = new byte[size];
            for (int i = 0; i < size; i++) {
                body[i] = name[i % name.length];
            }
            return body;
        });
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends.length > 1 && !ends[1].trim().isEmpty() ? Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1) : bytes.length - 1;
            if (from > to) {
                BackendServer.Reply none = new BackendServer.Reply(416, type, new byte[0]);
                none.headers.put("Content-Range", "bytes */" + bytes.length);
                return none;
            }
            BackendServer.Reply part = new BackendServer.Reply(206, type, Arrays.copyOfRange(bytes, from, to + 1));
            part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            part.headers.put("Accept-Ranges", "bytes");
            return part;
        }
        return new BackendServer.Reply(200, type, Arrays.copyOf(bytes, bytes.length));
    }

    /** The newest version when it is newer than the app's versionCode; data null otherwise. */
    private BackendServer.Reply version(BackendServer.Request r) {
        long current;
        try {
            current = Long.parseLong(r.params.getOrDefault("versionCode", "0"));
        } catch (NumberFormatException e) {
            return server.envelope(200, 400, "versionCode无效", null);
        }
        if (update == null || update.get("versionCode").getAsLong() <= current) {
            return server.ok(null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", update.get("versionCode").getAsLong());
        data.addProperty("versionName", update.get("versionName").getAsString());
        data.addProperty("content", update.has("content") ? update.get("content").getAsString() : "");
        data.addProperty("mode", update.has("mode") ? update.get("mode").getAsInt() : 0);
        data.addProperty("downloadUrl", server.getBaseUrl() + update.get("apk").getAsString());
        return server.ok(data);
    }
}
