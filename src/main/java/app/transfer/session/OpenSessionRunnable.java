/*
 * Opens the network session for a TransferSession on a worker thread and reports the result to
 * MessageManager's sender path. A timeout task is armed on the SessionManager handler before the
 * blocking openSession call. The opened flag, which OpenSessionTimeoutRunnable sets, tells this
 * runnable whether the timeout has already reported. Otherwise it cancels the task and sends one
 * of four DragData types, chosen by whether a Session came back and whether the transfer was
 * cancelled.
 */
package app.transfer.session;

import app.dragdrop.remote.DragData;
import app.log.AppLog;
import app.message2.MessageManager;
import app.util.LogMessageBuilder;

import com.huawei.hwddmp.servicebus.SessionAttribute;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.util.Objects;

public final class OpenSessionRunnable implements Runnable {
    public final TransferSession transferSession;

    public OpenSessionRunnable(TransferSession transferSession) {
        this.transferSession = transferSession;
    }

    @Override
    public final void run() {
        TransferSession session = this.transferSession;
        Objects.requireNonNull(session);
        AppLog.logInfo("TransferSession", "start execute thread to open session");

        AppLog.logInfo("TransferSession", "try to use p2p 5g 2g");
        SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
        // Arms the session's keepAliveTask to fire 25 seconds from now. It runs only if
        // openSession below blocks that long.
        sessionManager.handler.postDelayed(session.keepAliveTask, 25000L);


        // The attribute constructor argument is 2 for a cancelled session and 4 otherwise. Both
        // carry TransferSession.commandOrder under key 1.
        SessionAttribute attributes = session.cancelled ?
            new SessionAttribute(2) : new SessionAttribute(4);
        attributes.setAttribute(1, TransferSession.commandOrder);

        String serviceName = session.serviceName;
        session.session = SessionService.openSession(serviceName, serviceName,
                transferSession.sessionName, "", attributes);

        // When opened is already true, a timeout path such as OpenSessionTimeoutRunnable has
        // already reported. This run then only resets the flag, so the outcome is never reported
        // twice.
        if (session.opened) {
            session.opened = false;
            AppLog.logWarn("TransferSession", "open session failed, because of time out");
        } else {
            sessionManager.handler.removeCallbacks(session.keepAliveTask);

            MessageManager messageManager;
            DragData data;
            // Outcomes: no session and not cancelled gives 10, no session and cancelled gives 22,
            // an open session and not cancelled gives 4, an open session and cancelled gives 21.
            if (session.session == null) {
                AppLog.logWarn("TransferSession", LogMessageBuilder.newBuilder(
                    "open session failed, ").append(SessionService.getErrorCode()).toString());
                if (!session.cancelled) {
                    messageManager = MessageManager.MessageManagerHolder.INSTANCE;
                    data = new DragData(10);
                } else {
                    messageManager = MessageManager.MessageManagerHolder.INSTANCE;
                    data = new DragData(22);
                }
            } else {
                AppLog.logInfo("TransferSession", LogMessageBuilder.newBuilder(
                    "open session success use p2p(2) or 5g/2g(1): ").append(session.session.getRouteType()).toString());

                if (!session.cancelled) {
                    messageManager = MessageManager.MessageManagerHolder.INSTANCE;
                    data = new DragData(4);
                } else {
                    messageManager = MessageManager.MessageManagerHolder.INSTANCE;
                    data = new DragData(21);
                }
            }
            messageManager.processSenderMessage(data);
        }
    }
}
