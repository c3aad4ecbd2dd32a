package app.history;

import storage.DataStore;

/**
 * Small text values kept on the device by key (the user's rating of a drama, the day a drama was
 * shared ...).
 */
public class KeyValueStore {
    private static final String PREFIX = "kv_";

    /** The value, or null. */
    public static String get(String key) {
        return DataStore.getDefault().getString(PREFIX + key, null);
    }

    public static void put(String key, String value) {
        DataStore.getDefault().putString(PREFIX + key, value);
    }
}
