package app.notification;

import android.content.DialogInterface;

import app.clipboard.ui.TransferDialogManager;
import app.log.AppLog;

import com.huawei.dragdrop.broadcast.NotificationReceiver;

/**
 * The neutral button ("know") of a result dialog opened from a transfer notification: the dialog
 * closes and nothing else happens.
 */
public class NeutralClickListener implements DialogInterface.OnClickListener {
    private final NotificationReceiver receiver;

    /**
     * constructor
     *
     * @param receiver the receiver that opened the dialog
     */
    public NeutralClickListener(NotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logInfo("NotificationReceiver", "click know, dialog type: " + receiver.mDialogType);
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
    }
}
