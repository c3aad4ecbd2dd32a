package params;

import android.text.TextUtils;

import com.galvivo.utils.AppContext;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.util.DeviceIdUtil;
import crypto.SignUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The values every request carries: the app's package, this device, a timestamp and a random
 * nonce, and, once NetSecurityRequestManager has saved the sign info, the auth value and the
 * signature sign = HMAC-SHA256(firstAuth, timestamp + nonce + auth).
 */
public class RequestParamManager {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final RequestParamManager instance = new RequestParamManager();

    private String mainPkgName;
    private String firstAuth;
    private String secondAuth;
    private String usableParams;

    public static RequestParamManager getInstance() {
        return instance;
    }

    /** 16 random letters and digits. */
    public static String randomString() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public void setMainPkgName(String mainPkgName) {
        this.mainPkgName = mainPkgName;
    }

    public void saveSignInfo(String firstAuth, String secondAuth) {
        this.firstAuth = firstAuth;
        this.secondAuth = secondAuth;
    }

    /** The server's RSA public key as the key exchange left it ("" when it could not be joined). */
    public void setUsableParams(String usableParams) {
        this.usableParams = usableParams;
    }

    /** The signing values, as request headers. */
    public Map<String, String> signHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        if (AppContext.getContext() != null) {
            String deviceId = DeviceIdUtil.getAndroidId(AppContext.getContext());
            headers.put("deviceId", deviceId == null ? "" : deviceId);
        }
        if (!TextUtils.isEmpty(mainPkgName)) {
            headers.put("pkg", mainPkgName);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = randomString();
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        if (!TextUtils.isEmpty(firstAuth) && !TextUtils.isEmpty(secondAuth)) {
            try {
                headers.put("auth", secondAuth);
                headers.put("sign", SignUtils.sign(firstAuth, timestamp + nonce + secondAuth));
            } catch (Exception e) {
                headers.remove("auth");
            }
        }
        return headers;
    }

    /** The JSON body of a protobuf request: the given params and the signing values. */
    public String buildParams(Map<String, String> extra) {
        Map<String, String> params = new HashMap<>(signHeaders());
        if (extra != null) {
            params.putAll(extra);
        }
        return new Gson().toJson(params);
    }

    public RequestBody buildRequestBody(String params) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params);
    }
}
