package stubs.server;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend's watch-together rooms (seed key "rooms"): the chat-room protobuf endpoints (create,
 * get, update, the room list) and the room chat relay the app's CIM client talks to. The relay
 * binds a session to a room (client_bind, with the room's password for members), hands each
 * request of a member to the room's other members as a message (chat_room_message, video_control,
 * newcomer, user_exit, dissolve), and answers each request with its reply body {key, code,
 * message}. Messages wait in the session's queue until it polls.
 */
final class RoomApi {
    static final String PATH_CREATE = "api/proto/v5/chatRoom/create";
    static final String PATH_GET = "api/proto/v5/chatRoom/get";
    static final String PATH_UPDATE = "api/proto/v5/chatRoom/update";
    static final String PATH_LIST = "api/proto/v5/chatRoom/list";
    static final String PATH_CONNECT = "cim/connect";
    static final String PATH_SEND = "cim/send";
    static final String PATH_POLL = "cim/poll";
    static final String PATH_CLOSE = "cim/close";
    /** How long a poll waits for a message before answering an empty list. */
    static final long POLL_WAIT_MS = 1000;

    private final BackendServer server;
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextRoomId = new AtomicLong(1001);

    static final class Member {
        final String uid;
        final String name;
        final String headImg;

        Member(String uid, String name, String headImg) {
            this.uid = uid;
            this.name = name;
            this.headImg = headImg;
        }
    }

    static final class Room {
        final long id;
        String name;
        final String desc;
        final long videoId;
        final String cover;
        String playSource;
        int videoNum;
        long videoProgress;
        final long creatorId;
        final String userName;
        final String userHeadImg;
        final String pwd;
        /** Bound members other than the creator, by uid, in the order they came. */
        final Map<String, Member> members = new LinkedHashMap<>();

