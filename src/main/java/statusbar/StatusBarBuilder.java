/*
 * Collects status bar options through chained setters on a new builder, then applies them all to
 * the activity's window in one init call. The system UI flags are read, changed and written back
 * once, so bits set elsewhere survive. After destroy, init does nothing.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import l7.BarColors;

/**
 * Sets up an activity's status bar: colour, dark or light text, full screen. init() applies the
 * settings; destroy() drops the activity.
 */
public class StatusBarBuilder {
    private Activity activity;
    private int colorRes;
    private boolean darkFont;
    private boolean fullScreen;

    private StatusBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarBuilder with(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    public StatusBarBuilder statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarBuilder darkFont(boolean dark) {
        this.darkFont = dark;
        return this;
    }

    public StatusBarBuilder fullScreen() {
        this.fullScreen = true;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A colour resource of 0 means no colour was chosen, so the current status bar colour
        // stays.
        if (colorRes != 0) {
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
        Integer navColor = BarColors.getNavigationBarColor();
        if (navColor != null) {
            window.setNavigationBarColor(navColor);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // This runs after the colour step, so full screen overrides any chosen colour with
        // transparent and lets the content draw under the bar.
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The light status bar flag exists from API 23; on older versions the font setting is
        // ignored. Dark font sets the flag and light font clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    public void destroy() {
        activity = null;
    }
}
