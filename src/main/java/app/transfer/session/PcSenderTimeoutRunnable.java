/*
 * Fires when creating the PC session server takes too long. It marks the sender as timed out,
 * removes the transfer session's server, and reports a type 22 DragData to MessageManager's sender
 * path.
 */
package app.transfer.session;

import app.log.AppLog;
import app.message2.MessageManager;
import app.dragdrop.remote.DragData;

import java.util.Objects;

public final class PcSenderTimeoutRunnable implements Runnable {
    public final SessionManager sessionManager;

    @Override
    public final void run() {
        SessionManager session = this.sessionManager;
        Objects.requireNonNull(session);
        AppLog.logInfo("SessionManager", "mPcSenderTimeOutRunnable");

        // createPcSessionServer reads this after its wait, so it skips its own result report and
        // resets the flag.
        session.senderTimedOut = true;
        session.transferSession.removeSessionServer();

        MessageManager.MessageManagerHolder.INSTANCE
                .processSenderMessage(new DragData(22));
    }

    public PcSenderTimeoutRunnable(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
