/*
 * Shows download progress in a notification and updates it from ProgressEvent events. Configure it
 * with create and the setters, then call initNotification, which copies title, text and intent
 * into the builder; setters called later do not reach it. onEvent then updates the bar and
 * percentage text for running events and removes the notification for finished ones.
 */
package com.galvivo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.galvivo.base.R;

import l7.NotificationBuilders;
import t6.ProgressEvent;

public class NotificationProgress {
    /**
     * Null until initNotification, so progress updates arriving earlier are ignored.
     */
    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent contentIntent;
    private int notificationId;
    private NotificationManager notificationManager;
    /**
     * Fraction from 0 to 1; 0.425 is shown as 42, since the cast truncates.
     */
    private float progress;
    private String subtitle;
    private String summary;
    private String contentTitle;
    private String contentText;
    private boolean finished;

    public static NotificationProgress create(int notificationId) {
        NotificationProgress progressNotification = new NotificationProgress();
        progressNotification.notificationId = notificationId;
        return progressNotification;
    }

    public NotificationProgress() {
        this.finished = false;
        // Default id used when the object is built directly instead of through create.
        this.notificationId = 10001;
        this.subtitle = "";
        this.summary = "";
        this.contentTitle = "";
        this.contentText = "";
    }

    /**
     * Sets the bar out of 100 and posts it, then sets the downloaded-percent text and posts again
     * under the same id, so the second post replaces the first.
     */
    private void updateProgress() {
        if (this.notificationBuilder != null) {
            this.notificationBuilder.setProgress(100, (int) (this.progress * 100.0F), false);
            this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
            this.notificationBuilder.setContentText("已下载" + (int) (this.progress * 100.0F) + "%");
            this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
        }

    }

    /**
     * Removes the notification by id and does nothing before initNotification.
     */
    private void cancelNotification(String filePath) {
        if (this.notificationManager != null) {
            this.notificationManager.cancel(this.notificationId);
        }
    }

    /**
     * Must run after the setters because it reads their values once. It builds on the
     * "notification_tips_category" channel and starts the bar at 0 of 100.
     */
    public NotificationProgress initNotification() {
        this.notificationBuilder = NotificationBuilders.createBuilder(AppContext.appContext,
                "notification_tips_category");
        this.notificationBuilder.setSmallIcon(R.mipmap.a);
        this.notificationBuilder.setContentTitle(this.contentTitle);
        this.notificationBuilder.setContentText(this.contentText);
        this.notificationBuilder.setContentIntent(this.contentIntent);
        this.notificationManager = (NotificationManager)
                AppContext.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder.setProgress(100, 0, false);
        return this;
    }

    public NotificationProgress setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public NotificationProgress setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public NotificationProgress setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationProgress setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationProgress setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * State 5 removes the notification. State 1 must carry a Float fraction or the cast throws.
     * Other states are ignored.
     */
    public void onEvent(ProgressEvent event) {
        if (event.state == ProgressEvent.STATE_FINISHED) {
            this.cancelNotification((String) event.data);
        }

        if (event.state == ProgressEvent.STATE_RUNNING) {
            // A fraction of 1.0 shows a full bar and 100 in the text.
            this.progress = (Float) event.data;
            this.updateProgress();
        }

    }
}
