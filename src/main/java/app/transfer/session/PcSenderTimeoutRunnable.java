package app.transfer.session;

import app.log.AppLog;
import app.message2.MessageManager;
import app.util.LogMessageBuilder;

import java.util.Objects;

/**
 * PC variant of the sender timeout. It reports 22 instead of 10.
 */
public final class PcSenderTimeoutRunnable implements Runnable {
    public final SessionManager sessionManager;

    @Override
    public final void run() {
        SessionManager session = this.sessionManager;
        Objects.requireNonNull(session);
        AppLog.logInfo("SessionManager", "mPcSenderTimeOutRunnable");

        // Shares senderTimedOut with the sender path. createPcSessionServer reads and clears it.
        session.senderTimedOut = true;
        session.transferSession.removeSessionServer();

        LogMessageBuilder.reportError(22,
                MessageManager.MessageManagerHolder.instance);
    }

    public PcSenderTimeoutRunnable(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
