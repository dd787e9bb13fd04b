package app.notification;

import android.content.DialogInterface;

import app.clipboard.ui.NotificationViewManager;
import app.clipboard.ui.TransferDialogManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;

import com.huawei.dragdrop.broadcast.NotificationReceiver;

/**
 * The positive button of a dialog opened from a transfer notification: "hide" in the progress
 * dialog puts the progress notification back, "retry" after a failed connection connects again.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "NotificationReceiver";

    private final NotificationReceiver receiver;

    /**
     * constructor
     *
     * @param receiver the receiver holding the counts of the notification
     */
    public PositiveClickListener(NotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
        if (receiver.mDialogType == 1) {
            AppLog.logInfo(TAG, "click hide");
            NotificationViewManager.InstanceHolder.INSTANCE
                    .updateProgressNotification(receiver.mTotalCount, receiver.mFinishCount);
            return;
        }
        AppLog.logInfo(TAG, "click retry");
        DeviceConnectManager manager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
        if (manager != null) {
            manager.retryListener.onClick(dialog, which);
        }
    }
}
