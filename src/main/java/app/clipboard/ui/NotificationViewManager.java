/*
 * Shows transfer progress and result notifications on one channel under notification id 1, and
 * builds the broadcast PendingIntent each notification opens. initNotificationManager fetches the
 * NotificationManager and creates the channel on first use; the failure, progress and removal
 * methods call it first. updateProgressNotification posts progress, copies it into the transfer
 * dialog while that dialog shows, and records the time and count. showResultNotification uses that
 * time to delay a result that comes within one second of a progress update. Counts come from the
 * shared TransferSession, and the device name comes from the connect manager held by
 * DragDropManager.
 */
package app.clipboard.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import device.data.BasicDevice;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.tips.util.TipsUtils;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.broadcast.NotificationReceiver;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.io.File;
import java.util.Locale;

/**
 * NotificationViewManager
 *
 */
public class NotificationViewManager {
    private static final String TAG = "NotificationViewManager";

    /**
     * 用于记录最后通知的时间
     */
    public long mLastNotifyTime;

    /**
     * Items finished when the progress notification was last updated.
     */
    public int progress;

    /**
     * 用于标识是否显示过传输结果
     */
    public boolean resultShown = false;

    /**
     * 远端设备
     */
    public final DeviceConnectManager remoteDevice =
        DragDropManager.InstanceHolder.instance.deviceConnectManager;

    /**
     * Null until initNotificationManager succeeds; showResultNotification shows nothing while it
     * is null.
     */
    public NotificationManager mNotificationManager;

    /**
     * Resolved from resources at construction, which for the singleton happens when InstanceHolder
     * is first accessed.
     */
    public final String channelName = TipsUtils.appContext.getString(R.string.notification_name);

    /**
     * 构造方法
     */
    public NotificationViewManager() {
    }

    /**
     * Broadcast to NotificationReceiver carrying the dialog type, failure reason and session
     * counts. For dialog type 1, finish_count is the finished count; otherwise it is the success
     * count. failed_count is total minus successes, so 10 items with 7 successes give 3. Request
     * code 0 and the same component give the same PendingIntent, so FLAG_UPDATE_CURRENT replaces
     * its extras. FLAG_IMMUTABLE is always added.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent buildPendingIntent(int dialogType, int reason, int pendingIntent) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.huawei.distributedpasteboard");
        intent.setComponent(new ComponentName(TipsUtils.appContext, NotificationReceiver.class));
        intent.putExtra("dialog_type", dialogType);
        intent.putExtra("failed_type", reason);
        TransferSession session = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
        int existCount = session.totalCount;
        int finishCount = session.getSuccessCount();
        intent.putExtra("total_count", existCount);
        if (dialogType == 1) {
            intent.putExtra("finish_count", session.getFinishedCount());
        } else {
            intent.putExtra("finish_count", finishCount);
        }
        intent.putExtra("failed_count", existCount - finishCount);
        intent.putExtra("device_name", getDeviceName());
        return PendingIntent.getBroadcast(TipsUtils.appContext, 0, intent, pendingIntent | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns an empty string when the connect manager, its target device or the device name is
     * null.
     */
    public final String getDeviceName() {
        if (remoteDevice != null) {
            BasicDevice targetDevice = remoteDevice.targetDevice;
            if (targetDevice != null) {
                String deviceName = targetDevice.deviceName;
                if (deviceName != null) {
                    return deviceName;
                }
            }
        }
        return "";
    }

    /**
     * Does nothing once a manager is held. If the service lookup fails, the field stays null and a
     * later call tries again.
     */
    public final void initNotificationManager() {
        if (mNotificationManager != null) {
            return;
        }
        Context appContext = TipsUtils.appContext;

        Object obj = appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!(obj instanceof NotificationManager)) {
            AppLog.logWarn(TAG, "get NotificationManager error.");
            return;
        }
        mNotificationManager = (NotificationManager) obj;

        // The channel is created with high importance, and its id ChannelId is the one both
        // notification builders use.
        NotificationChannel channel = new NotificationChannel(
            "ChannelId", channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("DragChannelDescription");
        mNotificationManager.createNotificationChannel(channel);
        AppLog.logInfo(TAG, "initNotificationManager success.");
    }

