package com.galvivo.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.NavigationUtils;
import com.galvivo.views.ConfirmDialog;

/**
 * Offers a new app version (MaxApplication.onNewVersion) on the screen in front: its version
 * and notes, "更新" downloads and installs the APK (NavigationUtils.downloadWithWifiCheck).
 * Mode {@link #MODE_FORCE} cannot be dismissed and has no "later" button.
 */
public class BirdUpdateDialog {
    public static final int MODE_OPTIONAL = 0;
    public static final int MODE_FORCE = 1;

    /** Returns false when there is no screen to show it on or nothing to download. */
    public static boolean show(Context context, int mode, VersionInfoResp versionInfo) {
        Activity activity = context instanceof Activity ? (Activity) context : AppContext.getCurrentActivity();
        if (activity == null || activity.isFinishing() || versionInfo == null
                || TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            return false;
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
}
