/*
 * Switches a view between normal and immersive full screen. It clears or sets the hide-navigation
 * and fullscreen flags, plus immersive-sticky on KitKat and later, and leaves all other visibility
 * flags as they were.
 */
package com.galvivo.utils;

import android.os.Build;
import android.view.View;

public class SystemUiUtils {
    public static void showSystemUi(View view) {
        int visibility = view.getSystemUiVisibility();
        visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The immersive-sticky flag exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(visibility);
    }

    public static void hideSystemUi(View view) {
        int visibility = view.getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(visibility);
    }
}
