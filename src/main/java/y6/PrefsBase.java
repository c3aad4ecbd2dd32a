/*
 * Wraps one private SharedPreferences file. The getters read the stored value loosely, accepting a
 * number or its string form, and fall back to the default when the key is absent or the value does
 * not fit; the setters write through apply.
 */
package y6;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with typed getters and setters. Subclasses (SharedPrefsHelper,
 * PreferenceHelper, PluginConfigs) pick the file name. Writes are applied asynchronously.
 */
public class PrefsBase {
    private final SharedPreferences prefs;

    public PrefsBase(Context context, String name) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    public String getString(String key, String defValue) {
        // Reads through getAll() rather than getString, so a value stored under another type, e.g.
        // an int 5, comes back as "5" instead of throwing ClassCastException.
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so a later getString returns the caller's default.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        Object value = prefs.getAll().get(key);
        // Any stored Number is narrowed with intValue (a long 4294967297 gives 1); a numeric
        // string such as "42" is parsed; anything else yields the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A string counts as true only when it equals "true", ignoring case; any other string,
        // e.g. "1", gives false rather than the default.
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defValue;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
