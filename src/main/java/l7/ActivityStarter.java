package l7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

/**
 * Starting screens and reading their extras.
 */
public class ActivityStarter {

    /**
     * Starts the intent; from a non-Activity context it opens a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("ActivityStarter", "cannot start " + intent + ": " + e);
        }
    }

    /**
     * The Serializable (or Parcelable) extra under key if it is a T, else null.
     */
    public static <T> T getExtra(Intent intent, String key, Class<T> type) {
        if (intent == null || !intent.hasExtra(key)) {
            return null;
        }
        Object value = intent.getExtras().get(key);
        if (value instanceof Serializable || value instanceof android.os.Parcelable) {
            return type.isInstance(value) ? type.cast(value) : null;
        }
        return null;
    }
}
