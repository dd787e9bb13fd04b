/*
 * Closes a TransferSession on a worker thread and reports the outcome. It first resets
 * MessageManager's state, clearing transferActive for a sender and connecting for a receiver, and
 * releases the device connection service. It then closes the underlying Session and removes its
 * session server. Only when both succeed is the stored error code sent as a DragData to the sender
 * or receiver message path; any earlier failure just logs a warning.
 */
package app.transfer.session;

import app.dragdrop.manager.DragDropManager;
import app.dragdrop.remote.DragData;
import app.log.AppLog;
import app.message2.MessageManager;

import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.util.Objects;

public final class CloseSessionRunnable implements Runnable {
    public final TransferSession transferSession;
    public final int errorCode;

    @Override
    public final void run() {
        TransferSession session = this.transferSession;
        int code = this.errorCode;

        Objects.requireNonNull(session);
        AppLog.logInfo("TransferSession", "start execute thread to close session");

        AppLog.logInfo("TransferSession", "resetStatus");
        // The sender flag decides both which MessageManager flag is reset here and which message
        // path gets the final code.
        if (session.sender) {
            MessageManager.MessageManagerHolder.INSTANCE.transferActive = false;
        } else {
            MessageManager.MessageManagerHolder.INSTANCE.connecting = false;
        }
        // The service is released before the close is attempted, so it is released even when the
        // close fails.
        DragDropManager.InstanceHolder.instance.deviceConnectManager.releaseService();

        String str;
        Session sess = session.session;

        // A missing Session, a nonzero closeSession result and a nonzero removeSessionServer
        // result each stop here with a warning, and no DragData is sent.
        if (sess == null) {
            str = "mSession is null";
        } else if (SessionService.closeSession(sess) != 0) {
            str = "remove session server failed";
        } else {
            // The reference is cleared as soon as the close succeeds, before server removal. A
            // removal failure therefore leaves the session field null.
            session.session = null;
            if (session.removeSessionServer() != 0) {
                str = "remove session failed";
            } else {
                AppLog.logInfo("TransferSession", "remove session server success");
                DragData data = new DragData(code);
                if (session.sender) {
                    MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(data);
                } else {
                    MessageManager.MessageManagerHolder.INSTANCE.processReceiverMessage(data);
                }
                return;
            }
        }
        AppLog.logWarn("TransferSession", str);
    }

    public CloseSessionRunnable(TransferSession transferSession, int errorCode) {
        this.transferSession = transferSession;
        this.errorCode = errorCode;
    }
}
