/*
 * Reports a session-open timeout to MessageManager's sender path. It first sets the session's
 * opened flag, so that OpenSessionRunnable, when openSession finally returns, skips its own
 * report. The DragData type is 22 for a cancelled session and 10 otherwise, matching the failure
 * codes OpenSessionRunnable uses.
 */
package app.transfer.session;

import app.dragdrop.remote.DragData;
import app.log.AppLog;
import app.message2.MessageManager;

import java.util.Objects;

public final class OpenSessionTimeoutRunnable implements Runnable {
    public final TransferSession transferSession;

    public OpenSessionTimeoutRunnable(TransferSession transferSession) {
        this.transferSession = transferSession;
    }

    @Override
    public final void run() {
        TransferSession session = this.transferSession;
        Objects.requireNonNull(session);
        AppLog.warnTagged("TransferSession", "open session time out.");

        // Must be set before reporting; OpenSessionRunnable checks and clears this flag to avoid a
        // second report.
        session.opened = true;
        MessageManager messageManager;
        DragData data;
        if (!session.cancelled) {
            messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            data = new DragData(10);
        } else {
            messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            data = new DragData(22);
        }
        messageManager.processSenderMessage(data);
    }
}
