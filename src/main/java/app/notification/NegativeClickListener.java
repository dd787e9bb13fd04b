package app.notification;

import android.content.DialogInterface;

import app.clipboard.ui.TransferDialogManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;

import com.huawei.dragdrop.broadcast.NotificationReceiver;

/**
 * The negative button of a dialog opened from a transfer notification: "stop" in the progress
 * dialog cancels the transfer (the session closes with code 13), "close" after a failed
 * connection gives the connection up.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "NotificationReceiver";

    private final NotificationReceiver receiver;

    /**
     * constructor
     *
     * @param receiver the receiver holding the counts of the notification
     */
    public NegativeClickListener(NotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
        if (receiver.mDialogType == 1) {
            AppLog.logInfo(TAG, "click stop");
            TransferSession session = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
            if (session != null) {
                session.closeSession(13);
            }
            return;
        }
        AppLog.logInfo(TAG, "click close");
        DeviceConnectManager manager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
        if (manager != null) {
            manager.closeListener.onClick(dialog, which);
        }
    }
}
