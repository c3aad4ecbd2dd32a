package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player page's comments and sharing in the backend stand-in, seeded from seed.json
 * "comments": the comments of each episode (movieId and movieKey) and the replies to a comment
 * (/api/comment/getMovieCommentList.do, addMovieComment.do), the votes of each account on a
 * comment (optMovieComment.do: type 0 up, 1 down, 2 report), the drama as JSON for the share
 * poster (/api/v3/drama/getDetail, from the "player" dramas) and the short links of shared
 * addresses (/api/v1/getShareUrl.do; the short link s?c=code is a page linking to the address). The
 * seed's "config" values (comment and danmu switches, danmu colours, share configs) are served
 * with the remote config.
 */
public final class CommentApi {
    static final String PATH_LIST = "api/comment/getMovieCommentList.do";
    static final String PATH_ADD = "api/comment/addMovieComment.do";
    static final String PATH_OPT = "api/comment/optMovieComment.do";
    static final String PATH_DETAIL = "api/v3/drama/getDetail";
    static final String PATH_SHARE_URL = "api/v1/getShareUrl.do";
    static final String PATH_SHORT = "s";

    private static final class Comment {
        final int id;
        final int movieId;
        final String movieKey;
        final int parentId;
        final String content;
        final long time = System.currentTimeMillis();
        final long userId;
        final String username;
        final String nickname;
        final String avatar;
        final int level;
        /** Usernames that voted up, down, reported. */
        final List<Set<String>> votes = List.of(new HashSet<>(), new HashSet<>(), new HashSet<>());
        final List<Comment> replies = new ArrayList<>();

        Comment(int id, int movieId, String movieKey, int parentId, String content, long userId,
                String username, String nickname, String avatar, int level) {
            this.id = id;
            this.movieId = movieId;
            this.movieKey = movieKey;
            this.parentId = parentId;
            this.content = content;
            this.userId = userId;
            this.username = username;
            this.nickname = nickname;
            this.avatar = avatar;
            this.level = level;
        }
    }

    private final BackendServer server;
    private final List<Comment> comments = new ArrayList<>();
    private final List<String> shortLinks = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final JsonObject dramas = new JsonObject();

