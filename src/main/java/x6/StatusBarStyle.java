/*
 * A builder for one activity's status bar: the setters only record choices and return the same
 * object, and init writes them all to the window in one pass.
 */
package x6;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * The status bar of one screen: with picks the screen, statusBarColor the bar colour, darkFont
 * dark bar text, fullScreen a bar drawn over the content, and init applies them.
 */
public class StatusBarStyle {
    private final Activity activity;
    private int barColorRes;
    private boolean darkText;
    private boolean overContent;

    private StatusBarStyle(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarStyle with(Activity activity) {
        return new StatusBarStyle(activity);
    }

    public StatusBarStyle statusBarColor(int colorRes) {
        barColorRes = colorRes;
        return this;
    }

    public StatusBarStyle darkFont(boolean dark) {
        darkText = dark;
        return this;
    }

    public StatusBarStyle fullScreen() {
        overContent = true;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // A colour resource of 0 means none was chosen, so the window keeps its current bar
        // colour.
        if (barColorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, barColorRes));
        }
        // Starts from the decor view's current flags, so flags set elsewhere survive; fullScreen
        // only adds its two layout flags.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (overContent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The light-status-bar flag (dark text) exists from API 23; it is set or cleared
        // explicitly, so darkFont(false) undoes an earlier dark setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
