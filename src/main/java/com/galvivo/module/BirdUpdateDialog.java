package com.galvivo.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvivo.SplashActivity;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.NavigationUtils;
import com.galvivo.views.ConfirmDialog;

/**
 * Offers a new app version (MaxApplication.onNewVersion) on the screen in front once the splash
 * has gone: its version and notes, "更新" downloads and installs the APK
 * (NavigationUtils.downloadWithWifiCheck).
 * Mode {@link #MODE_FORCE} cannot be dismissed and has no "later" button.
 */
public class BirdUpdateDialog {
    public static final int MODE_OPTIONAL = 0;
    public static final int MODE_FORCE = 1;

    /** An offer that came with no screen in front but the splash; the main tabs show it. */
    private static VersionInfoResp pendingInfo;
    private static int pendingMode;

    /** Returns false when there is nothing to download. */
    public static boolean show(Context context, int mode, VersionInfoResp versionInfo) {
        Activity activity = context instanceof Activity ? (Activity) context : AppContext.getCurrentActivity();
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            return false;
        }
        if (activity == null || activity instanceof SplashActivity || activity.isFinishing()) {
            pendingInfo = versionInfo;
            pendingMode = mode;
            return true;
        }
        final String url = versionInfo.getDownloadUrl();
        final boolean force = mode == MODE_FORCE;
        activity.runOnUiThread(() -> {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText("发现新版本 " + (versionInfo.getVersionName() == null ? "" : versionInfo.getVersionName()));
            dialog.setMessage(TextUtils.isEmpty(versionInfo.getContent()) ? "有新版本可以更新" : versionInfo.getContent());
            dialog.setPositiveText("更新");
            dialog.setNegativeText("以后再说");
            if (force) {
                dialog.getViews().negativeButton.setVisibility(android.view.View.GONE);
            }
            dialog.setCancelable(!force);
            dialog.setListener(confirmed -> {
                if (confirmed) {
                    NavigationUtils.downloadWithWifiCheck(activity, url);
                }
                if (confirmed || !force) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        return true;
    }

    /** The main tabs have opened: offers the update that waited for them, if any. */
    public static void showPending(Activity mainTabs) {
        VersionInfoResp info = pendingInfo;
        pendingInfo = null;
        if (info != null) {
            show(mainTabs, pendingMode, info);
        }
    }
}