    private CommentApi(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seedSection("comments");
        if (seed.has("comments")) {
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                Comment comment = new Comment(nextId.getAndIncrement(), c.get("movieId").getAsInt(),
                        c.get("movieKey").getAsString(), 0, c.get("content").getAsString(), 0,
                        c.get("username").getAsString(), c.get("username").getAsString(),
                        c.has("avatar") ? c.get("avatar").getAsString() : "", c.has("level") ? c.get("level").getAsInt() : 0);
                comments.add(comment);
                if (c.has("replies")) {
                    for (JsonElement r : c.getAsJsonArray("replies")) {
                        JsonObject reply = r.getAsJsonObject();
                        comment.replies.add(new Comment(nextId.getAndIncrement(), comment.movieId, comment.movieKey,
                                comment.id, reply.get("content").getAsString(), 0, reply.get("username").getAsString(),
                                reply.get("username").getAsString(), "", 0));
                    }
                }
            }
        }
        JsonObject player = server.seedSection("player");
        if (player.has("dramas")) {
            for (JsonElement d : player.getAsJsonArray("dramas")) {
                dramas.add(d.getAsJsonObject().get("id").getAsString(), d);
            }
        }
    }

    static void install(BackendServer server) {
        CommentApi api = new CommentApi(server);
        INSTANCES.put(server, api);
        JsonObject seed = server.seedSection("comments");
        if (seed.has("config")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
                server.seedConfig(e.getKey(), e.getValue());
            }
        }
        server.route(PATH_LIST, api::list);
        server.route(PATH_ADD, api::add);
        server.route(PATH_OPT, api::opt);
        server.route(PATH_DETAIL, api::detail);
        server.route(PATH_SHARE_URL, api::shareUrl);
        server.route(PATH_SHORT, api::shortLink);
    }

    private static int number(BackendServer.Request r, String name) {
        try {
            return Integer.parseInt(BackendServer.required(r, name));
        } catch (NumberFormatException e) {
            throw new BackendServer.BadRequest("bad parameter " + name);
        }
    }

    private Comment find(int id) {
        for (Comment c : comments) {
            if (c.id == id) return c;
            for (Comment reply : c.replies) {
                if (reply.id == id) return reply;
            }
        }
        return null;
    }

    /** commentId 0: the episode's comments, newest first; otherwise the replies of that comment. */
    private synchronized BackendServer.Reply list(BackendServer.Request r) {
        int commentId = r.params.containsKey("commentId") ? number(r, "commentId") : 0;
        String viewer = server.usernameOf(r);
        List<Comment> found = new ArrayList<>();
        if (commentId != 0) {
            Comment parent = find(commentId);
            if (parent == null) {
                return server.envelope(200, 404, "评论不存在", null);
            }
            found.addAll(parent.replies);
        } else {
            int movieId = number(r, "movieId");
            String movieKey = BackendServer.required(r, "movieKey");
            for (Comment c : comments) {
                if (c.movieId == movieId && c.movieKey.equals(movieKey)) found.add(c);
            }
        }
        if ("true".equals(r.params.get("desc"))) {
            java.util.Collections.reverse(found);
        }
        int page = r.params.containsKey("page") ? Math.max(1, number(r, "page")) : 1;
        int size = r.params.containsKey("pageSize") ? Math.max(1, number(r, "pageSize")) : 20;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(json(found.get(i), viewer, commentId == 0));
        }
        return server.ok(data);
    }

    private JsonObject json(Comment c, String viewer, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("movieId", c.movieId);
        o.addProperty("movieKey", c.movieKey);
        o.addProperty("userId", c.userId);
        o.addProperty("commentContent", c.content);
        o.addProperty("commentUp", c.votes.get(0).size());
        o.addProperty("commentDown", c.votes.get(1).size());
        o.addProperty("commentReport", c.votes.get(2).size());
        o.addProperty("optUp", c.votes.get(0).contains(viewer));
        o.addProperty("optDown", c.votes.get(1).contains(viewer));
        o.addProperty("optReport", c.votes.get(2).contains(viewer));
        o.addProperty("commentReply", c.replies.size());
        o.addProperty("commentStatus", 0);
        o.addProperty("show", true);
        o.addProperty("updateTime", c.time);
        JsonObject user = new JsonObject();
        user.addProperty("username", c.username);
        user.addProperty("nickname", c.nickname);
        user.addProperty("level", c.level);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", c.avatar);
        user.add("userDetail", detail);
        o.add("user", user);
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (int i = c.replies.size() - 1; i >= 0; i--) {
                replies.add(json(c.replies.get(i), viewer, false));
            }
            o.add("commentReplyList", replies);
        }
        return o;
    }

    /** A new comment (commentId 0) or a reply to comment commentId, by the signed-in account. */
    private synchronized BackendServer.Reply add(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String content = BackendServer.required(r, "commentContent").trim();
        if (content.length() < 2 || content.length() > 100) {
            return server.envelope(200, 400, "评论长度应为2到100个字符", null);
        }
        int parentId = r.params.containsKey("commentId") ? number(r, "commentId") : 0;
        if (parentId != 0) {
            Comment parent = find(parentId);
            if (parent == null) {
                return server.envelope(200, 404, "评论不存在", null);
            }
            // a reply to a reply joins the thread of its comment
            Comment thread = parent.parentId == 0 ? parent : find(parent.parentId);
            thread.replies.add(new Comment(nextId.getAndIncrement(), thread.movieId, thread.movieKey, thread.id,
                    content, account.id, account.username, account.nickname, account.avatar, account.level));
        } else {
            comments.add(new Comment(nextId.getAndIncrement(), number(r, "movieId"),
                    BackendServer.required(r, "movieKey"), 0, content, account.id, account.username,
                    account.nickname, account.avatar, account.level));
        }
        return server.envelope(200, 200, "", null);
    }

    /** Sets (isUp true) or clears the signed-in account's vote of the type on a comment. */
    private synchronized BackendServer.Reply opt(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        int type = number(r, "type");
        if (type < 0 || type > 2) {
            throw new BackendServer.BadRequest("bad parameter type");
        }
        Comment c = find(number(r, "commentId"));
        if (c == null) {
            return server.envelope(200, 404, "评论不存在", null);
        }
        if (Boolean.parseBoolean(BackendServer.required(r, "isUp"))) {
            c.votes.get(type).add(account.username);
        } else {
            c.votes.get(type).remove(account.username);
        }
        return server.ok(String.valueOf(c.votes.get(type).size()));
    }

    private BackendServer.Reply detail(BackendServer.Request r) {
        String id = BackendServer.required(r, "id");
        if (!dramas.has(id)) {
            return server.envelope(200, 404, "影片不存在", null);
        }
        JsonObject drama = dramas.getAsJsonObject(id);
        JsonObject o = new JsonObject();
        o.add("id", drama.get("id"));
        o.add("name", drama.get("name"));
        JsonObject cover = new JsonObject();
        cover.add("path", drama.get("cover"));
        cover.add("thumbnailPath", drama.get("cover"));
        o.add("coverImage", cover);
        return server.ok(o);
    }

    /** The short link of url: the same url always gets the same link. */
    private synchronized BackendServer.Reply shareUrl(BackendServer.Request r) {
        String url = BackendServer.required(r, "url");
        int code = shortLinks.indexOf(url);
        if (code < 0) {
            shortLinks.add(url);
            code = shortLinks.size() - 1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", server.getBaseUrl() + PATH_SHORT + "?c=" + Integer.toString(code + 1000, 36));
        return server.ok(o);
    }

    /** The page of a short link: a link to its address. */
    private synchronized BackendServer.Reply shortLink(BackendServer.Request r) {
        int code;
        try {
            code = Integer.parseInt(BackendServer.required(r, "c"), 36) - 1000;
        } catch (NumberFormatException e) {
            code = -1;
        }
        if (code < 0 || code >= shortLinks.size()) {
            return server.envelope(404, 404, "链接不存在", null);
        }
        String url = shortLinks.get(code);
        return new BackendServer.Reply(200, "text/html;charset=UTF-8",
                ("<a href=\"" + url + "\">" + url + "</a>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The address behind a short link made by this server, or null (tests). */
    public static String resolveShortLink(BackendServer server, String shortLink) {
        CommentApi api = INSTANCES.get(server);
        int at = shortLink.indexOf("?c=");
        if (api == null || at < 0) return null;
        int code = Integer.parseInt(shortLink.substring(at + 3), 36) - 1000;
        synchronized (api) {
            return code >= 0 && code < api.shortLinks.size() ? api.shortLinks.get(code) : null;
        }
    }

    private static final Map<BackendServer, CommentApi> INSTANCES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
}
