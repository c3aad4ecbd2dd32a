package l7;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one shared Gson instance (thread-safe, so it is built once).
 */
public class GsonUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }
}
