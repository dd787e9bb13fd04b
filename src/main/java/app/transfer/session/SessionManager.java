/*
 * Holds the single TransferSession and creates its session server for the receiver, sender or PC
 * roles. Each create follows the same guarded pattern: post a 40-second timeout runnable to this
 * manager's handler thread, run the blocking createSessionServer, remove the timeout, and drain
 * the handler. The timed-out flag, set by the timeout runnable, then decides whether the caller or
 * the timeout reports the result. onQuit closes the current session, choosing a close code from
 * the notification state, or releases the connection when there is none.
 */
package app.transfer.session;

import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import app.clipboard.ui.NotificationViewManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.remote.DragData;
import app.handler.WeakHandler;
import app.log.AppLog;
import app.message2.MessageManager;
import app.message2.MessageReceiver;
import app.util.LogMessageBuilder;

public class SessionManager implements WeakHandler.MessageListener {
    /**
     * The three timeout tasks are built once per manager. handler.removeCallbacks can then cancel
     * the exact instance that was posted.
     */
    public final Runnable pcSenderTimeoutTask;
    public final Runnable receiverTimeoutTask;
    public final Runnable senderTimeoutTask;
    public final WeakHandler handler;
    public TransferSession transferSession;
    public boolean senderTimedOut = false;
    public boolean receiverTimedOut = false;

    /**
     * Private so that the only instance comes from SessionManagerHolder. The handler runs on its
     * own HandlerThread, which is also where the timeout tasks run.
     */
    private SessionManager() {
        this.senderTimeoutTask = new SenderTimeoutRunnable(this);
        this.receiverTimeoutTask = new ReceiverTimeoutRunnable(this);
        this.pcSenderTimeoutTask = new PcSenderTimeoutRunnable(this);

        HandlerThread handlerThread = new HandlerThread("SessionManager");
        handlerThread.start();
        handler = new WeakHandler(this, handlerThread.getLooper());
    }


    /**
     * Both a MessageReceiver and a transferSession are required; otherwise only a warning is
     * logged. On result 0 the receiver gets type 3; on failure it stops receiving and gets type 9.
     * After a timeout it gets nothing here, because ReceiverTimeoutRunnable has already replied.
     */
    public void createReceiverSession() {
        AppLog.logInfo("SessionManager", "createReceiverSessionServer");
        MessageReceiver receiver = MessageManager.MessageManagerHolder.INSTANCE.messageReceiver;
        if (receiver != null && transferSession != null) {
            handler.postDelayed(receiverTimeoutTask, 40000L);
            int result = transferSession.createSessionServer();
            handler.removeCallbacks(receiverTimeoutTask);
            // A timeout task that started just before removeCallbacks finishes before this
            // returns, so receiverTimedOut is final when read below.
            awaitHandler();
            if (receiverTimedOut) {
                AppLog.logWarn("SessionManager", "create receiver session server time out");
                receiverTimedOut = false;
                return;
            }

            DragData data;
            if (result == 0) {
                data = new DragData(3);
            } else {
                receiver.isReceiving = false;
                data = new DragData(9);
            }
            receiver.replyMessage(data);
        } else {
            AppLog.logWarn("SessionManager", "createReceiverSessionServer error");
        }
    }

    /**
     * Returns -1 when there is no transferSession, in which case type 10 is reported, and also
     * when the timeout fired. Otherwise it returns createSessionServer's result: 0 for success,
     * and any other value after reporting type 10.
     */
    public int createSenderSession() {
        int result = -1;
        if (transferSession == null) {
            MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(new DragData(10));
        } else {
            handler.postDelayed(senderTimeoutTask, 40000L);
            int created = transferSession.createSessionServer();
            handler.removeCallbacks(senderTimeoutTask);
            awaitHandler();
            if (senderTimedOut) {
                AppLog.logWarn("SessionManager", "create sender session server time out");
                senderTimedOut = false;
            } else {
                if (created != 0) {
                    MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(new DragData(10));
                }
                result = created;
            }
        }
        return result;
    }

    /**
     * Posts an empty marker to the handler and blocks until it runs. Because the handler is a
     * single thread, every runnable queued or running before the marker has finished by then.
     * Called on the handler's own thread, it would wait forever.
     */
    private void awaitHandler() {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        }, 0L);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the caller then reads the timeout flag without the full
            // handler drain.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {}

    /**
     * Closes the current transfer session with code 8, or releases the device connection when no
     * session exists. If the result notification is shown and a transfer is active, it first shows
     * a failed notification for the unfinished count and uses code 16. For example, totalCount 10
     * with 7 successes reports 3.
     */
    public void onQuit() {
        AppLog.logInfo("SessionManager", "mDeviceConnectManager onQuit");
        DeviceConnectManager connectManager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
        if (connectManager == null) {
            AppLog.logWarn("SessionManager", "deviceConnectManager is null");
        } else {
            TransferSession session = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
            if (session != null) {
                NotificationViewManager notificationView = NotificationViewManager.InstanceHolder.INSTANCE;
                int i = 8;
                if (notificationView.resultShown) {
                    if (MessageManager.MessageManagerHolder.INSTANCE.transferActive) {
                        AppLog.logInfo("TransferSession", "notification is show when close");
                        notificationView.showFailedNotification(36, session.totalCount - session.getSuccessCount());
                        i = 16;
                    }
                }
                session.closeSession(i);
            } else {
                AppLog.logInfo("SessionManager", "transferSession is null, deviceConnectManager release connect");
                connectManager.releaseConnect();
            }
        }
    }

    /**
     * Replaces any existing transferSession with a new active PC session. It then creates the
     * server under the 40-second pcSenderTimeoutTask guard. Creation failure reports type 22 and a
     * timeout is reported by PcSenderTimeoutRunnable. Only a result of 0 schedules the session's
     * task.
     */
    public void createPcSessionServer(String sessionName, boolean active) {
        transferSession = new TransferSession(sessionName,
                "com.huawei.distributedpasteboard.pcdragdropmessagep2p",
                active, true);

        int result = -1;
        if (transferSession == null) {
            MessageManager.MessageManagerHolder.INSTANCE
                    .processSenderMessage(new DragData(22));
        } else {
            SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
            // The holder instance is this same singleton, so the timeout is posted to, and removed
            // from, this manager's handler.
            sessionManager.handler.postDelayed(pcSenderTimeoutTask, 40000L);
            int created = transferSession.createSessionServer();
            sessionManager.handler.removeCallbacks(pcSenderTimeoutTask);
            awaitHandler();
            if (senderTimedOut) {
                AppLog.logWarn("SessionManager", "create pc session server time out");
                senderTimedOut = false;
            } else {
                if (created != 0) {
                    MessageManager.MessageManagerHolder.INSTANCE
                            .processSenderMessage(new DragData(22));
                }
                AppLog.logInfo("SessionManager", LogMessageBuilder.concat("createPcSessionServer result: ", created));
                result = created;
            }
        }
        if (result != 0) {
            AppLog.logWarn("SessionManager", "createPcSessionServer failed");
        } else {
            transferSession.scheduleTask();
        }
    }

    /**
     * The JVM initializes the holder class on first access, so the instance is created once,
     * lazily and without explicit locking.
     */
    public static final class SessionManagerHolder {
        public static final SessionManager INSTANCE = new SessionManager();
    }
}
