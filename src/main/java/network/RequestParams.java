package network;

import android.text.TextUtils;

import java.util.Map;

import l7.GsonUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import v5.ServerConfig;

/**
 * URLs the server hands out may be relative to its base URL.
 */
public class RequestParams {

    /** The map as a JSON request body. */
    public static RequestBody fromMap(Map<String, Object> params) {
        return RequestBody.create(GsonUtils.getGson().toJson(params),
                MediaType.parse("application/json; charset=utf-8"));
    }

    /** An absolute URL as it is; a relative one joined to the server's base URL. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || !ServerConfig.getInstance().hasServerUrl()) {
            return url;
        }
        String path = url.startsWith("/") ? url.substring(1) : url;
        return ServerConfig.getInstance().getBaseUrl() + path;
    }

    /** The params as a JSON request body. */
    @SuppressWarnings("unchecked")
    public static RequestBody toBody(Map params) {
        return fromMap(params);
    }
}
