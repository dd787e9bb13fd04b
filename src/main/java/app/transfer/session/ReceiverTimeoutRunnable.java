/*
 * Fires when creating the receiver session server takes too long. It marks the receiver timeout,
 * stops the current MessageReceiver from receiving, removes the session server, and replies with a
 * type 9 DragData. The receiver is read from MessageManager when the timeout fires, and it must be
 * non-null at that point.
 */
package app.transfer.session;

import app.dragdrop.remote.DragData;
import app.log.AppLog;
import app.message2.MessageManager;
import app.message2.MessageReceiver;

import java.util.Objects;

public final class ReceiverTimeoutRunnable implements Runnable {
    public final SessionManager sessionManager;

    public ReceiverTimeoutRunnable(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public final void run() {
        SessionManager session = this.sessionManager;
        Objects.requireNonNull(session);
        AppLog.logInfo("SessionManager", "mReceiverTimeOutRunnable");

        // createReceiverSession checks this flag after its wait, and skips its own reply when it
        // is set.
        session.receiverTimedOut = true;
        MessageReceiver messageReceiver = MessageManager.MessageManagerHolder.INSTANCE.messageReceiver;
        session.transferSession.removeSessionServer();

        messageReceiver.isReceiving = false;
        session.transferSession.removeSessionServer();
        messageReceiver.replyMessage(new DragData(9));
    }
}
