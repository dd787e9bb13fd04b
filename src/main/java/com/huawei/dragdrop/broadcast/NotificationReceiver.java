/*
 * Turns a transfer broadcast into a dialog. onReceive reads the counts, device name, dialog type
 * and failure type from the intent extras into public fields. It copies them into a DialogConfig
 * with three click listeners, shows the dialog through the shared TransferDialogManager and then
 * removes the notification. Each listener is built with this receiver, so it can read the fields
 * stored by the last broadcast that was handled.
 */
package com.huawei.dragdrop.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.clipboard.ui.DialogConfig;
import app.clipboard.ui.NotificationViewManager;
import app.clipboard.ui.TransferDialogManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.notification.NegativeClickListener;
import app.notification.NeutralClickListener;
import app.notification.PositiveClickListener;

/**
 * 广播接收器
 *
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * These six fields hold the values of the last broadcast that produced a dialog; a broadcast
     * dropped because a dialog is showing leaves them unchanged.
     */
    public int mTotalCount;

    public int mFinishCount;

    public int mFailedCount;

    public String mDeviceName;

    public int mDialogType;

    public int mFailedType;

    public boolean mDialogShowing = false;

    public final DialogInterface.OnClickListener mPositiveListener = new PositiveClickListener(this);

    public final DialogInterface.OnClickListener mNegativeListener = new NegativeClickListener(this);

    public final DialogInterface.OnClickListener mNeutralListener = new NeutralClickListener(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo("NotificationReceiver", "receive broadcast");
        if (context == null || intent == null) {
            return;
        }
        TransferDialogManager transferDialogManager = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        // Only one dialog at a time: the broadcast is dropped before any field is overwritten, so
        // the open dialog's listeners still see their own values.
        if (transferDialogManager.isDialogShowing()) {
            AppLog.logInfo("NotificationReceiver", "dialog is show");
            return;
        }
        // 获取广播传递的数据
        mTotalCount = ClipDataUtils.getIntExtra(intent, "total_count", -1);
        mFinishCount = ClipDataUtils.getIntExtra(intent, "finish_count", -1);
        mFailedCount = ClipDataUtils.getIntExtra(intent, "failed_count", -1);
        mDeviceName = ClipDataUtils.getStringExtra(intent, "device_name");
        mDialogType = ClipDataUtils.getIntExtra(intent, "dialog_type", -1);
        mFailedType = ClipDataUtils.getIntExtra(intent, "failed_type", -1);

        // Set on every handled broadcast, so the manager holds the context of the most recent one.
        transferDialogManager.setContext(context);

        // Mapping: total goes to maxProgress, finished to progress, failed to count, dialog type
        // to mode and failure type to errorCode.
        DialogConfig.Builder builder = new DialogConfig.Builder();
        builder.maxProgress = mTotalCount;
        builder.progress = mFinishCount;
        builder.count = mFailedCount;
        builder.deviceName = mDeviceName;
        builder.positiveListener = mPositiveListener;
        builder.negativeListener = mNegativeListener;
        builder.neutralListener = mNeutralListener;
        builder.mode = mDialogType;
        builder.errorCode = mFailedType;
        transferDialogManager.showDialog(builder.build());
        // Runs only after showDialog, so a broadcast dropped at the showing check leaves the
        // notification in place.
        NotificationViewManager.InstanceHolder.INSTANCE.removeNotification();
    }
}
