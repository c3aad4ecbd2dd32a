package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the backend's message, feedback and favourites endpoints (part of BackendServer):
 * the replies to the user's comments and feedback are the account's messages of type "comment" and
 * "feedback" (read flags kept per message); feedback is stored per account with the replies the
 * staff write (replyToFeedback); favourites are stored per account, the dramas named in the seed
 * ("messages" → "dramas": id, name, cover, type).
 */
public final class MessageApi {

    private final BackendServer server;
    private final Map<Integer, JsonObject> dramas = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<Favorite> favorites = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private static final class Feedback {
        final int id;
        final BackendServer.Account account;
        final String tag;
        final String content;
        final long time = System.currentTimeMillis();
        final List<JsonObject> replies = new ArrayList<>();

        Feedback(int id, BackendServer.Account account, String tag, String content) {
            this.id = id;
            this.account = account;
            this.tag = tag;
            this.content = content;
        }
    }

    private static final class Favorite {
        final int id;
        final BackendServer.Account account;
        final JsonObject drama;
        final long time = System.currentTimeMillis();

        Favorite(int id, BackendServer.Account account, JsonObject drama) {
            this.id = id;
            this.account = account;
            this.drama = drama;
        }
    }

    private static MessageApi instanceOf(BackendServer server) {
        return INSTANCES.get(server);
    }

    private static final Map<BackendServer, MessageApi> INSTANCES = new java.util.WeakHashMap<>();

    private MessageApi(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seedSection("messages");
        if (seed.has("dramas")) {
            for (JsonElement d : seed.getAsJsonArray("dramas")) {
                dramas.put(d.getAsJsonObject().get("id").getAsInt(), d.getAsJsonObject());
            }
        }
    }

