package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the backend's live-room and short-video endpoints (part of BackendServer), seeded
 * from seed.json "live": the rooms ("rooms": id, cid, name, des, imgBg, uicon, url1, status,
 * recommend), the rooms' chat so far ("chat": roomId, userName, content) and the short dramas
 * ("shortVideos": dramas with typeId and videos). The room list is filtered by category (cid) or
 * to the recommended rooms, and paged; the chat is kept per room, a new message (of the signed-in
 * account) gets the next id, and a reader gets the messages after the last id it saw, its own
 * marked senderType 1.
 */
public final class LiveApi {
    static final String PATH_LIST = "api/live/getList.do";
    static final String PATH_ROOM = "api/live/get.do";
    static final String PATH_COUNT = "api/live/count";
    static final String PATH_CHAT_LIST = "api/live/chat/list";
    static final String PATH_CHAT_SEND = "api/live/chat/send";
    static final String PATH_SHORT_VIDEO = "api/v3/drama/getShortVideo";

    private final BackendServer server;
    private final List<JsonObject> rooms = new ArrayList<>();
    private final List<JsonObject> shortVideos = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);

    private static final java.util.Map<BackendServer, LiveApi> INSTANCES = new java.util.WeakHashMap<>();

    private LiveApi(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seedSection("live");
        for (JsonElement e : array(seed, "rooms")) {
            rooms.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "shortVideos")) {
            shortVideos.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "chat")) {
            JsonObject m = e.getAsJsonObject();
            addMessage(m.get("roomId").getAsInt(), 0, m.get("userName").getAsString(), m.get("content").getAsString());
        }
    }

    static void install(BackendServer server) {
        LiveApi api = new LiveApi(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, api);
        }
        server.route(PATH_LIST, api::list);
        server.route(PATH_ROOM, api::room);
        server.route(PATH_COUNT, api::count);
        server.route(PATH_CHAT_LIST, api::chatList);
        server.route(PATH_CHAT_SEND, api::chatSend);
        server.route(PATH_SHORT_VIDEO, api::shortVideos);
    }

    // ---------------------------------------------------------------- other viewers (tests)

    /** Another viewer (userName) writes content in the chat of room roomId. */
    public static void say(BackendServer server, int roomId, String userName, String content) {
        LiveApi api;
        synchronized (INSTANCES) {
            api = INSTANCES.get(server);
        }
        api.addMessage(roomId, 0, userName, content);
    }

    // ---------------------------------------------------------------- routes

    private BackendServer.Reply list(BackendServer.Request r) {
        String cid = r.params.get("cid");
        boolean recommend = "1".equals(r.params.get("recommend"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : rooms) {
            if (cid != null && !cid.equals(text(room, "cid"))) continue;
            if (recommend && !(room.has("recommend") && room.get("recommend").getAsBoolean())) continue;
            found.add(room);
        }
        return server.ok(page(r, found));
    }

    private BackendServer.Reply room(BackendServer.Request r) {
        int id = parseInt(BackendServer.required(r, "id"));
        JsonObject room = findRoom(id);
        if (room == null) {
            return server.envelope(404, 404, "no such room: " + id, null);
        }
        return server.ok(room);
    }

    /** The number of messages in a room's chat. */
    private BackendServer.Reply count(BackendServer.Request r) {
        int id = parseInt(BackendServer.required(r, "id"));
        int n = 0;
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (m.get("roomId").getAsInt() == id) n++;
            }
        }
        return server.ok(String.valueOf(n));
    }

    private BackendServer.Reply chatList(BackendServer.Request r) {
        int roomId = parseInt(BackendServer.required(r, "roomId"));
        long after = r.params.containsKey("after") ? Long.parseLong(r.params.get("after")) : 0;
        BackendServer.Account reader = server.authorized(r);
        JsonArray list = new JsonArray();
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (m.get("roomId").getAsInt() == roomId && m.get("id").getAsLong() > after) {
                    list.add(forReader(m, reader));
                }
            }
        }
        return server.ok(list);
    }

    private BackendServer.Reply chatSend(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        int roomId = parseInt(BackendServer.required(r, "roomId"));
        String content = BackendServer.required(r, "content");
        if (findRoom(roomId) == null) {
            return server.envelope(404, 404, "no such room: " + roomId, null);
        }
        return server.ok(forReader(addMessage(roomId, account.id, account.nickname, content), account));
    }

    private BackendServer.Reply shortVideos(BackendServer.Request r) {
        String typeId = r.params.get("typeId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject drama : shortVideos) {
            if (typeId == null || typeId.equals(text(drama, "typeId"))) {
                found.add(drama);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", page(r, found));
        data.addProperty("total", found.size());
        return server.ok(data);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject addMessage(int roomId, long uid, String userName, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextMessageId.getAndIncrement());
        m.addProperty("roomId", roomId);
        m.addProperty("uid", uid);
        m.addProperty("userName", userName);
        m.addProperty("content", content);
        m.addProperty("messageType", 1);
        synchronized (messages) {
            messages.add(m);
        }
        return m;
    }

    private static JsonObject forReader(JsonObject m, BackendServer.Account reader) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("senderType", reader != null && m.get("uid").getAsLong() == reader.id ? 1 : 0);
        return copy;
    }

    private JsonObject findRoom(int id) {
        for (JsonObject room : rooms) {
            if (room.get("id").getAsInt() == id) return room;
        }
        return null;
    }

    private static JsonArray page(BackendServer.Request r, List<JsonObject> items) {
        int page = Math.max(1, r.params.containsKey("page") ? parseInt(r.params.get("page")) : 1);
        int size = r.params.containsKey("pageSize") ? parseInt(r.params.get("pageSize")) : 20;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.BadRequest("not a number: " + s);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }
}
