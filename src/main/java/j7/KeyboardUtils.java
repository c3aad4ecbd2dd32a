/*
 * Groups static helpers that need only a Context or a View. They show and hide the soft keyboard,
 * route tapped links to the browser or to in-app navigation, and read the app's label, version,
 * device id, channel, OS version and language. handleClick delegates web links to openUrl. The two
 * version getters share packageInfo, which returns null when the package lookup fails.
 */
package j7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvivo.utils.AppSettings;
import com.galvivo.utils.NavigationUtils;

import java.util.Locale;

import app.ads.util.DeviceIdUtil;

/**
 * App helpers: soft keyboard, opening links, and facts about the installed app and device.
 */
public class KeyboardUtils {
    private static final String TAG = "KeyboardUtils";

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus must come first, because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // An unattached view has a null window token, so nothing is hidden until the view is
            // in a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens the link in the system browser (or the app that handles it); empty links are ignored. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Surrounding spaces are trimmed so that a pasted link still parses to the intended scheme
        // and host.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context, such as the Application or a
            // service, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
        }
    }

    /**
     * A tap on a configured item: web links (http/https) open in the browser, anything else is
     * handled as an in-app deep link.
     */
    public static void handleClick(Context context, String click) {
        if (TextUtils.isEmpty(click)) {
            return;
        }
        String lower = click.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            openUrl(context, click);
        } else {
            NavigationUtils.handleDeepLink(context, click);
        }
    }

    /** True for a file on this device: an absolute path or a file:// / content:// URI. */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://");
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P on, the long version code is read, which also carries the major part;
        // earlier devices expose only the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static String getChannel() {
        return AppSettings.channel;
    }

    public static String getOsVersion(Context context) {
        // The context is not used; the release string comes from the OS build.
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        // Only the first, highest-priority locale of the configuration's list is used, e.g. "zh"
        // for Chinese.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package turns into null, which the callers map to "" or 0.
            return null;
        }
    }
}
