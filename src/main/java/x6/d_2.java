package x6;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * The status bar of one screen (an immersion-bar helper; the short names are the originals'):
 * J picks the screen, A the bar colour, g dark bar text, G a bar drawn over the content, and k
 * applies them.
 */
public class d_2 {
    private final Activity activity;
    private int barColorRes;
    private boolean darkText;
    private boolean overContent;

    private d_2(Activity activity) {
        this.activity = activity;
    }

    public static d_2 J(Activity activity) {
        return new d_2(activity);
    }

    public d_2 A(int colorRes) {
        barColorRes = colorRes;
        return this;
    }

    public d_2 g(boolean dark) {
        darkText = dark;
        return this;
    }

    public d_2 G() {
        overContent = true;
        return this;
    }

    public void k() {
        Window window = activity.getWindow();
        if (barColorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, barColorRes));
        }
        int flags = window.getDecorView().getSystemUiVisibility();
        if (overContent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
