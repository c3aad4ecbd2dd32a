package e7;

import android.content.Context;
import android.content.res.Configuration;

public class TabletUtils {

    /** A tablet is a device whose screen is "large" or bigger (600 dp and up on its short side). */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
