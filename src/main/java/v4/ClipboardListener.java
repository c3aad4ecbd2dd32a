package v4;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.galvivo.utils.AppContext;
import com.galvivo.utils.NavigationUtils;

/**
 * Watches the clipboard: an app link that the user copies (a ".../navigate/..." or
 * ".../feature/..." address, e.g. a shared video) is opened in the app on the screen in front.
 */
public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    private String lastHandled;

    @Override
    public void onPrimaryClipChanged() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (TextUtils.isEmpty(text) || text.equals(lastHandled)
                || !(text.contains("/navigate/") || text.contains("/feature/"))) {
            return;
        }
        Activity top = AppContext.getCurrentActivity();
        if (top == null) {
            return;
        }
        lastHandled = text;
        NavigationUtils.handleDeepLink(top, text);
    }
}