    static void install(BackendServer server) {
        MessageApi api = new MessageApi(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, api);
        }
        server.route("api/ex/v3/message/allRead", api::allRead);
        server.route("api/ex/v3/message/read", api::read);
        server.route("api/ex/v3/message/comment/read", api::read);
        server.route("api/ex/v3/message/comment/replyList", r -> api.replyList(r, "comment"));
        server.route("api/ex/v3/message/getReplyList", r -> api.replyList(r, "feedback"));
        server.route("api/v1/feedback/post", api::postFeedback);
        server.route("api/v1/feedback/getAllList", api::feedbackList);
        server.route("api/v3/favorites/addFavorite", api::addFavorite);
        server.route("api/v3/favorites/getFavorites", api::getFavorites);
        server.route("api/v3/favorites/deleteFavorite", api::deleteFavorites);
    }

    // ---------------------------------------------------------------- staff actions (tests)

    /** The staff answer feedback feedbackId: the reply is stored and its author gets a message. */
    public static void replyToFeedback(BackendServer server, int feedbackId, String text) {
        MessageApi api = instanceOf(server);
        synchronized (api) {
            for (Feedback f : api.feedbacks) {
                if (f.id == feedbackId) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("id", api.nextId.getAndIncrement());
                    reply.addProperty("tag", f.tag);
                    reply.addProperty("content", text);
                    reply.addProperty("updateTime", System.currentTimeMillis());
                    f.replies.add(reply);
                    JsonObject about = new JsonObject();
                    about.addProperty("feedbackId", f.id);
                    synchronized (f.account) {
                        f.account.messages.add(new BackendServer.Message("feedback", text, about));
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no feedback " + feedbackId);
    }

    /** Someone (replier) answers the comment myComment of the account of unicode on drama movieId. */
    public static void replyToComment(BackendServer server, String unicode, int movieId, String myComment,
                               String replier, String text) {
        BackendServer.Account account = server.account(unicode);
        JsonObject about = new JsonObject();
        about.addProperty("movieId", movieId);
        about.addProperty("comment", myComment);
        about.addProperty("replier", replier);
        synchronized (account) {
            account.messages.add(new BackendServer.Message("comment", text, about));
        }
    }

    /** The ids of feedback stored so far, oldest first. */
    public static List<Integer> feedbackIds(BackendServer server) {
        MessageApi api = instanceOf(server);
        List<Integer> ids = new ArrayList<>();
        synchronized (api) {
            for (Feedback f : api.feedbacks) {
                ids.add(f.id);
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- handlers

    private BackendServer.Reply allRead(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        synchronized (account) {
            for (BackendServer.Message m : account.messages) {
                m.read = true;
            }
        }
        return server.ok(true);
    }

    /** Marks the messages of the ids "7,8,9" read; data says whether any was unread. */
    private BackendServer.Reply read(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String ids = r.params.get("id") != null ? r.params.get("id") : r.header("id");
        if (ids == null || ids.isEmpty()) {
            return server.envelope(200, 400, "missing parameter id", null);
        }
        List<Long> wanted = new ArrayList<>();
        try {
            for (String id : ids.split(",", -1)) {
                wanted.add(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException e) {
            return server.envelope(200, 400, "bad id list: " + ids, null);
        }
        boolean changed = false;
        synchronized (account) {
            for (BackendServer.Message m : account.messages) {
                if (wanted.contains(m.id) && !m.read) {
                    m.read = true;
                    changed = true;
                }
            }
        }
        return server.ok(changed);
    }

    private BackendServer.Reply replyList(BackendServer.Request r, String type) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        List<BackendServer.Message> mine = new ArrayList<>();
        synchronized (account) {
            for (BackendServer.Message m : account.messages) {
                if (type.equals(m.type)) {
                    mine.add(0, m);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (BackendServer.Message m : page(mine, r)) {
            list.add("comment".equals(type) ? commentReply(m) : feedbackReply(m));
        }
        return server.ok(list);
    }

    private JsonObject commentReply(BackendServer.Message m) {
        JsonObject about = m.about != null ? m.about : new JsonObject();
        int movieId = about.has("movieId") ? about.get("movieId").getAsInt() : -1;
        JsonObject origin = new JsonObject();
        origin.addProperty("movieId", movieId);
        origin.addProperty("commentContent", about.has("comment") ? about.get("comment").getAsString() : "");
        JsonObject user = new JsonObject();
        String replier = about.has("replier") ? about.get("replier").getAsString() : "";
        user.addProperty("username", replier);
        user.addProperty("nickname", replier);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", m.id);
        reply.addProperty("movieId", movieId);
        reply.addProperty("commentContent", m.text);
        reply.addProperty("read", m.read);
        reply.addProperty("updateTime", m.time);
        reply.add("user", user);
        JsonObject info = new JsonObject();
        info.addProperty("id", m.id);
        info.addProperty("movieId", movieId);
        info.addProperty("read", m.read);
        info.add("originComment", origin);
        info.add("replyComment", reply);
        return info;
    }

    private JsonObject feedbackReply(BackendServer.Message m) {
        Feedback origin = null;
        if (m.about != null && m.about.has("feedbackId")) {
            synchronized (this) {
                for (Feedback f : feedbacks) {
                    if (f.id == m.about.get("feedbackId").getAsInt()) {
                        origin = f;
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", m.id);
        reply.addProperty("tag", origin != null ? origin.tag : "客服");
        reply.addProperty("content", m.text);
        reply.addProperty("updateTime", m.time);
        reply.addProperty("read", m.read);
        JsonObject info = new JsonObject();
        info.addProperty("id", m.id);
        info.addProperty("read", m.read);
        if (origin != null) {
            info.add("originComment", feedbackJson(origin));
        }
        info.add("replyComment", reply);
        return info;
    }

    private JsonObject feedbackJson(Feedback f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("tag", f.tag);
        o.addProperty("content", f.content);
        o.addProperty("status", f.replies.isEmpty() ? 0 : 1);
        o.addProperty("updateTime", f.time);
        return o;
    }

    private BackendServer.Reply postFeedback(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String content = r.params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return server.envelope(200, 400, "问题描述不能为空", null);
        }
        String tag = r.params.get("tag") != null ? r.params.get("tag") : "";
        synchronized (this) {
            feedbacks.add(new Feedback(nextId.getAndIncrement(), account, tag, content));
        }
        return server.ok("提交成功");
    }

    /** My feedback, newest first; with feedbackId, the replies to that feedback of mine. */
    private BackendServer.Reply feedbackList(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String feedbackId = r.params.get("feedbackId");
        JsonArray data = new JsonArray();
        synchronized (this) {
            List<Feedback> mine = new ArrayList<>();
            for (Feedback f : feedbacks) {
                if (f.account == account) {
                    mine.add(0, f);
                }
            }
            if (feedbackId != null) {
                for (Feedback f : mine) {
                    if (String.valueOf(f.id).equals(feedbackId)) {
                        f.replies.forEach(data::add);
                    }
                }
            } else {
                for (Feedback f : page(mine, r)) {
                    data.add(feedbackJson(f));
                }
            }
        }
        return server.ok(data);
    }

    private BackendServer.Reply addFavorite(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        JsonObject drama;
        try {
            drama = dramas.get(Integer.parseInt(r.params.getOrDefault("vodId", "")));
        } catch (NumberFormatException e) {
            drama = null;
        }
        if (drama == null) {
            return server.envelope(200, 404, "no such drama: " + r.params.get("vodId"), null);
        }
        synchronized (this) {
            for (Favorite f : favorites) {
                if (f.account == account && f.drama == drama) {
                    return server.ok("已收藏");
                }
            }
            favorites.add(new Favorite(nextId.getAndIncrement(), account, drama));
        }
        return server.ok("收藏成功");
    }

    private BackendServer.Reply getFavorites(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (int i = favorites.size() - 1; i >= 0; i--) {
                Favorite f = favorites.get(i);
                if (f.account != account) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", f.id);
                o.addProperty("dramaId", f.drama.get("id").getAsInt());
                o.addProperty("dramaName", f.drama.get("name").getAsString());
                o.addProperty("coverUrl", f.drama.has("cover") ? f.drama.get("cover").getAsString() : "");
                o.addProperty("type", f.drama.has("type") ? f.drama.get("type").getAsInt() : 1);
                o.addProperty("createTime", f.time);
                data.add(o);
            }
        }
        return server.ok(data);
    }

    /** Deletes the favourites of the ids "7,9" (each must be a number). */
    private BackendServer.Reply deleteFavorites(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String ids = r.params.getOrDefault("favoriteIds", "");
        List<Integer> wanted = new ArrayList<>();
        try {
            for (String id : ids.split(",", -1)) {
                wanted.add(Integer.parseInt(id.trim()));
            }
        } catch (NumberFormatException e) {
            return server.envelope(200, 400, "bad favoriteIds: " + ids, null);
        }
        int deleted = 0;
        synchronized (this) {
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (favorites.get(i).account == account && wanted.contains(favorites.get(i).id)) {
                    favorites.remove(i);
                    deleted++;
                }
            }
        }
        return server.ok(deleted);
    }

    /** The page (params page from 1, pageSize) of list; all of it without paging params. */
    private static <T> List<T> page(List<T> list, BackendServer.Request r) {
        if (r.params.get("page") == null || r.params.get("pageSize") == null) {
            return list;
        }
        int page = Math.max(1, Integer.parseInt(r.params.get("page")));
        int size = Math.max(1, Integer.parseInt(r.params.get("pageSize")));
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
