package network;

import android.text.TextUtils;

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
}
