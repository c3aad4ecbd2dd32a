/*
 * Creates notification builders and, on Android O and later, first creates the channel if it does
 * not exist yet.
 */
package l7;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationBuilders {

    /** A builder for the channel {@code channelId}, creating the channel (low importance) if needed. */
    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Notification channels exist only from Android O on. On earlier versions, the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                // Every channel id created here gets the same visible name and low importance. A
                // channel that already exists keeps its settings.
                nm.createNotificationChannel(new NotificationChannel(channelId, "下载通知", NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
