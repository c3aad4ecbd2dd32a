package p5;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class GlideUtils {

    /**
     * Whether Glide may load for this context: not null, and not an Activity that is finishing or
     * destroyed (Glide throws for a destroyed Activity).
     */
    public static boolean isContextValid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
