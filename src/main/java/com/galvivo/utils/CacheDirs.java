package com.galvivo.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's working directories. Everything lives under one root, the app's external files
 * directory (the internal files directory when there is no external storage); each getter
 * creates its directory and returns its absolute path.
 */
public class CacheDirs {

    /** The root of the app's media files (downloads, videos, torrents, logs). */
    public static String getCacheRoot() {
        Context context = AppContext.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensure(root);
    }

    /** Finished and running video downloads. */
    public static String getDownloadDir() {
        return ensure(new File(getCacheRoot(), "download"));
    }

    /** Partial download pieces. */
    public static String getDownloadTempDir() {
        return ensure(new File(getCacheRoot(), "download_temp"));
    }

    /** Videos cached while playing. */
    public static String getVideoDir() {
        return ensure(new File(getCacheRoot(), "video"));
    }

    public static String getLogDir() {
        return ensure(new File(getCacheRoot(), "log"));
    }

    public static String getTempDir() {
        return ensure(new File(getCacheRoot(), "temp"));
    }

    /** Media cache (torrents, parsed data) under the root. */
    public static String getCacheDir() {
        return ensure(new File(getCacheRoot(), "cache"));
    }

    /** The system cache directory of the app (images, HTTP cache). */
    public static String getAppCacheDir() {
        return ensure(AppContext.getContext().getCacheDir());
    }

    private static String ensure(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
