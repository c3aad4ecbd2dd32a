package e7;

import com.galvivo.utils.AppContext;
import com.google.gson.Gson;

import storage.DataStore;
import y6.PrefsBase;

/**
 * Settings the app keeps between runs (file "plugin_configs"): values handed over from the remote
 * config (e.g. "config.ad.setting"), versions already applied ("clear_cache_version"), the current
 * theme, and the configs of the server's plugin services ("watchTogether", "pointService", stored by
 * ServerConfig.loadService). getStorage() is the separate page-cache store.
 */
public class PluginConfigs extends PrefsBase {
    private static final String PLUGIN_PREFIX = "plugin.";
    private static volatile PluginConfigs instance;
    private static final Gson GSON = new Gson();

    private PluginConfigs() {
        super(AppContext.getContext(), "plugin_configs");
    }

    public static PluginConfigs getInstance() {
        if (instance == null) {
            synchronized (PluginConfigs.class) {
                if (instance == null) {
                    instance = new PluginConfigs();
                }
            }
        }
        return instance;
    }

    /** The page-cache store (cached pages and their save times). */
    public static DataStore getStorage() {
        return DataStore.getDefault();
    }

    /** Stores value as JSON under key (read back with getString). */
    public void saveConfig(Object value, String key) {
        putString(key, GSON.toJson(value));
    }

    /** Stores the JSON config of plugin service name (null removes it). */
    public void putPluginConfig(String name, String json) {
        putString(PLUGIN_PREFIX + name, json);
    }

    /** The config of plugin service name as clazz, or null when absent or unreadable. */
    public <T> T getPluginConfig(Class<T> clazz, String name) {
        String json = getString(PLUGIN_PREFIX + name, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
