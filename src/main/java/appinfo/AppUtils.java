/*
 * Reads facts about the running app's own package from the package manager; both methods go by the
 * Context's package name.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** versionName of the installed app ("" when unknown). */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // PackageInfo.versionName can be null, so this maps null to "" and callers always get
            // a string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
