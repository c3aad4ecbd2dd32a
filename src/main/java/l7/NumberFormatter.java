package l7;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for counts, durations, dates, sizes and speeds shown in the lists and the player.
 */
public class NumberFormatter {

    /** A count; 10000 and more is shortened to "万" with one decimal, e.g. 12345 → "1.2万". */
    public static String format(int count) {
        return format(count, true);
    }

    /**
     * A count; with {@code shorten} set, 10000 and more is written in "万" (12345 → "1.2万"),
     * otherwise the plain number.
     */
    public static String format(int count, boolean shorten) {
        if (shorten && count >= 10000) {
            String text = String.format(Locale.US, "%.1f", count / 10000f);
            if (text.endsWith(".0")) {
                text = text.substring(0, text.length() - 2);
            }
            return text + "万";
        }
        return String.valueOf(count);
    }

    /** A balance or remaining count; same rule as {@link #format(int)}, negative values as is. */
    public static String formatCount(int count) {
        return count < 0 ? String.valueOf(count) : format(count);
    }

    /** A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A span in seconds as "N秒", or "M分N秒" from one minute on. */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return Math.max(0, seconds) + "秒";
        }
        int rest = seconds % 60;
        return seconds / 60 + "分" + (rest > 0 ? rest + "秒" : "");
    }

    /** A date as "yyyy-MM-dd HH:mm". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** A byte count as "512B", "1.5KB", "20.3MB" or "1.2GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        }
        double value = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** A speed already written by the downloader (e.g. "1.2mb/s"); "0KB/s" when there is none. */
    public static String formatSpeed(String speed) {
        if (speed == null || speed.trim().isEmpty()) {
            return "0KB/s";
        }
        return speed.trim();
    }

    /** {@code bytes} moved in {@code intervalMillis}, per second, e.g. "1.5MB/s". */
    public static String formatRate(long bytes, long intervalMillis) {
        if (intervalMillis <= 0) {
            return "0B/s";
        }
        return formatSize(bytes * 1000 / intervalMillis) + "/s";
    }
}
