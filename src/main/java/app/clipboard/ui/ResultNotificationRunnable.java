/*
 * Deferred task that posts the notification captured at construction through the system
 * notification manager when it runs.
 */
package app.clipboard.ui;

import android.app.Notification;

import app.log.AppLog;

/**
 * 延时展示结果通知
 *
 */

public final class ResultNotificationRunnable implements Runnable {
    public final NotificationViewManager notificationManager;
    public final Notification notification;

    public ResultNotificationRunnable(NotificationViewManager notificationViewManager,
                                      Notification notification) {
        this.notificationManager = notificationViewManager;
        this.notification = notification;
    }

    @Override
    public void run() {
        AppLog.logInfo("NotificationViewManager", "showResultNotification delay one second");
        // With the fixed id 1, a later notify that uses the same id replaces this notification
        // instead of adding a second one.
        notificationManager.mNotificationManager.notify(1, notification);
    }
}
