/*
 * Fires when creating the sender session server takes too long. It marks the sender timeout,
 * removes the transfer session's server, and reports a type 10 DragData to MessageManager's sender
 * path.
 */
package app.transfer.session;

import app.log.AppLog;
import app.message2.MessageManager;
import app.dragdrop.remote.DragData;

import java.util.Objects;

public final class SenderTimeoutRunnable implements Runnable {
    public final SessionManager sessionManager;

    @Override
    public final void run() {
        SessionManager session = this.sessionManager;
        Objects.requireNonNull(session);
        AppLog.logInfo("SessionManager", "mSenderTimeOutRunnable");

        // createSenderSession sees this flag after awaitHandler, returns -1 and resets it, so type
        // 10 is reported only here.
        session.senderTimedOut = true;
        session.transferSession.removeSessionServer();

        MessageManager.MessageManagerHolder.INSTANCE
                .processSenderMessage(new DragData(10));

    }

    public SenderTimeoutRunnable(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
