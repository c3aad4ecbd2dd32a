// Stands in for the app backend's account endpoints of the Mine tab, login, profile and scanner
// (SMS code sign-in, profile edit, preset avatars with their placeholder images, image upload, QR
// sign-in of another device, points balance and the points exchange by QR) and for the SMS
// gateway: a code is not sent but printed on the server's output.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AccountApi {
    static final String PATH_SEND_SMS = "api/v2/user/sendsms";
    static final String PATH_LOGIN_BY_PHONE = "api/ex/v3/user/loginByPhone";
    static final String PATH_INTEGRAL_USER_INFO = "api/ex/v3/integral/userInfo";
    static final String PATH_EDIT_USER = "api/ex/v3/user/edit";
    static final String PATH_AVATAR_LIST = "api/ex/v3/user/avatarList";
    static final String PATH_UPLOAD_IMAGE = "api/ex/v3/upload/image";
    static final String PATH_QR_LOGIN_CREATE = "api/ex/v3/user/qrLogin/create";
    static final String PATH_QR_LOGIN_STATE = "api/ex/v3/user/qrLogin/state";
    static final String PATH_AUTH_LOGIN = "api/ex/v3/user/authLogin";
    static final String PATH_EXCHANGE_CODE = "api/ex/v3/integral/exchangeCode";
    static final String PATH_SCAN_EXCHANGE = "api/ex/v3/integral/scanExchange";
    static final String PATH_CONFIRM_EXCHANGE = "api/ex/v3/integral/confirmExchange";
    static final String PATH_THEME_LIST = "api/ex/v3/theme/list";
    /** How long a login QR or a points QR can be used. */
    static final long QR_TTL_MS = 3 * 60 * 1000L;
    /** How long an SMS code can be used. */
    static final long SMS_CODE_TTL_MS = 5 * 60 * 1000L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, LoginQr> loginQrs = new ConcurrentHashMap<>();
    private final Map<String, Exchange> exchanges = new ConcurrentHashMap<>();
    private final AtomicLong nextUpload = new AtomicLong(1);

    /** A login QR shown by another device: authorised by the account that scans it. */
    private static final class LoginQr {
        final long expiresAt;
        BackendServer.Account authorisedBy;

        LoginQr(long expiresAt) {
            this.expiresAt = expiresAt;
        }
    }

    /** A points QR made for one account and one item; scanned, then confirmed. */
    private static final class Exchange {
        final BackendServer.Account account;
        final String goodsId;
        final int price;
        final long expiresAt;
        String confirmCode;
        boolean done;

        Exchange(BackendServer.Account account, String goodsId, int price, long expiresAt) {
            this.account = account;
            this.goodsId = goodsId;
            this.price = price;
            this.expiresAt = expiresAt;
        }
    }

    private JsonObject seed() {
        return server.seed.has("account") ? server.seed.getAsJsonObject("account") : new JsonObject();
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private AccountApi(BackendServer server) {
        this.server = server;
    }

    static void install(BackendServer server) {
        AccountApi api = new AccountApi(server);
        server.route(PATH_SEND_SMS, api::sendSms);
        server.route(PATH_LOGIN_BY_PHONE, api::loginByPhone);
        server.route(PATH_INTEGRAL_USER_INFO, api::integralUserInfo);
        server.route(PATH_EDIT_USER, api::editUser);
        server.route(PATH_AVATAR_LIST, api::avatarList);
        server.route(PATH_UPLOAD_IMAGE, api::uploadImage);
        server.route(PATH_QR_LOGIN_CREATE, api::createLoginQr);
        server.route(PATH_QR_LOGIN_STATE, api::loginQrState);
        server.route(PATH_AUTH_LOGIN, api::authLogin);
        server.route(PATH_EXCHANGE_CODE, api::exchangeCode);
        server.route(PATH_SCAN_EXCHANGE, api::scanExchange);
        server.route(PATH_CONFIRM_EXCHANGE, api::confirmExchange);
        server.route(PATH_THEME_LIST, api::themeList);
        JsonObject skins = api.seed().has("skins") ? api.seed().getAsJsonObject("skins") : new JsonObject();
        for (Map.Entry<String, JsonElement> skin : skins.entrySet()) {
            byte[] file = skin.getValue().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            server.route("files/skins/" + skin.getKey() + ".skin", q -> new BackendServer.Reply(200, "application/json", file));
        }
        // The preset avatars' images: placeholder PNGs under stubs/server (relative to the working
        // directory, as the default seed), at the paths the seed names.
        JsonElement avatars = api.seed().get("avatars");
        for (JsonElement avatar : avatars == null ? new JsonArray() : avatars.getAsJsonObject().getAsJsonArray("avatarList")) {
            String path = avatar.getAsJsonObject().get("avatar").getAsString();
            java.nio.file.Path image = java.nio.file.Paths.get("stubs/server", path);
            if (java.nio.file.Files.isRegularFile(image)) {
                server.route(path, q -> new BackendServer.Reply(200, "image/png", java.nio.file.Files.readAllBytes(image)));
            }
        }
    }

    private BackendServer.Reply sendSms(BackendServer.Request r) {
        String phone = BackendServer.required(r, "phone");
        if (!phone.matches("1\\d{10}")) {
            return server.envelope(200, 400, "手机号码格式不正确", false);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_TTL_MS));
        System.out.println("[sms] " + phone + " code " + code);
        return server.ok(true);
    }

    /** A code signs in once; a wrong or expired one is refused with a message. */
    private BackendServer.Reply loginByPhone(BackendServer.Request r) {
        String phone = BackendServer.required(r, "phone");
        String code = BackendServer.required(r, "code");
        SmsCode sent = smsCodes.get(phone);
        if (sent == null || sent.expiresAt < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            return server.envelope(200, 400, "验证码已过期，请重新获取", null);
        }
        if (!sent.code.equals(code)) {
            return server.envelope(200, 400, "验证码错误", null);
        }
        smsCodes.remove(phone);
        BackendServer.Account account = server.accountOf("phone:" + phone);
        synchronized (account) {
            account.phone = phone;
            if (seed().has("signUpPoints") && account.point == 0) {
                account.point = seed().get("signUpPoints").getAsInt();
            }
        }
        return server.signIn(account);
    }

    private BackendServer.Reply integralUserInfo(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        synchronized (account) {
            data.addProperty("avatar", account.avatar);
            data.addProperty("nickname", account.nickname);
            data.addProperty("point", (int) account.point);
        }
        return server.ok(data);
    }

    private BackendServer.Reply editUser(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String nickname = r.params.get("nickname");
        String avatar = r.params.get("avatar");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 16)) {
            return server.envelope(200, 400, "昵称长度为1-16个字", null);
        }
        synchronized (account) {
            if (nickname != null) {
                account.nickname = nickname.trim();
            }
            if (avatar != null) {
                account.avatar = avatar;
            }
        }
        return server.ok(server.userJson(account));
    }

    /** The preset avatars of the seed ("account": {"avatars": {...}}), at their full addresses here. */
    private BackendServer.Reply avatarList(BackendServer.Request r) {
        if (server.authorized(r) == null) {
            return server.unauthorized();
        }
        JsonElement avatars = seed().get("avatars");
        if (avatars == null) {
            return server.envelope(200, 404, "no avatars", null);
        }
        JsonObject answer = avatars.getAsJsonObject().deepCopy();
        for (JsonElement avatar : answer.getAsJsonArray("avatarList")) {
            JsonObject item = avatar.getAsJsonObject();
            item.addProperty("avatar", server.getBaseUrl() + item.get("avatar").getAsString());
        }
        return server.ok(answer);
    }

    /** Stores the image of the body and serves it at the answered URL. */
    private BackendServer.Reply uploadImage(BackendServer.Request r) {
        if (server.authorized(r) == null) {
            return server.unauthorized();
        }
        if (r.body.length == 0) {
            return server.envelope(200, 400, "没有文件", null);
        }
        final byte[] image = r.body;
        String path = "files/upload/" + nextUpload.getAndIncrement() + ".jpg";
        server.route(path, q -> new BackendServer.Reply(200, "image/jpeg", image));
        JsonObject file = new JsonObject();
        file.addProperty("url", server.getBaseUrl() + path);
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject data = new JsonObject();
        data.add("files", files);
        return server.ok(data);
    }

    /** Another device (a TV, the web) asks for a login QR: "/navigate/scan/login?code=...". */
    private BackendServer.Reply createLoginQr(BackendServer.Request r) {
        String code = UUID.randomUUID().toString().replace("-", "");
        loginQrs.put(code, new LoginQr(System.currentTimeMillis() + QR_TTL_MS));
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("qr", "/navigate/scan/login?code=" + code);
        return server.ok(data);
    }

    /** The other device polls: waiting, or authorised with its own token for the account. */
    private BackendServer.Reply loginQrState(BackendServer.Request r) {
        LoginQr qr = loginQrs.get(BackendServer.required(r, "code"));
        if (qr == null || qr.expiresAt < System.currentTimeMillis()) {
            return server.envelope(200, 404, "二维码已失效", null);
        }
        if (qr.authorisedBy == null) {
            JsonObject data = new JsonObject();
            data.addProperty("state", "waiting");
            return server.ok(data);
        }
        loginQrs.remove(BackendServer.required(r, "code"));
        JsonObject data = server.userJson(qr.authorisedBy);
        data.addProperty("token", server.addToken(qr.authorisedBy));
        return server.ok(data);
    }

    /** The signed-in app authorises the device whose login QR it scanned. */
    private BackendServer.Reply authLogin(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        LoginQr qr = loginQrs.get(BackendServer.required(r, "code"));
        if (qr == null || qr.expiresAt < System.currentTimeMillis()) {
            return server.envelope(200, 400, "二维码已失效，请刷新后重试", null);
        }
        synchronized (qr) {
            if (qr.authorisedBy != null) {
                return server.envelope(200, 400, "二维码已被使用", null);
            }
            qr.authorisedBy = account;
        }
        return server.ok(true);
    }

    /**
     * A points QR for the signed-in account and an item of the seed's goods (id -> price):
     * "/navigate/scan/points-exchange?code=...&goodsId=...&token=...".
     */
    private BackendServer.Reply exchangeCode(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String goodsId = BackendServer.required(r, "goodsId");
        JsonObject goods = seed().has("goods") ? seed().getAsJsonObject("goods") : new JsonObject();
        if (!goods.has(goodsId)) {
            return server.envelope(200, 404, "没有这个商品", null);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        exchanges.put(code, new Exchange(account, goodsId, goods.get(goodsId).getAsInt(),
                System.currentTimeMillis() + QR_TTL_MS));
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("qr", "/navigate/scan/points-exchange?code=" + code + "&goodsId=" + goodsId
                + "&token=" + r.header("token"));
        return server.ok(data);
    }

    /** First step: the scanned code must be live and the account's own; answers a confirm_code. */
    private BackendServer.Reply scanExchange(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        Exchange exchange = exchanges.get(BackendServer.required(r, "code"));
        if (exchange == null || exchange.done || exchange.account != account
                || exchange.expiresAt < System.currentTimeMillis()
                || !exchange.goodsId.equals(r.params.get("goods_id"))) {
            return server.envelope(200, 400, "兑换码无效", null);
        }
        synchronized (exchange) {
            exchange.confirmCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        }
        JsonObject data = new JsonObject();
        data.addProperty("confirm_code", exchange.confirmCode);
        data.addProperty("price", exchange.price);
        return server.ok(data);
    }

    /** Second step: takes the item's price off the points once. */
    private BackendServer.Reply confirmExchange(BackendServer.Request r) {
        BackendServer.Account account = server.authorized(r);
        if (account == null) {
            return server.unauthorized();
        }
        String confirmCode = BackendServer.required(r, "confirm_code");
        for (Exchange exchange : exchanges.values()) {
            synchronized (exchange) {
                if (exchange.account != account || exchange.done || !confirmCode.equals(exchange.confirmCode)) {
                    continue;
                }
                synchronized (account) {
                    if (account.point < exchange.price) {
                        return server.envelope(200, 400, "积分不足", null);
                    }
                    account.point -= exchange.price;
                }
                exchange.done = true;
                return server.ok(true);
            }
        }
        return server.envelope(200, 400, "确认码无效", null);
    }

    /** The seed's themes; each one with a skin file has the link it is downloaded from. */
    private BackendServer.Reply themeList(BackendServer.Request r) {
        JsonArray themes = new JsonArray();
        JsonObject skins = seed().has("skins") ? seed().getAsJsonObject("skins") : new JsonObject();
        if (seed().has("themes")) {
            for (JsonElement t : seed().getAsJsonArray("themes")) {
                JsonObject theme = t.getAsJsonObject().deepCopy();
                String sign = theme.get("sign").getAsString();
                if (skins.has(sign)) {
                    theme.addProperty("link", server.getBaseUrl() + "files/skins/" + sign + ".skin");
                }
                themes.add(theme);
            }
        }
        return server.ok(themes);
    }
}
