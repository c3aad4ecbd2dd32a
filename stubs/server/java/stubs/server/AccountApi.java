// Stands in for the app backend's account endpoints of the Mine tab, login and profile (SMS code
// sign-in, points balance) and for the SMS gateway: a code is not sent but printed on the
// server's output.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {
    static final String PATH_SEND_SMS = "api/v2/user/sendsms";
    static final String PATH_LOGIN_BY_PHONE = "api/ex/v3/user/loginByPhone";
    static final String PATH_INTEGRAL_USER_INFO = "api/ex/v3/integral/userInfo";
    /** How long an SMS code can be used. */
    static final long SMS_CODE_TTL_MS = 5 * 60 * 1000L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();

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
}
