/*
 * Caches one SharedPreferences wrapper per file name, opened in private mode from
 * AppContextHolder's context. That context must be set before the first getInstance call for each
 * name.
 */
package app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SpUtils {
    private SharedPreferences prefs;
    /**
     * Keyed by the normalized file name, so repeated calls for one name return the same wrapper.
     */
    private static Map<String, SpUtils> instances = new HashMap<>();

    private SpUtils(String name) {
        Context context = AppContextHolder.getAppContext();
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefault() {
        return getInstance("");
    }

    public static SpUtils getInstance(String name) {
        // A null, empty or whitespace-only name, for example "  ", maps to the single file named
        // spUtils.
        if (isBlank(name)) {
            name = "spUtils";
        }
        SpUtils instance = instances.get(name);
        if (instance == null) {
            instance = new SpUtils(name);
            instances.put(name, instance);
        }
        return instance;
    }

    private static boolean isBlank(final String cs) {
        final int strLen = cs == null ? 0 : cs.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background,
        // reporting no failure.
        prefs.edit()
                .putString(key, value)
                .apply();
    }
}
