package stubs.server;

import com.base.model.proto.DramaCoverImageProto;
import com.base.model.proto.DramaDetailProto;
import com.base.model.proto.DramaVideoProto;
import com.base.model.proto.ParsePlayUrlProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player page's part of the backend stand-in, seeded from seed.json "player": the drama
 * details (/api/proto/v5/drama/getDetail, protobuf), the resolution of an episode's address to
 * the address to play (/api/proto/v5/videoUsableUrl, protobuf; the seed names each episode's
 * play address, served by the server under media/), the user's play history (/api/v3/history/
 * sync, list, delete) and the ratings (/api/v3/drama/ratingMovie.do).
 */
public class PlayerApi {
    static final String PATH_DETAIL = "api/proto/v5/drama/getDetail";
    static final String PATH_USABLE_URL = "api/proto/v5/videoUsableUrl";
    static final String PATH_HISTORY_SYNC = "api/v3/history/sync";
    static final String PATH_HISTORY_LIST = "api/v3/history/list";
    static final String PATH_HISTORY_DELETE = "api/v3/history/delete";
    static final String PATH_RATING = "api/v3/drama/ratingMovie.do";
    static final String MEDIA_PREFIX = "media/";

    private final BackendServer server;
    private final Map<Integer, JsonObject> dramas = new LinkedHashMap<>();
    /** Episode address (path) -> play address relative to the server. */
    private final Map<String, String> playAddresses = new ConcurrentHashMap<>();
    /** username -> drama id -> record. */
    private final Map<String, Map<Integer, JsonObject>> histories = new ConcurrentHashMap<>();
    /** drama id -> [sum of scores, count]. */
    private final Map<Integer, double[]> ratings = new ConcurrentHashMap<>();