        Room(long id, String name, String desc, long videoId, String cover, String playSource, int videoNum,
             long creatorId, String userName, String userHeadImg, String pwd) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.videoId = videoId;
            this.cover = cover;
            this.playSource = playSource;
            this.videoNum = videoNum;
            this.creatorId = creatorId;
            this.userName = userName;
            this.userHeadImg = userHeadImg;
            this.pwd = pwd;
        }
    }

    static final class Session {
        final String id = UUID.randomUUID().toString();
        final LinkedBlockingQueue<JsonObject> inbox = new LinkedBlockingQueue<>();
        volatile Long roomId;
        volatile String uid;
    }

    private RoomApi(BackendServer server, JsonObject seed) {
        this.server = server;
        if (seed.has("rooms")) {
            for (JsonElement e : seed.getAsJsonArray("rooms")) {
                JsonObject o = e.getAsJsonObject();
                long id = o.get("id").getAsLong();
                rooms.put(id, new Room(id, text(o, "roomName"), text(o, "roomDesc"), o.get("videoId").getAsLong(),
                        text(o, "videoCover"), text(o, "playSource"), o.has("videoNum") ? o.get("videoNum").getAsInt() : 1,
                        o.get("creatorId").getAsLong(), text(o, "userName"), text(o, "userHeadImg"), text(o, "roomPwd")));
                nextRoomId.set(Math.max(nextRoomId.get(), id + 1));
            }
        }
    }

    static RoomApi install(BackendServer server, JsonObject seed) {
        RoomApi api = new RoomApi(server, seed);
        server.route(PATH_CREATE, api::create);
        server.route(PATH_GET, api::get);
        server.route(PATH_UPDATE, api::update);
        server.route(PATH_LIST, api::list);
        server.route(PATH_CONNECT, api::connect);
        server.route(PATH_SEND, api::send);
        server.route(PATH_POLL, api::poll);
        server.route(PATH_CLOSE, api::close);
        return api;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- chat-room protobuf endpoints

    private BackendServer.Reply create(BackendServer.Request r) throws Exception {
        ChatRoomProto.ChatRoomAdd add = ChatRoomProto.ChatRoomAdd.parseFrom(r.body);
        if (add.getRoomName().isEmpty() || add.getVideoId() <= 0) {
            return server.protoReply(400, "房间信息不完整", new byte[0]);
        }
        long id = nextRoomId.getAndIncrement();
        Room room = new Room(id, add.getRoomName(), add.getRoomDesc(), add.getVideoId(), add.getVideoCover(),
                add.getPlaySource(), add.getVideoNum(), add.getCreatorId(), add.getUserName(), add.getUserHeadImg(),
                add.getRoomPwd());
        rooms.put(id, room);
        return server.protoReply(200, "ok", vo(room).toByteArray());
    }

    private BackendServer.Reply get(BackendServer.Request r) throws Exception {
        Room room = rooms.get(ChatRoomProto.ChatRoomReq.parseFrom(r.body).getId());
        if (room == null) {
            return server.protoReply(404, "房间不存在", new byte[0]);
        }
        return server.protoReply(200, "ok", vo(room).toByteArray());
    }

    private BackendServer.Reply update(BackendServer.Request r) throws Exception {
        ChatRoomProto.ChatRoomUpdate update = ChatRoomProto.ChatRoomUpdate.parseFrom(r.body);
        Room room = rooms.get(update.getRoomId());
        if (room == null) {
            return server.protoReply(404, "房间不存在", new byte[0]);
        }
        synchronized (room) {
            room.name = update.getRoomName();
        }
        return server.protoReply(200, "ok", vo(room).toByteArray());
    }

    /** All open rooms, newest first, as Base64 text of a ChatRoomPage. */
    private BackendServer.Reply list(BackendServer.Request r) {
        List<Room> all = new ArrayList<>(rooms.values());
        all.sort((a, b) -> Long.compare(b.id, a.id));
        ChatRoomProto.ChatRoomPage.Builder page = ChatRoomProto.ChatRoomPage.newBuilder();
        for (Room room : all) {
            page.addChatRoom(vo(room));
        }
        byte[] text = Base64.getEncoder().encode(page.build().toByteArray());
        return new BackendServer.Reply(200, "text/plain;charset=UTF-8", text);
    }

    private ChatRoomProto.ChatRoomVO vo(Room room) {
        synchronized (room) {
            UserProto.UserList.Builder users = UserProto.UserList.newBuilder();
            for (Member m : room.members.values()) {
                users.addUser(UserProto.UserVO.newBuilder().setUserId(parseLong(m.uid)).setUserHeadImg(m.headImg));
            }
            ChatRoomProto.ChatRoomVO.Builder vo = ChatRoomProto.ChatRoomVO.newBuilder()
                    .setId(room.id).setVideoId(room.videoId).setCreatorId(room.creatorId)
                    .setPlaySource(room.playSource).setVideoNum(room.videoNum).setVideoProgress(room.videoProgress)
                    .setUserHeadImg(room.userHeadImg).setRoomName(room.name).setRoomDesc(room.desc)
                    .setUserName(room.userName).setHavePwd(!room.pwd.isEmpty()).setVideoCover(room.cover)
                    .setOnlineNumber(room.members.size() + 1);
            if (!room.members.isEmpty()) {
                vo.addUserList(users);
            }
            return vo.build();
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- relay

    private BackendServer.Reply connect(BackendServer.Request r) {
        Session session = new Session();
        sessions.put(session.id, session);
        JsonObject o = new JsonObject();
        o.addProperty("session", session.id);
        return json(o.toString());
    }

    private Session session(BackendServer.Request r) {
        Session session = sessions.get(r.params.getOrDefault("session", ""));
        if (session == null) {
            throw new BackendServer.BadRequest("no such session");
        }
        return session;
    }

    private BackendServer.Reply poll(BackendServer.Request r) throws InterruptedException {
        Session session = session(r);
        JsonArray out = new JsonArray();
        JsonObject first = session.inbox.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
        if (first != null) {
            out.add(first);
            JsonObject more;
            while ((more = session.inbox.poll()) != null) {
                out.add(more);
            }
        }
        return json(out.toString());
    }

    private BackendServer.Reply close(BackendServer.Request r) {
        sessions.remove(r.params.getOrDefault("session", ""));
        return json("{}");
    }

    private BackendServer.Reply send(BackendServer.Request r) {
        Session session = session(r);
        JsonObject request = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String key = text(request, "key");
        JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
        String[] result = handle(session, key, data);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("code", result[0]);
        reply.addProperty("message", result[1]);
        return json(reply.toString());
    }

    /** The reply {code, message} of one request of session. */
    private String[] handle(Session session, String key, JsonObject data) {
        if (key.equals("client_bind")) {
            return bind(session, data);
        }
        Room room = session.roomId == null ? null : rooms.get(session.roomId);
        if (room == null || !text(data, "roomId").equals(String.valueOf(room.id))) {
            return new String[]{"404", "未加入该房间"};
        }
        String uid = session.uid;
        switch (key) {
            case "chat_room_message": {
                JsonObject extra = new JsonObject();
                extra.addProperty("headimg", text(data, "headimg"));
                extra.addProperty("username", text(data, "username"));
                extra.addProperty("uid", uid);
                extra.addProperty("format", text(data, "format"));
                relay(room, session, key, text(data, "content"), extra);
                return new String[]{"200", "ok"};
            }
            case "video_control": {
                if (!uid.equals(String.valueOf(room.creatorId))) {
                    return new String[]{"403", "只有房主可以控制播放"};
                }
                synchronized (room) {
                    room.videoProgress = (long) parseDouble(text(data, "videoProgress"));
                    if (!text(data, "videoNum").isEmpty()) {
                        room.videoNum = (int) parseLong(text(data, "videoNum"));
                    }
                    if (!text(data, "playSource").isEmpty()) {
                        room.playSource = text(data, "playSource");
                    }
                }
                relay(room, session, key, "", withUid(data, uid));
                return new String[]{"200", "ok"};
            }
            case "newcomer":
                relay(room, session, key, "", withUid(data, uid));
                return new String[]{"200", "ok"};
            case "user_exit":
                synchronized (room) {
                    room.members.remove(uid);
                }
                session.roomId = null;
                relay(room, session, key, "", withUid(data, uid));
                return new String[]{"200", "ok"};
            case "dissolve":
                if (!uid.equals(String.valueOf(room.creatorId))) {
                    return new String[]{"403", "只有房主可以解散房间"};
                }
                rooms.remove(room.id);
                session.roomId = null;
                relay(room, session, key, "", withUid(data, uid));
                return new String[]{"200", "ok"};
            default:
                return new String[]{"400", "unknown request " + key};
        }
    }

    private String[] bind(Session session, JsonObject data) {
        Room room = rooms.get(parseLong(text(data, "roomId")));
        if (room == null) {
            return new String[]{"404", "房间不存在或已解散"};
        }
        String uid = text(data, "uid");
        if (uid.isEmpty()) {
            return new String[]{"400", "缺少用户"};
        }
        boolean creator = uid.equals(String.valueOf(room.creatorId));
        if (!creator && !room.pwd.isEmpty() && !room.pwd.equals(text(data, "roomPwd"))) {
            return new String[]{"403", "房间密码错误"};
        }
        session.roomId = room.id;
        session.uid = uid;
        if (!creator) {
            synchronized (room) {
                room.members.put(uid, new Member(uid, text(data, "userName"), text(data, "userHeadImg")));
            }
        }
        return new String[]{"200", "ok"};
    }

    private static JsonObject withUid(JsonObject data, String uid) {
        JsonObject extra = data.deepCopy();
        extra.addProperty("uid", uid);
        return extra;
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Hands the message to every other session bound to room. */
    private void relay(Room room, Session from, String action, String content, JsonObject extra) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("content", content);
        message.addProperty("extra", extra.toString());
        for (Session s : sessions.values()) {
            if (s != from && s.roomId != null && s.roomId == room.id) {
                s.inbox.add(message);
            }
        }
    }

    private static BackendServer.Reply json(String text) {
        return new BackendServer.Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
