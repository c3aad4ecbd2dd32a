package d7;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import l7.NumberFormatter;

public class FileUtils {

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        return delete(file, true);
    }

    /**
     * Deletes everything inside a directory; the directory itself too when {@code deleteRoot}.
     * A plain file is deleted either way. Missing files count as deleted.
     */
    public static boolean delete(File file, boolean deleteRoot) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= delete(child, true);
                }
            }
            if (deleteRoot) {
                ok &= file.delete();
            }
        } else {
            ok = file.delete();
        }
        return ok;
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Free bytes on the storage that holds the app's files. */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(storageRoot().getPath());
        return stat.getAvailableBytes();
    }

    /** Size in bytes of the storage that holds the app's files. */
    public static long getTotalSize() {
        StatFs stat = new StatFs(storageRoot().getPath());
        return stat.getTotalBytes();
    }

    public static String formatSize(long bytes) {
        return NumberFormatter.formatSize(bytes);
    }

    private static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }
}