    private PlayerApi(BackendServer server, JsonObject seed) {
        this.server = server;
        JsonArray list = seed.has("dramas") ? seed.getAsJsonArray("dramas") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject drama = e.getAsJsonObject();
            int id = drama.get("id").getAsInt();
            dramas.put(id, drama);
            ratings.put(id, new double[]{drama.has("stars") ? drama.get("stars").getAsDouble() * count(drama) : 0, count(drama)});
            for (JsonElement v : drama.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                if (video.has("play")) {
                    playAddresses.put(video.get("path").getAsString(), video.get("play").getAsString());
                }
            }
        }
    }

    private static int count(JsonObject drama) {
        return drama.has("starsCount") ? drama.get("starsCount").getAsInt() : 0;
    }

    static void install(BackendServer server, JsonObject seed) {
        PlayerApi api = new PlayerApi(server, seed);
        server.route(PATH_DETAIL, api::detail);
        server.route(PATH_USABLE_URL, api::usableUrl);
        server.route(PATH_HISTORY_SYNC, api::historySync);
        server.route(PATH_HISTORY_LIST, api::historyList);
        server.route(PATH_HISTORY_DELETE, api::historyDelete);
        server.route(PATH_RATING, api::rate);
        for (String play : api.playAddresses.values()) {
            server.route(play, r -> new BackendServer.Reply(200, "video/mp4", ("stand-in video " + play).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private BackendServer.Reply detail(BackendServer.Request r) throws Exception {
        String id = r.params.get("id");
        JsonObject drama = id == null ? null : dramas.get(Integer.parseInt(id));
        if (drama == null) {
            return server.protoReply(404, "影片不存在", new byte[0]);
        }
        int dramaId = drama.get("id").getAsInt();
        double[] rating = ratings.get(dramaId);
        DramaDetailProto.DramaDetailBean.Builder detail = DramaDetailProto.DramaDetailBean.newBuilder()
                .setId(dramaId)
                .setName(text(drama, "name"))
                .setArea(text(drama, "area"))
                .setBrief(text(drama, "brief"))
                .setIntro(text(drama, "intro"))
                .setDirector(text(drama, "director"))
                .setActor(text(drama, "actor"))
                .setRemark(text(drama, "remark"))
                .setTag(text(drama, "tag"))
                .setYear(integer(drama, "year"))
                .setType(integer(drama, "type"))
                .setIsEnd(drama.has("isEnd") && drama.get("isEnd").getAsBoolean())
                .setStarsCount((int) rating[1])
                .setStars(rating[1] > 0 ? (float) (rating[0] / rating[1]) : 0f)
                .setCoverImage(DramaCoverImageProto.DramaCoverImageBean.newBuilder()
                        .setPath(text(drama, "cover")).setThumbnailPath(text(drama, "cover")));
        for (JsonElement v : drama.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            detail.addVideos(DramaVideoProto.DramaVideoBean.newBuilder()
                    .setDramaId(dramaId)
                    .setPath(text(video, "path"))
                    .setTitle(text(video, "title"))
                    .setTitleOld(text(video, "title"))
                    .setSource(text(video, "source"))
                    .setSourceCn(text(video, "sourceCn"))
                    .setEpisode(integer(video, "episode")));
        }
        return server.protoReply(200, "ok", detail.build().toByteArray());
    }

    /** playUrl arrives URL-encoded (once more than the transport's own encoding). */
    private BackendServer.Reply usableUrl(BackendServer.Request r) throws Exception {
        String encoded = r.params.get("playUrl");
        String path = encoded == null ? null : URLDecoder.decode(encoded, StandardCharsets.UTF_8);
        String play = path == null ? null : playAddresses.get(path);
        if (play == null) {
            return server.protoReply(404, "无法解析该地址", new byte[0]);
        }
        ParsePlayUrlProto.ParsePlayUrlBean bean = ParsePlayUrlProto.ParsePlayUrlBean.newBuilder()
                .setPlayUrl(server.getBaseUrl() + play)
                .setDirect(true)
                .putHeaders("Referer", server.getBaseUrl())
                .setMsg("from " + r.params.get("vodPlayFrom"))
                .build();
        return server.protoReply(200, "ok", bean.toByteArray());
    }

    private BackendServer.Reply historySync(BackendServer.Request r) {
        String username = server.usernameOf(r);
        if (username == null) {
            return server.envelope(401, 401, "登录已失效，请重新登录", null);
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"currTime", "videoDramaId", "videoPart", "videoSession", "videoType"}) {
            record.addProperty(key, Double.parseDouble(r.params.getOrDefault(key, "0")));
        }
        for (String key : new String[]{"updateTime", "videoId", "videoUrl", "videoName", "videoCover"}) {
            record.addProperty(key, r.params.get(key));
        }
        int dramaId = record.get("videoDramaId").getAsInt();
        histories.computeIfAbsent(username, u -> new ConcurrentHashMap<>()).put(dramaId, record);
        return server.ok(null);
    }

    private BackendServer.Reply historyList(BackendServer.Request r) {
        String username = server.usernameOf(r);
        if (username == null) {
            return server.envelope(401, 401, "登录已失效，请重新登录", null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : histories.getOrDefault(username, Map.of()).values()) {
            list.add(record);
        }
        return server.ok(list);
    }

    private BackendServer.Reply historyDelete(BackendServer.Request r) {
        String username = server.usernameOf(r);
        if (username == null) {
            return server.envelope(401, 401, "登录已失效，请重新登录", null);
        }
        Map<Integer, JsonObject> records = histories.getOrDefault(username, Map.of());
        List<Integer> removed = new ArrayList<>();
        for (String id : r.params.getOrDefault("videoDramaIds", "").split(",")) {
            if (!id.isEmpty() && records.remove(Integer.parseInt(id.trim())) != null) {
                removed.add(Integer.parseInt(id.trim()));
            }
        }
        return server.ok(removed);
    }

    private BackendServer.Reply rate(BackendServer.Request r) {
        if (server.usernameOf(r) == null) {
            return server.envelope(401, 401, "登录已失效，请重新登录", null);
        }
        double[] rating = ratings.get(Integer.parseInt(r.params.getOrDefault("id", "-1")));
        float score = Float.parseFloat(r.params.getOrDefault("score", "0"));
        if (rating == null || score <= 0 || score > 5) {
            return server.envelope(200, 400, "评分无效", null);
        }
        synchronized (rating) {
            rating[0] += score;
            rating[1] += 1;
            return server.ok((float) (rating[0] / rating[1]));
        }
    }
}
