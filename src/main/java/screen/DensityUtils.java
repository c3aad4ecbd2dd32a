package screen;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /** Height of the status bar in pixels, from the system dimension (0 when it has none). */
    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /** Height of the navigation bar in pixels, from the system dimension (0 when it has none). */
    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** One dp in pixels (the display density), e.g. 3.0 on an xxhdpi screen. */
    public static float toPx(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
