package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the app package that the request signing needs: which package is the "main" one
 * and the fingerprint of its signing certificate.
 */
public class AppPackageHelper {
    private static final AppPackageHelper INSTANCE = new AppPackageHelper();
    private String mainPkg;

    public static AppPackageHelper getInstance() {
        return INSTANCE;
    }

    public void setMainPkg(String mainPkg) {
        this.mainPkg = mainPkg;
    }

    /**
     * SHA-1 of the signing certificate of the main package, as upper-case hex without separators.
     * When the main package is not installed, the running app's own package is used. "" when the
     * package carries no certificate.
     */
    public String getSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        if (!TextUtils.isEmpty(mainPkg)) {
            info = load(pm, mainPkg);
        }
        if (info == null) {
            info = load(pm, context.getPackageName());
        }
        Signature[] signatures = null;
        if (info != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
                signatures = info.signingInfo.getApkContentsSigners();
            } else {
                signatures = info.signatures;
            }
        }
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    private static PackageInfo load(PackageManager pm, String pkg) {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        try {
            return pm.getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
