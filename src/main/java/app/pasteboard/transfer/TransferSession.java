/*
 * Registers a named session server and tracks the single peer connection it serves. Its listener
 * keeps an opened session only when the peer device matches peerId. Incoming bytes from that peer
 * go to the ReceiveTask attached through receiverCallback. A closed session posts message 101 to
 * SessionManager and unregisters the server. status and lastStatusTime, written through setState,
 * are what DataSessionPool reads to find busy and expired sessions.
 */
package app.pasteboard.transfer;

import android.os.Message;
import android.text.TextUtils;

import transfer.manager.SessionManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class TransferSession {
    public final String peerId;
    public final String sessionName;
    /**
     * Volatile so a value set in a listener callback is visible to other threads.
     */
    public volatile boolean connected;
    public Session session;
    public long lastStatusTime = 0L;
    /**
     * 0 marks an idle session that can expire; 1 is counted by DataSessionPool.isBusy.
     */
    public int status = 0;
    public ReceiverCallback receiverCallback;
    public final ISessionListener listener = new ISessionListener() {
        public boolean onDataAvailable(Session session, int length) {
            return false;
        }

        public void onBytesReceived(Session session, byte[] bytes) {
            // Null sessions or an empty peer id are ignored, and bytes from another peer device
            // are dropped.
            if (session != null && !TextUtils.isEmpty(session.getPeerDeviceId())) {
                if (!Objects.equals(session.getPeerDeviceId(), TransferSession.this.peerId)) {
                    AppLog.warnTagged("TransferSession", "onBytesReceived not current session, just return.");
                    return;
                }
                ReceiverCallback callback = TransferSession.this.receiverCallback;
                if (callback != null) {
                    ReceiveTask receiver = ((ReceiverCallbackImpl) callback).receiver;
                    if (bytes != null) {
                        // Stamped before taking the lock; this is the time ReceiveTask's
                        // inactivity check compares against its limit.
                        receiver.lastActivityTime = System.currentTimeMillis();
                        synchronized (receiver.lock) {
                            FileOutputStream outputStream = receiver.outputStream;
                            if (outputStream != null) {
                                try {
                                    outputStream.write(bytes);
                                    // receivedSize grows only after a successful write, then
                                    // checkCompleted may release the task.
                                    receiver.receivedSize += (long) bytes.length;
                                    receiver.checkCompleted();
                                } catch (IOException e) {
                                    AppLog.logWarn("DataReceiver", "onBytesReceived write IOException.");
                                    // A failed write closes the descriptor with an error and posts
                                    // message 102 to SessionManager, as the receiver's timeout
                                    // path does.
                                    receiver.closeResources("Stream write exception.");
                                    SessionManager sessionManager = SessionManager.SingletonHolder.instance;
                                    Message message = sessionManager.obtainMessage(102, receiver.peerId, receiver.sessionName);
                                    sessionManager.handler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            }
        }

        public void onMessageReceived(Session session, byte[] bytes) {
        }

        // Returns 0 for any session with a peer id, but stores it and sets connected only for the
        // matching peer; -1 rejects null sessions or ones without a peer id.
        public int onSessionOpened(Session session) {
            if (session != null && !TextUtils.isEmpty(session.getPeerDeviceId())) {
                AppLog.logInfo("TransferSession", "onSessionOpened:", ClipDataUtils.mask(session.getMySessionName()));
                if (Objects.equals(session.getPeerDeviceId(), TransferSession.this.peerId)) {
                    TransferSession.this.session = session;
                    TransferSession.this.connected = true;
                }

                return 0;
            } else {
                return -1;
            }
        }

        public void onSessionClosed(Session session) {
            if (session != null && !TextUtils.isEmpty(session.getPeerDeviceId())) {
                AppLog.logInfo("TransferSession", "onSessionClosed:", ClipDataUtils.mask(session.getMySessionName()));
                if (Objects.equals(session.getPeerDeviceId(), TransferSession.this.peerId)) {
                    SessionManager sessionManager = SessionManager.SingletonHolder.instance;
                    // The message carries the closed session's own name, and the server is
                    // unregistered before the reference is cleared.
                    Message message = sessionManager.obtainMessage(101, TransferSession.this.peerId, session.getMySessionName());
                    sessionManager.handler.sendMessage(message);
                    SessionService.removeSessionServer("com.huawei.distributedpasteboard", TransferSession.this.sessionName);
                    TransferSession.this.session = null;
                    TransferSession.this.connected = false;
                }

            }
        }
    };


    public TransferSession(String peerId, String sessionName) {
        this.peerId = peerId;
        this.sessionName = sessionName;
        this.connected = false;
        // The result is only logged; a non-zero value does not stop construction.
        int ret = SessionService.createSessionServer("com.huawei.distributedpasteboard", sessionName, this.listener);
        AppLog.logInfo("TransferSession", "createSessionServer ret:", ret);
    }

    /**
     * Closes any open session, then unregisters the server and detaches the receiver; with no
     * session open only the last two steps run.
     */
    public void close() {
        Session current = this.session;
        if (current != null) {
            SessionService.closeSession(current);
            this.session = null;
        }

        SessionService.removeSessionServer("com.huawei.distributedpasteboard", this.sessionName);
        this.receiverCallback = null;
    }

    public interface ReceiverCallback {
    }

    /**
     * Only status 0 refreshes lastStatusTime; other values keep the old stamp.
     */
    public void setState(int status) {
        this.status = status;
        if (status == 0) {
            this.lastStatusTime = System.currentTimeMillis();
        }

        AppLog.logInfo("TransferSession", "setStatus sessionName:", ClipDataUtils.mask(this.sessionName), "status:", status);
    }
}
