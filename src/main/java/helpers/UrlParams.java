package helpers;

import android.net.Uri;

/**
 * Query parameters of an address.
 */
public class UrlParams {
    /** The value of key in url's query, null when absent or url is not an address. */
    public static String getParam(String url, String key) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }
}