    /**
     * 显示传输失败状态的通知
     *
     * @param reason 原因
     * @param sendSuccessCount 成功的个数
     */
    public void showFailedNotification(int reason, int sendSuccessCount) {
        // Set first, so it is true even when no manager exists and nothing is shown.
        resultShown = true;
        String reasonStr;
        // Reason 34 selects the remote_device_space_not_enough title, 35 selects the capacity
        // plural with 15 filled in, and any other reason selects trans_disconnect_tips.
        boolean isSendFailedReasonSpaceNotEnough = reason == 34;
        initNotificationManager();
        Context context = TipsUtils.appContext;
        if (isSendFailedReasonSpaceNotEnough) {
            reasonStr = context.getString(R.string.remote_device_space_not_enough);
        } else if (reason == 35) {
            final int maxTransferFileNum = 15;
            reasonStr = context.getResources().getQuantityString(R.plurals.remote_device_capacity_not_enough,
                maxTransferFileNum, maxTransferFileNum);
        } else {
            reasonStr = context.getString(R.string.trans_disconnect_tips);
        }

        // transfer_failed receives the session's success count first and the caller's
        // sendSuccessCount second.
        String contentText = String.format(Locale.ROOT, TipsUtils.appContext
                .getString(R.string.transfer_failed),
            SessionManager.SessionManagerHolder.INSTANCE.transferSession.getSuccessCount(),
            sendSuccessCount);
        // Progress 0, 0 without indeterminate mode removes the progress bar from this ongoing
        // notification. Its content intent carries dialog type 3 and the failure reason.
        Notification notification = new Notification.Builder(TipsUtils.appContext, "ChannelId")
            .setSmallIcon(R.drawable.ic_transfer_station)
            .setShowWhen(true)
            .setOngoing(true)
            .setContentTitle(reasonStr)
            .setContentText(contentText)
            .setContentIntent(buildPendingIntent(3, reason,
                PendingIntent.FLAG_UPDATE_CURRENT))
            .setProgress(0, 0, false)
            .build();
        showResultNotification(notification);
    }

    /**
     * 显示传输结果的通知
     *
     * @param notification 通知
     */
    public final void showResultNotification(Notification notification) {
        AppLog.logInfo(TAG, "showResultNotification");
        boolean isObtainNotificationManagerError = mNotificationManager == null;
        if (isObtainNotificationManagerError) {
            AppLog.logWarn(TAG, "mNotificationManager is null");
            return;
        }
        // Only progress updates set mLastNotifyTime. For example, a progress update at 0 ms
        // followed by a result at 400 ms posts the result to the work handler, where it runs about
        // 1000 ms later.
        if (System.currentTimeMillis() - mLastNotifyTime > 1000L) {
            AppLog.logInfo(TAG, "showResultNotification show now");
            mNotificationManager.notify(1, notification);
        } else {
            DragDropManager.InstanceHolder.instance.workHandler.postDelayed(
                new ResultNotificationRunnable(this, notification), 1000L);
        }
    }

    /**
     * 更新进度条
     *
     * @param total 总数
     * @param currentProgress 当前进度
     */
    public void updateProgressNotification(int total, int currentProgress) {
        AppLog.logInfo(TAG, "updateView:" + currentProgress + File.separator + total);
        initNotificationManager();
        // transfer_progress receives the done count and the remaining count; a total of 10 at
        // progress 4 gives 4 and 6.
        String contentText = String.format(Locale.ROOT, TipsUtils.appContext.getString(
                R.string.transfer_progress), currentProgress, total - currentProgress);
        // setOnlyAlertOnce keeps repeated updates of notification 1 from alerting again.
        Notification notification = new Notification.Builder(TipsUtils.appContext, "ChannelId")
            .setSmallIcon(R.drawable.ic_transfer_station)
            .setShowWhen(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(total, currentProgress, false)
            .setContentIntent(buildPendingIntent(1, -1,
                PendingIntent.FLAG_UPDATE_CURRENT))
            .setContentTitle(contentText)
            .build();
        if (mNotificationManager != null) {
            mNotificationManager.notify(1, notification);
        }
        // The dialog is updated only while it shows and when its context, dialog, bar and text all
        // exist.
        TransferDialogManager progressDialog = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        if (progressDialog.isDialogShowing()) {
            AppLog.logInfo(TAG, "Transfer dialog is show, update dialog");
            if (progressDialog.context == null) {
                AppLog.logWarn("TransferDialogManager", "updateProgressData failed, context is null");
            } else {
                HwProgressBar progressBar = progressDialog.progressBar;
                if (progressDialog.alertDialog != null && progressBar != null
                    && progressDialog.progressText != null) {
                    if (total > 0 && currentProgress <= total) {
                        // The bar is set to the same fraction of its own maximum; 3 of 12 on a max
                        // of 100 gives 25. A zero total, or progress above the total, leaves the
                        // dialog unchanged.
                        progressBar.setProgress((int) ((float) currentProgress / total * progressBar.getMax()));
                        progressDialog.progressText.setText(
                            progressDialog.formatProgress(total, currentProgress));
                    } else {
                        AppLog.warnTagged("TransferDialogManager",
                            "total count invalid or finish count is over total count");
                    }
                } else {
                    AppLog.warnTagged("TransferDialogManager",
                        "updateProgressData failed mDialog or mHwProgressBar or mTransferProgress is null");
                }
            }
        }
        // Recorded after the update so showResultNotification can detect a result that closely
        // follows it.
        mLastNotifyTime = System.currentTimeMillis();
        progress = currentProgress;
    }

    /**
     * Returns the finished count of the last progress update.
     *
     * @return the count
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 移除Notification
     */
    public void removeNotification() {
        AppLog.logInfo(TAG, "removeNotification");
        initNotificationManager();
        // Cancels id 1, the id both the progress and the result notifications use.
        mNotificationManager.cancel(1);
    }

    /**
     * The single instance is created when InstanceHolder is first accessed.
     */
    public static final class InstanceHolder {
        public static final NotificationViewManager INSTANCE = new NotificationViewManager();
    }
}
