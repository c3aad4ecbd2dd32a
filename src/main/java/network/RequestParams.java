package network;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import v5.ServerConfig;

/**
 * URLs the server hands out may be relative to its base URL.
 */
public class RequestParams {

    /** An absolute URL as it is; a relative one joined to the server's base URL. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || !ServerConfig.getInstance().hasServerUrl()) {
            return url;
        }
        String path = url.startsWith("/") ? url.substring(1) : url;
        return ServerConfig.getInstance().getBaseUrl() + path;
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
