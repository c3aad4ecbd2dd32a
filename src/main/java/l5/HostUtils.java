package l5;

import android.net.Uri;

import v5.ServerConfig;

/**
 * The host of the server the app talks to.
 */
public class HostUtils {

    /** The base URL's host, or "" while the server is unknown. */
    public static String getHost() {
        if (!ServerConfig.getInstance().hasServerUrl()) {
            return "";
        }
        String host = Uri.parse(ServerConfig.getInstance().getBaseUrl()).getHost();
        return host == null ? "" : host;
    }
}
