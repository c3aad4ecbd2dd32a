package screen;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    /** Whether the context's current configuration is landscape. */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
