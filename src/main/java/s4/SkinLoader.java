package s4;

import android.graphics.Color;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a skin file: a JSON object from colour resource names to colours, e.g.
 * {"skin_home_page_bg_color": "#FF202124"}. (The skin-support library, whose skins are resource
 * APKs, is not available in this build.)
 */
public class SkinLoader {
    private static final String TAG = "SkinLoader";

    /** The colours of the skin file, or null when it is missing or not a skin. */
    public Map<String, Integer> load(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            Map<String, Integer> colors = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                colors.put(key, Color.parseColor(json.getString(key)));
            }
            return colors;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w(TAG, "not a skin: " + file + " (" + e.getMessage() + ")");
            return null;
        }
    }
}
