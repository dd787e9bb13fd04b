/*
 * Sends data over one TransferSession and reports the outcome. sendBytes writes chunks to the
 * session's open transport under lock. sendCompleted returns the session to idle, tells the peer
 * the size sent and notifies SessionManager, while sendFailed sends status 4 and posts message
 * 103.
 */
package app.pasteboard.transfer;

import android.os.Message;

import com.google.gson.JsonObject;
import com.huawei.hwddmp.sessionservice.Session;

import transfer.manager.SessionManager;
import app.message.MessageController;
import app.log.AppLog;

public class SendTask {
    public final Object lock;
    public final TransferSession session;
    /**
     * Copied from the session at construction; left null when no session is given.
     */
    public String sessionName;
    public String peerId;

    public static final int[] ORDER = new int[]{3, 1, 2};

    /**
     * 构造函数
     */
    public SendTask(TransferSession session) {
        // 初始化锁
        this.lock = new Object();

        this.session = session;
        if (session != null) {
            this.sessionName = session.sessionName;
            this.peerId = session.peerId;
        }

    }

    /**
     * 发送完成
     */
    public final void sendCompleted(long dataSize) {
        SessionManager use;
        if (this.session != null) {
            // Idle again, so DataSessionPool may expire the session once it stays unused.
            this.session.setState(0);
        }

        use = SessionManager.SingletonHolder.instance;

        String peerId1 = this.peerId;
        String sessionName1 = this.sessionName;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("session", sessionName1);
        jsonObject.addProperty("size", dataSize);

        // 发送数据发送完成消息
        MessageController.InstanceHolder.instance.sendMessage(peerId1, (short) 2001, (short) 0, jsonObject);

        // 发送消息给会话管理器
        use.handler.sendMessage(use.obtainMessage(104, this.peerId, this.sessionName));
    }

    /**
     * 通过传输会话发送字节数据
     */
    public final int sendBytes(byte[] bytes) {
        // The lock keeps chunks from concurrent callers from interleaving on the transport.
        synchronized (this.lock) {
            int ret;
            // Returns -1 for a missing session or an unopened transport; FileSendTask treats any
            // non-zero result as failure.
            if (this.session == null) {
                AppLog.logWarn("DataSender", "send byte failed, transfer session is null.");
                return -1;
            } else {
                Session transport = this.session.session;
                if (transport != null) {
                    // 向会话中发送字节数据
                    ret = transport.sendBytes(bytes);
                } else {
                    ret = -1;
                }

                return ret;
            }
        }
    }

    /**
     * 发送失败
     */
    public final void sendFailed() {
        SessionManager use = SessionManager.SingletonHolder.instance;
        String peerId1 = this.peerId;
        String sessionName1 = this.sessionName;
        use.senderManager.sendStatusResponse(peerId1, sessionName1, (short) 4);
        Message message = use.obtainMessage(103, this.peerId, this.sessionName);
        use.handler.sendMessage(message);
    }
}
