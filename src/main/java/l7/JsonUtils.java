package l7;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON helpers over the shared Gson. Text that is empty or does not parse gives null (the callers
 * test for null), never an exception.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final JsonUtils INSTANCE = new JsonUtils();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtils.getGson().fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            Log.w(TAG, "fromJson " + type + ": " + e.getMessage());
            return null;
        }
    }

    /** A JSON array of {@code clazz} items; null when the text is empty or not such an array. */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String toJson(Object object) {
        return GsonUtils.getGson().toJson(object);
    }

    /** An org.json object of the text; an empty object when the text is empty or not an object. */
    public static JSONObject parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Log.w(TAG, "parse: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    /** The value under {@code key} as text; "" when the object or the key is missing. */
    public static String getString(JSONObject object, String key) {
        if (object == null || key == null) {
            return "";
        }
        return object.optString(key, "");
    }
}
