/*
 * Handles a click on the retry button of a transfer dialog. It drops the dialog reference, clears
 * the sender timeout flag, and tries to create the sender session server again. A nonzero result
 * reports a type 10 DragData to MessageManager. On success, the existing transfer session's task
 * is scheduled.
 */
package app.message2;

import android.content.DialogInterface;

import app.clipboard.ui.TransferDialogManager;
import app.log.AppLog;
import app.transfer.session.SessionManager;
import app.dragdrop.remote.DragData;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public static final RetryClickListener INSTANCE = new RetryClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppLog.logInfo("MessageManager", "click retry");

        TransferDialogManager dialogManager = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        dialogManager.alertDialog = null;

        SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
        // Cleared before the retry, because createSenderSession reads this flag after its own wait
        // to decide whether it timed out.
        sessionManager.senderTimedOut = false;

        // Any nonzero result counts as failure, including -1. createSenderSession itself may
        // already have reported type 10 on some of these paths.
        if (sessionManager.createSenderSession() != 0) {
            MessageManager.MessageManagerHolder.INSTANCE
                    .processSenderMessage(new DragData(10));
        } else if (sessionManager.transferSession != null) {
            sessionManager.transferSession.scheduleTask();
        }
    }
}
