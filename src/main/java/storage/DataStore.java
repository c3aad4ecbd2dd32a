package storage;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galvivo.utils.AppContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import y6.PrefsBase;

/**
 * Key-value store for cached page data (file "data_store"), reached through
 * PluginConfigs.getStorage(). Objects are kept as their JSON. Values are read leniently: a key
 * written as a long and read as a string (or the other way round) gives its text or the default
 * instead of failing.
 */
public class DataStore extends PrefsBase {
    private static final String NAME = "data_store";
    private static volatile DataStore instance;
    private static final Gson GSON = new Gson();

    private DataStore(Context context) {
        super(context, NAME);
    }

    /** The shared store, opened on first use. */
    public static DataStore getDefault() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /** Stores obj as JSON under key; null removes the key. */
    public void putObject(Object obj, String key) {
        putString(key, obj == null ? null : GSON.toJson(obj));
    }

    /** The object stored under key, or null when it is missing or does not parse as clazz. */
    public <T> T getObject(Class<T> clazz, String key) {
        String json = getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A snapshot of the stored keys. */
    public List<String> allKeys() {
        Set<String> keys = new HashSet<>(getPrefs().getAll().keySet());
        return new ArrayList<>(keys);
    }

    /**
     * Wipes the whole store (all cached pages and their save times), synchronously, then runs
     * done if given. Called from the clear-cache actions on a background thread.
     */
    public static void clearAll(@Nullable Runnable done) {
        getDefault().getPrefs().edit().clear().commit();
        if (done != null) {
            done.run();
        }
    }
}
