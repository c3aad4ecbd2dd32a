package v5;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.net.data.BaseResp;
import com.galvivo.utils.AppContext;
import com.llktkzhic.android.R;

import e7.PluginConfigs;
import io.reactivex.schedulers.Schedulers;
import l5.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The server the app talks to. Its base URL is a setting: the system property
 * {@code app.server.url}, else the string resource {@code server_url}; the code names no address.
 * load() resolves it once; the callback hears the outcome, also when it is set afterwards.
 */
public class ServerConfig {
    public static final String PROPERTY_SERVER_URL = "app.server.url";
    private static final String PATH_SERVICE = "api/ex/v3/config/service";

    /** The base URL, ending with "/"; null while unknown. */
    public static String url;

    private static final ServerConfig instance = new ServerConfig();

    private boolean loaded;
    private boolean failed;
    private UrlCallback callback;

    public interface UrlCallback {
        void onFailed();

        void onSuccess();
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    public synchronized void load() {
        url = null;
        loaded = false;
        failed = false;
        String value = System.getProperty(PROPERTY_SERVER_URL);
        if (TextUtils.isEmpty(value) && AppContext.getContext() != null) {
            value = AppContext.getContext().getString(R.string.server_url);
        }
        if (TextUtils.isEmpty(value)) {
            failed = true;
        } else {
            url = value.endsWith("/") ? value : value + "/";
            loaded = true;
        }
        notifyCallback();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(url);
    }

    public String getBaseUrl() {
        return url;
    }

    public synchronized void setCallback(UrlCallback callback) {
        this.callback = callback;
        notifyCallback();
    }

    private void notifyCallback() {
        if (callback == null || (!loaded && !failed)) {
            return;
        }
        UrlCallback target = callback;
        callback = null;
        if (loaded) {
            target.onSuccess();
        } else {
            target.onFailed();
        }
    }

    /**
     * Fetches the settings of one server-side service (e.g. "watchTogether") and keeps them in
     * PluginConfigs under its name.
     */
    public static void loadService(String name) {
        if (!getInstance().hasServerUrl()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        HttpClient.getInstance().get(PATH_SERVICE, params, new HashMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(json -> {
                            BaseResp resp = new BaseResp(json);
                            if (resp.isSuccess()) {
                                PluginConfigs.getInstance().putPluginConfig(name, resp.getDataString());
                            }
                        },
                        error -> Log.w("ServerConfig", "service " + name + ": " + error));
    }
}
