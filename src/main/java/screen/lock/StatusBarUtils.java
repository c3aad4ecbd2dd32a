package screen.lock;

import android.content.Context;
import android.util.TypedValue;

/**
 * The height of the status bar.
 */
public class StatusBarUtils {
    /** The status bar height the theme declares (android:attr/actionBarSize is not it), 0 if none. */
    static float readStatusBarHeight(Context context) {
        TypedValue value = new TypedValue();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            context.getResources().getValue(id, value, true);
            return value.getDimension(context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
