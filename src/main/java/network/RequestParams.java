package network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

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

    /** The params as a JSON request body. */
    public static RequestBody toBody(Map params) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
    }
}
