/*
 * Receives one transfer's bytes into the write end of a ParcelFileDescriptor. The constructor
 * installs the task as the session's receiverCallback, so TransferSession's listener writes
 * incoming chunks here and then calls checkCompleted. Once done, release drops the task from
 * ReceiverManager, returns the session to idle and closes the stream. A per-task handler thread
 * runs the inactivity check, which on timeout closes the descriptor with an error and posts
 * message 102 to SessionManager.
 */
package app.pasteboard.transfer;

import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import transfer.manager.ReceiverManager;
import transfer.manager.SessionManager;
import app.handler.WeakHandler;
import app.log.AppLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class ReceiveTask implements WeakHandler.MessageListener {
    /**
     * This is the idle limit in milliseconds, and the timeout check in onHandleMessage reschedules
     * itself at this interval.
     */
    private static final long DATA_TIMEOUT = 10000L;
    /**
     * Held by TransferSession's listener around each stream write and size update.
     */
    public final Object lock;
    public final ParcelFileDescriptor pfd;
    public String sessionName;
    public String peerId;
    /**
     * receivedSize, finished and expectedSize are volatile so values written on other threads are
     * seen by checkCompleted.
     */
    public volatile long receivedSize;
    public volatile boolean finished;
    public FileOutputStream outputStream;
    public final WeakHandler handler;
    public TransferSession session;
    public volatile long expectedSize;
    /**
     * Stays 0 until the first chunk arrives, so a check run before then finds the task idle past
     * the limit.
     */
    public long lastActivityTime;

    public ReceiveTask(TransferSession transferSession, ParcelFileDescriptor receiveFd) {
        this.lock = new Object();
        this.expectedSize = 0L;
        this.receivedSize = 0L;
        this.lastActivityTime = 0L;
        this.pfd = receiveFd;
        // AutoCloseOutputStream closes the descriptor when the stream is closed.
        this.outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(this.pfd);
        if (transferSession != null) {
            this.sessionName = transferSession.sessionName;
            this.peerId = transferSession.peerId;
            this.session = transferSession;
            this.session.receiverCallback = new ReceiverCallbackImpl(this);
        }

        this.finished = false;
        // Each task starts its own looper thread for timeout messages. Both release and cancel
        // call handler.release.
        HandlerThread thread = new HandlerThread("DataReceiver");
        thread.start();
        this.handler = new WeakHandler(this, thread.getLooper());
    }

    public final void checkCompleted() {
        // Example: with finished set and expectedSize 1,000, chunks of 600 and 400 bytes bring
        // receivedSize to 1,000 and the task releases; without finished, nothing happens.
        if (this.finished && this.receivedSize >= this.expectedSize) {
            AppLog.logInfo("DataReceiver", "DataReceiveCompleted.");
            this.release();
        }

    }

    @Override
    public void onHandleMessage(Message message) {
        if (message == null) {
            return;
        }
        switch(message.what) {
        case 0:
            // Example: with the last chunk at time t, a check at t+12,000 exceeds 10,000 and times
            // out, while one at t+8,000 schedules another check.
            if (System.currentTimeMillis() - this.lastActivityTime > DATA_TIMEOUT) {
                AppLog.warnTagged("DataReceiver", "receiver data time out.");
                this.closeResources("Receiver data timeout exception.");
                SessionManager use = SessionManager.SingletonHolder.instance;
                Message timeoutMessage = use.obtainMessage(102, this.peerId, this.sessionName);
                use.handler.sendMessage(timeoutMessage);
            } else {
                this.handler.sendEmptyMessageDelayed(0, DATA_TIMEOUT);
            }
            break;
        default:
            AppLog.logWarn("DataReceiver", "unknow type.");
        }
    }

    public final void closeResources(String reason) {
        if (this.pfd != null) {
            try {
                AppLog.logInfo("DataReceiver", "start to close write pfd, notify error to app.");
                // closeWithError passes the reason to the remote side instead of a plain end of
                // data.
                this.pfd.closeWithError(reason);
            } catch (IOException e) {
                AppLog.logWarn("DataReceiver", "close write pfd error.");
            }
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                AppLog.logWarn("DataReceiver", "closeStream IOException");
            }
        }

    }

    /**
     * Unlike release, cancel closes with an error, closes the whole session and unregisters its
     * server, and leaves ReceiverManager's list untouched.
     */
    public void cancel(String reason) {
        AppLog.logInfo("DataReceiver", "DataReceiver destroy!");
        this.closeResources(reason);
        if (this.session != null) {
            this.session.receiverCallback = null;
            this.session.close();
        }

        this.handler.release();
    }

    public void release() {
        AppLog.logInfo("DataReceiver", "DataReceiver release!");
        SessionManager sessionManager = SessionManager.SingletonHolder.instance;
        String currentPeerId = this.peerId;
        String currentSessionName = this.sessionName;
        ReceiverManager receiverManager = sessionManager.receiverManager;
        // The task is found by peer id and session name under ReceiverManager's lock; the break
        // right after the removal stops the loop over the modified list.
        synchronized (receiverManager.lock) {
            for (ReceiveTask task : receiverManager.tasks) {
                if (Objects.equals(currentPeerId, task.peerId) && Objects.equals(currentSessionName, task.sessionName)) {
                    AppLog.logInfo("ReceiverManager", "start remove the receiver from list.");
                    receiverManager.tasks.remove(task);
                    break;
                }
            }
        }

        if (this.session != null) {
            // Status 0 marks the session idle and stamps the time DataSessionPool's expiry check
            // measures from.
            this.session.setState(0);
            this.session.receiverCallback = null;
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                AppLog.logWarn("DataReceiver", "closeStream IOException");
            }
        }

        this.handler.release();
    }
}
