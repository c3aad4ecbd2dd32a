/*
 * Starts the system package installer for a downloaded APK. On Android O and later it first checks
 * whether the app may request package installs. If not, it shows a dialog pointing to this
 * package's unknown-sources settings and returns, so installApk has to be called again once access
 * is granted. Paths that are null or don't end in ".apk" are ignored.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.galvivo.views.SampleActivityDialog;
import com.llktkzhic.android.R;

import java.io.File;

/**
 * APK 安装工具
 */
public class ApkInstaller {

    /**
     * 安装 apk 文件，没有安装未知来源应用的权限时先弹出授权引导
     */
    public static void installApk(Activity activity, String apkPath) {
        // The permission check runs before the path check, so when access is missing the dialog
        // shows even for an invalid path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!AppContext.appContext.getPackageManager().canRequestPackageInstalls()) {
                SampleActivityDialog.DialogBuilder builder = new SampleActivityDialog.DialogBuilder();
                builder.setTitle(activity.getString(R.string.install_permission_title));
                builder.setMessage(activity.getString(R.string.install_permission_message));
                builder.setPositiveText(activity.getString(R.string.install_permission_confirm));
                builder.setNegativeText(activity.getString(R.string.install_permission_cancel));
                builder.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                builder.setData(Uri.parse("package:" + activity.getPackageName()));
                builder.show(activity);
                return;
            }
        }
        // endsWith is case sensitive, so "update.APK" is ignored.
        if (apkPath == null || !apkPath.endsWith(".apk")) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            File apkFile = new File(apkPath);
            Uri uri = FileProvider.getUriForFile(AppContext.appContext, AppContext.appContext.getPackageName() + ".fileprovider", apkFile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the intent is started from the application context rather
            // than from an activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            AppContext.appContext.startActivity(installIntent);
        } else {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.appContext.startActivity(installIntent);
        }
    }
}
