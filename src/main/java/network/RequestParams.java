package network;

import android.text.TextUtils;

import java.util.Map;

import l7.GsonUtils;
import com.google.gson.JsonObject;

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

    /** A JSON body {key: value, ...} from the pairs key1, value1, key2, value2 ... */
    public static RequestBody of(String... keyValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return RequestBody.create(json.toString(), MediaType.parse("application/json;charset=UTF-8"));
    }
}
