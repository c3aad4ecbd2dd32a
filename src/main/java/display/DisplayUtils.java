package display;

import android.content.Context;
import android.content.res.Configuration;

import com.galvivo.utils.AppContext;

/**
 * Screen sizes in the app's display metrics.
 */
public class DisplayUtils {

    /** dp to pixels, rounded: 4 dp is 12 px at density 3. */
    public static int dpToPx(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the context's current configuration is landscape. */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
