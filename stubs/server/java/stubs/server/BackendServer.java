package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's backend, for runs on this machine (Robolectric tests, the start command).
 * It listens on 127.0.0.1 on a free port and keeps its data in memory, seeded from a JSON file
 * (stubs/server/seed.json): the remote config, the plugin service configs, the home categories and
 * the messages each new account receives. It answers what the app sends: accounts are created by
 * device code, tokens are issued and checked, unread messages are counted per account, config
 * items carry versions that change when a value changes. Every request is counted per path.
 *
 * Replies use the app's JSON envelope {code, msg, data}; code 200 is success. A protected endpoint
 * called without a known token answers HTTP 401 (body code 401).
 */
public class BackendServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    static final String PATH_CONFIG = "api/ex/v3/config/list";
    static final String PATH_SERVICE = "api/ex/v3/config/service";
    static final String PATH_LOGIN_BY_UNCODE = "api/ex/v3/user/loginByUncode";
    static final String PATH_USER_INFO = "api/ex/v3/user/info";
    static final String PATH_BIND_PASSWORD = "api/ex/v3/user/bindPassword";
    static final String PATH_UNREAD = "api/ex/v3/message/unRead";
    static final String PATH_CATEGORIES = "api/ex/v3/security/tag/list";
    static final String PATH_RSA_PUBLIC = "api/proto/v5/security/rsaPublic";
    /** RSARequest timestamps further than this from the server's clock are refused. */
    static final long RSA_MAX_SKEW_MS = 5 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final JsonObject seed;

    private final Map<String, ConfigEntry> configs = new ConcurrentHashMap<>();
    private final AtomicLong configVersion = new AtomicLong();
    private final Map<String, String> services = new ConcurrentHashMap<>();
    private JsonArray categories = new JsonArray();
    private final List<JsonObject> welcomeMessages = new ArrayList<>();

    final Map<String, Account> accountsByUnicode = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final AtomicLong nextAccountId = new AtomicLong(10001);

    private final java.security.KeyPair rsaKeys;
    private final Map<String, Long> usedRandomStrings = new ConcurrentHashMap<>();

    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    /** One HTTP request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> headers, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A handler's answer: HTTP status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        /** Further response headers (e.g. Content-Range of a partial answer). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Handles one path. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static final class ConfigEntry {
        final String value;
        final String version;

        ConfigEntry(String value, String version) {
            this.value = value;
            this.version = version;
        }
    }

    static final class Message {
        private static final AtomicLong NEXT_ID = new AtomicLong(1);
        final long id = NEXT_ID.getAndIncrement();
        final long time = System.currentTimeMillis();
        final String type;
        final String text;
        /** What the message is about (e.g. the comment or feedback it answers); null for none. */
        final JsonObject about;
        boolean read;

        Message(String type, String text) {
            this(type, text, null);
        }

        Message(String type, String text, JsonObject about) {
            this.type = type;
            this.text = text;
            this.about = about;
        }
    }

    static final class Account {
        final long id;
        final String unicode;
        final String username;
        String nickname;
        String passwordHash;
        String avatar = "";
        String phone;
        int level;
        double point;
        final String inviteCode;
        final List<Message> messages = new ArrayList<>();

        Account(long id, String unicode) {
            this.id = id;
            this.unicode = unicode;
            this.username = "u" + id;
            this.nickname = "用户" + id;
            this.inviteCode = Long.toString(id * 7919L, 36).toUpperCase();
        }
    }

    /** A server seeded from stubs/server/seed.json (relative to the working directory). */
    public BackendServer() throws IOException {
        this(Paths.get(DEFAULT_SEED));
    }

    public BackendServer(Path seedFile) throws IOException {
        this(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
    }

    public BackendServer(String seedJson) {
        this.seed = JsonParser.parseString(seedJson).getAsJsonObject();
        try {
            java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            this.rsaKeys = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        loadSeed();
        addRoutes();
    }

    private void loadSeed() {
        String version = seed.has("configVersion") ? seed.get("configVersion").getAsString() : "1";
        configVersion.set(parseLongOr(version, 1));
        JsonObject config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            configs.put(e.getKey(), new ConfigEntry(valueText(e.getValue()), version));
        }
        JsonObject svc = seed.has("services") ? seed.getAsJsonObject("services") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : svc.entrySet()) {
            services.put(e.getKey(), valueText(e.getValue()));
        }
        if (seed.has("categories")) {
            categories = seed.getAsJsonArray("categories");
        }
        if (seed.has("welcomeMessages")) {
            for (JsonElement m : seed.getAsJsonArray("welcomeMessages")) {
                welcomeMessages.add(m.getAsJsonObject());
            }
        }
    }

    /** A string stays as it is; anything else becomes its JSON text. */
    private static String valueText(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return value.getAsString();
        }
        return value.toString();
    }

    private static long parseLongOr(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void addRoutes() {
        route(PATH_CONFIG, this::configList);
        route(PATH_SERVICE, this::serviceConfig);
        route(PATH_LOGIN_BY_UNCODE, this::loginByUncode);
        route(PATH_USER_INFO, this::userInfo);
        route(PATH_BIND_PASSWORD, this::bindPassword);
        route(PATH_UNREAD, this::unread);
        route(PATH_CATEGORIES, this::categories);
        route(PATH_RSA_PUBLIC, this::rsaPublic);
        WebApi.install(this, seed);
        AccountApi.install(this);
        MessageApi.install(this);
        PlayerApi.install(this, seed.has("player") ? seed.getAsJsonObject("player") : new JsonObject());
        DownloadApi.install(this, seed);
        PointsApi.install(this);
        HomeApi.install(this);
        CommentApi.install(this);
        LiveApi.install(this);
        RoomApi.install(this, seed);
    }

    /** A config entry from the seed, at the seed's config version. */
    void seedConfig(String key, JsonElement value) {
        configs.put(key, new ConfigEntry(valueText(value), Long.toString(configVersion.get())));
    }

    /** Adds or replaces the handler of path (leading "/" optional); returns the one replaced. */
    public Route route(String path, Route handler) {
        return routes.put(normalize(path), handler);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts listening on 127.0.0.1 (free port); returns the base URL, ending with "/". */
    public synchronized String start() throws IOException {
        if (server != null) {
            return getBaseUrl();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return getBaseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- inspection (tests)

    /** How many requests reached path so far. */
    public int hits(String path) {
        AtomicInteger n = hits.get(normalize(path));
        return n == null ? 0 : n.get();
    }

    /** "METHOD path status" of every request so far, in order. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public int accountCount() {
        return accountsByUnicode.size();
    }

    /** Sets (or with null removes) a config value given as JSON text; its version changes. */
    public void setConfig(String key, String jsonOrText) {
        String version = Long.toString(configVersion.incrementAndGet());
        if (jsonOrText == null) {
            configs.remove(key);
        } else {
            configs.put(key, new ConfigEntry(jsonOrText, version));
        }
    }

    /** Sends a message to the account of unicode (e.g. type "comment" or "feedback"). */
    public void sendMessage(String unicode, String type, String text) {
        Account account = accountsByUnicode.get(unicode);
        if (account == null) {
            throw new IllegalArgumentException("no account for " + unicode);
        }
        synchronized (account) {
            account.messages.add(new Message(type, text));
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static String normalize(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        java.net.URI uri = exchange.getRequestURI();
        String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
        // A request line "GET //api/x" (base URL "/" + path "/api/x") parses as authority "api".
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            rawPath = uri.getRawAuthority() + rawPath;
        }
        String path = normalize(rawPath);
        try {
            Request request = readRequest(exchange, path);
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            Route route = routes.get(path);
            if (!signatureHolds(request)) {
                reply = envelope(403, 403, "bad signature", null);
            } else if (route == null) {
                reply = envelope(404, 404, "no such endpoint: /" + path, null);
            } else {
                reply = route.handle(request);
            }
        } catch (BadRequest e) {
            reply = envelope(200, 400, e.getMessage(), null);
        } catch (Exception e) {
            reply = envelope(500, 500, String.valueOf(e), null);
        }
        requestLog.add(exchange.getRequestMethod() + " /" + path + " " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Request readRequest(HttpExchange exchange, String path) throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = headers.getOrDefault("content-type", "");
        if (body.length > 0) {
            if (type.contains("json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonNull() ? null : valueText(e.getValue()));
                    }
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        // A security API's query comes as q: the app's encryptQuery (inner key, then outer key).
        String q = params.remove("q");
        if (q != null && path.contains("/security/")) {
            String query = aes(javax.crypto.Cipher.DECRYPT_MODE, INNER_KEY,
                    aes(javax.crypto.Cipher.DECRYPT_MODE, outerKey(headers.get("deviceid")), q));
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return new Request(exchange.getRequestMethod(), path, headers, params, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static final class BadRequest extends RuntimeException {
        BadRequest(String msg) {
            super(msg);
        }
    }

    static String required(Request r, String name) {
        String v = r.params.get(name);
        if (v == null || v.isEmpty()) {
            throw new BadRequest("missing parameter " + name);
        }
        return v;
    }

    /** {code, msg, data} with the given HTTP status. */
    Reply envelope(int httpStatus, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return new Reply(httpStatus, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    Reply ok(Object data) {
        return envelope(200, 200, "ok", data);
    }

    Account account(String unicode) {
        Account account = accountsByUnicode.get(unicode);
        if (account == null) {
            throw new IllegalArgumentException("no account for " + unicode);
        }
        return account;
    }

    Account authorized(Request r) {
        String token = r.header("token");
        if (token == null) {
            String auth = r.header("authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                token = auth.substring(7).trim();
            }
        }
        return token == null ? null : accountsByToken.get(token);
    }

    /** The username of the account whose token the request carries, or null. */
    String usernameOf(Request r) {
        Account account = authorized(r);
        return account == null ? null : account.username;
    }

    Reply unauthorized() {
        return envelope(401, 401, "登录已失效，请重新登录", null);
    }

    // ---------------------------------------------------------------- handlers

    private Reply configList(Request r) {
        JsonArray list = new JsonArray();
        List<String> keys = new ArrayList<>(configs.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            ConfigEntry e = configs.get(key);
            if (e == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("key", key);
            item.addProperty("value", e.value);
            item.addProperty("version", e.version);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", Long.toString(configVersion.get()));
        data.add("list", list);
        return ok(data);
    }

    private Reply serviceConfig(Request r) {
        String name = required(r, "name");
        String value = services.get(name);
        if (value == null) {
            return envelope(200, 404, "no such service: " + name, null);
        }
        return ok(JsonParser.parseString(value));
    }

    private Reply loginByUncode(Request r) {
        return signIn(accountOf(required(r, "unicode")));
    }

    /** The account of the sign-in code (device code, or "phone:" and a number), made on first use. */
    Account accountOf(String unicode) {
        return accountsByUnicode.computeIfAbsent(unicode, u -> {
            Account a = new Account(nextAccountId.getAndIncrement(), u);
            for (JsonObject m : welcomeMessages) {
                a.messages.add(new Message(m.get("type").getAsString(),
                        m.has("text") ? m.get("text").getAsString() : ""));
            }
            return a;
        });
    }

    /** A token for one more device of the account (the account's other tokens stay valid). */
    String addToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(token, account);
        return token;
    }

    /** Gives the account one more token (its earlier ones stay valid) and answers it with the user. */
    Reply signIn(Account account) {
        String token = addToken(account);
        JsonObject data = userJson(account);
        data.addProperty("token", token);
        return ok(data);
    }

    private Reply userInfo(Request r) {
        Account account = authorized(r);
        return account == null ? unauthorized() : ok(userJson(account));
    }

    private Reply bindPassword(Request r) {
        Account account = authorized(r);
        if (account == null) {
            return unauthorized();
        }
        String password = required(r, "password");
        if (password.length() < 6 || password.length() > 12) {
            return envelope(200, 400, "密码长度为6-12位", null);
        }
        synchronized (account) {
            account.passwordHash = sha256(account.unicode + ":" + password);
            if (r.params.get("phone") != null) {
                account.phone = r.params.get("phone");
            }
        }
        return ok(userJson(account));
    }

    private Reply unread(Request r) {
        Account account = authorized(r);
        if (account == null) {
            return unauthorized();
        }
        int comments = 0;
        int feedbacks = 0;
        synchronized (account) {
            for (Message m : account.messages) {
                if (m.read) continue;
                if ("comment".equals(m.type)) comments++;
                else if ("feedback".equals(m.type)) feedbacks++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("commentUnreadCount", comments);
        data.addProperty("feedbackUnreadCount", feedbacks);
        return ok(data);
    }

    private Reply categories(Request r) throws Exception {
        return ok(secure(r, categories));
    }

    // ---------------------------------------------------------------- security APIs
    // Mirrors what the app derives (ResponseDecodeManager, CryptoUtils, AesCipher): the outer key
    // from the device's Android ID (header deviceId) and the app's key parts, which are
    // placeholders; the inner key is the app's hidden constant as the app holds it. AES-128/ECB/
    // PKCS5 with the first 16 bytes of SHA-256(key text), Base64.

    static final String KEY_PARTS = "KEY_PART_2KEY_PART_3KEY_PART_5KEY_PART_7KEY_PART_AES";
    static final String INNER_KEY = "QPI7gQygFNQmrF2uigIJ87GUyZpcPaaBswKoP9ex7XMCz8trus8GdDpBt80GqAk2";

    /**
     * A signed request (header sign) must carry sign = Base64(HMAC-SHA256(key, timestamp + nonce +
     * auth)), the key being the app's hidden constant as the app holds it.
     */
    static boolean signatureHolds(Request r) throws Exception {
        String sign = r.header("sign");
        if (sign == null) {
            return true;
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(INNER_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String content = r.header("timestamp") + r.header("nonce") + r.header("auth");
        return sign.equals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
    }

    JsonObject seedSection(String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    /** The data of a security API: encrypted as the app expects when config.app.security is on. */
    Object secure(Request r, Object data) throws Exception {
        ConfigEntry security = configs.get("config.app.security");
        if (security == null || !JsonParser.parseString(security.value).getAsJsonObject().get("enabled").getAsBoolean()) {
            return data;
        }
        String outer = outerKey(r.header("deviceId"));
        String json = data instanceof JsonElement ? data.toString() : gson.toJson(data);
        return aes(javax.crypto.Cipher.ENCRYPT_MODE, outer, aes(javax.crypto.Cipher.ENCRYPT_MODE, INNER_KEY, json));
    }

    static String outerKey(String androidId) throws Exception {
        String first = aes(javax.crypto.Cipher.ENCRYPT_MODE, KEY_PARTS, androidId == null ? "" : androidId);
        return java.util.Base64.getEncoder().encodeToString(first.getBytes(StandardCharsets.UTF_8)).substring(0, 32).toUpperCase();
    }

    static String aes(int mode, String keyText, String text) throws Exception {
        byte[] key = java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), 16);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key, "AES"));
        if (mode == javax.crypto.Cipher.ENCRYPT_MODE) {
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * The RSA public-key exchange (protobuf). The body is an RSARequest {1 timestamp int64,
     * 2 fake1, 3 fake2, 4 randomStr, 5 sign}; a request is refused (ApiResult code 40001) when the
     * timestamp is off by more than 5 minutes, randomStr or sign is empty, or randomStr was used
     * before (replay). The reply is an ApiResult {1 code int64, 2 msg, 3 data bytes} whose data is
     * an RSAPublic {1..5 str1..str5}: the server's public key (Base64 X.509) in 5 parts.
     */
    private Reply rsaPublic(Request r) throws IOException {
        long timestamp = 0;
        String randomStr = "";
        String sign = "";
        com.google.protobuf.CodedInputStream in = com.google.protobuf.CodedInputStream.newInstance(r.body);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (tag >>> 3) {
                case 1: timestamp = in.readInt64(); break;
                case 4: randomStr = in.readString(); break;
                case 5: sign = in.readString(); break;
                default: in.skipField(tag);
            }
        }
        long now = System.currentTimeMillis();
        if (Math.abs(now - timestamp) > RSA_MAX_SKEW_MS) {
            return protoReply(40001, "timestamp out of range", new byte[0]);
        }
        if (randomStr.isEmpty() || sign.isEmpty()) {
            return protoReply(40001, "unsigned request", new byte[0]);
        }
        if (usedRandomStrings.putIfAbsent(randomStr, now) != null) {
            return protoReply(40001, "replayed request", new byte[0]);
        }
        String key = java.util.Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
        int part = (key.length() + 4) / 5;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream out = com.google.protobuf.CodedOutputStream.newInstance(data);
        for (int i = 0; i < 5; i++) {
            int from = Math.min(key.length(), i * part);
            int to = Math.min(key.length(), from + part);
            out.writeString(i + 1, key.substring(from, to));
        }
        out.flush();
        return protoReply(200, "ok", data.toByteArray());
    }

    Reply protoReply(long code, String msg, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream out = com.google.protobuf.CodedOutputStream.newInstance(bytes);
        out.writeInt64(1, code);
        out.writeString(2, msg);
        out.writeBytes(3, com.google.protobuf.ByteString.copyFrom(data));
        out.flush();
        return new Reply(200, "application/x-protobuf", bytes.toByteArray());
    }

    JsonObject userJson(Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("userId", Long.toString(a.id));
        user.addProperty("username", a.username);
        user.addProperty("nickname", a.nickname);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", a.avatar);
        detail.addProperty("inviteCode", a.inviteCode);
        JsonObject points = new JsonObject();
        points.addProperty("level", a.level);
        points.addProperty("point", a.point);
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("userDetail", detail);
        data.add("pointResult", points);
        return data;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone: prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer s = args.length > 0 ? new BackendServer(Paths.get(args[0])) : new BackendServer();
        System.out.println(s.start());
        Thread.currentThread().join();
    }
}
