package config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.schedulers.Schedulers;
import l5.HttpClient;
import t4.ConfigData;
import v5.ServerConfig;
import y6.PrefsBase;

import com.galvivo.utils.AppContext;

/**
 * The remote config: named settings (e.g. "config.ad.setting", "config.home.tabs.v4",
 * "config.system.cache") fetched from the server (GET api/ex/v3/config/list). The last good config
 * is kept on disk ("remote_config"), so reads work before the first fetch and offline. The first
 * fetch starts by itself as soon as the server URL is known; fetchConfigs fetches again.
 * Listeners hear about every fetch on the main thread.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    static final String CONFIG_PATH = "api/ex/v3/config/list";
    private static final String KEY_CACHED = "config_data";
    private static final String KEY_CLEAR_CACHE = "config.system.clearCache";
    private static final String KEY_AD_SETTING = "config.ad.setting";

    private static volatile ConfigManager instance;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ConfigData.Item> items = new ConcurrentHashMap<>();
    private final List<AdConfigListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ItemCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    private final PrefsBase store;
    private volatile boolean loading;
    private volatile boolean fetchedOnce;

    /** Told about one config item after a fetch; the result is not used. */
    public interface ItemCallback {
        Integer onItem(ConfigData.Item item);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        instance.startFirstFetchIfReady();
        return instance;
    }

    private ConfigManager() {
        store = new PrefsBase(AppContext.getContext(), "remote_config");
        String cached = store.getString(KEY_CACHED, null);
        if (!TextUtils.isEmpty(cached)) {
            try {
                apply(gson.fromJson(cached, ConfigData.class));
            } catch (RuntimeException e) {
                Log.w(TAG, "cached config unreadable", e);
            }
        }
    }

    private void startFirstFetchIfReady() {
        if (!fetchedOnce && !loading && ServerConfig.getInstance().isLoaded()) {
            fetch();
        }
    }

    /** True while a fetch is running. */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Fetches the config again (unless a fetch is running, which then serves this call too). When
     * it has arrived, callback gets the page clear-cache item "config.system.clearCache" if the
     * config has one.
     */
    public void fetchConfigs(ItemCallback callback) {
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        if (!loading) {
            fetch();
        }
    }

    public void addListener(AdConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdConfigListener listener) {
        listeners.remove(listener);
    }

    private synchronized void fetch() {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        try {
            HttpClient.getInstance().get(CONFIG_PATH, params, headers)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onFetched, this::onFetchFailed);
        } catch (RuntimeException e) {
            onFetchFailed(e);
        }
    }

    private void onFetched(String body) {
        ConfigData data = null;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonElement code = root.get("code");
            JsonElement payload = root.get("data");
            if (code != null && code.getAsInt() == 200 && payload != null && payload.isJsonObject()) {
                data = gson.fromJson(payload, ConfigData.class);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "config reply unreadable", e);
        }
        if (data == null) {
            onFetchFailed(new IllegalStateException("bad config reply"));
            return;
        }
        items.clear();
        apply(data);
        store.putString(KEY_CACHED, gson.toJson(data));
        fetchedOnce = true;
        loading = false;
        Log.d(TAG, "config loaded: " + items.size() + " items, version " + data.getVersion());
        ConfigData.Item clearCache = items.get(KEY_CLEAR_CACHE);
        for (ItemCallback callback : pendingCallbacks) {
            pendingCallbacks.remove(callback);
            if (clearCache != null) {
                callback.onItem(clearCache);
            }
        }
        final AdConfig adConfig = new AdConfig(getString(KEY_AD_SETTING, null));
        mainHandler.post(() -> {
            for (AdConfigListener listener : listeners) {
                listener.onConfigLoaded(adConfig);
            }
        });
    }

    private void onFetchFailed(Throwable error) {
        Log.w(TAG, "config fetch failed: " + error);
        // Counts as an attempt: the first-fetch trigger does not retry on every getInstance().
        fetchedOnce = true;
        loading = false;
        pendingCallbacks.clear();
        mainHandler.post(() -> {
            for (AdConfigListener listener : listeners) {
                listener.onConfigFailed();
            }
        });
    }

    private void apply(ConfigData data) {
        if (data == null) {
            return;
        }
        for (ConfigData.Item item : data.getList()) {
            if (item != null && item.getKey() != null) {
                items.put(item.getKey(), item);
            }
        }
    }

    /** The item of key with its version; an empty item (no value, version "") when absent. */
    public ConfigData.Item getConfigData(String key) {
        ConfigData.Item item = items.get(key);
        return item != null ? item : new ConfigData.Item(key, null, "");
    }

    /** The raw value of key, or def when absent. */
    public String getString(String key, String def) {
        ConfigData.Item item = items.get(key);
        return item == null || item.getValue() == null ? def : item.getValue();
    }

    /** The value of key read as clazz (String gives the raw value), or def when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String key, Class<T> clazz, T def) {
        String value = getString(key, null);
        if (value == null) {
            return def;
        }
        if (clazz == String.class) {
            return (T) value;
        }
        try {
            T result = gson.fromJson(value, clazz);
            return result != null ? result : def;
        } catch (RuntimeException e) {
            Log.w(TAG, key + " is not a " + clazz.getSimpleName());
            return def;
        }
    }

    /** Same as getConfig. */
    public <T> T getObject(String key, Class<T> clazz, T def) {
        return getConfig(key, clazz, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getConfig(key, Boolean.class, def);
    }

    public int getInt(String key, int def) {
        return getConfig(key, Integer.class, def);
    }

    /** The value of key read as a JSON list of clazz, or def when absent or unreadable. */
    public <T> List<T> getList(String key, Class<T> clazz, List<T> def) {
        String value = getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            List<T> result = gson.fromJson(value, TypeToken.getParameterized(List.class, clazz).getType());
            return result != null ? result : def;
        } catch (RuntimeException e) {
            Log.w(TAG, key + " is not a list of " + clazz.getSimpleName());
            return def;
        }
    }
}
