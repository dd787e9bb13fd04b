/*
 * A singleton that owns one ReceiverManager and one SenderManager and runs session teardown on its
 * own HandlerThread. Callers build a message with obtainMessage, which carries the device id and
 * session name in a Bundle, and send it. onHandleMessage then runs on that thread one message at a
 * time and, by message type, drops the pooled session and removes the matching send task, receive
 * task, or both.
 */
package transfer.manager;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import app.handler.WeakHandler;
import app.log.AppLog;
import app.pasteboard.transfer.DataSessionPool;

public class SessionManager implements WeakHandler.MessageListener {
    private static final String TAG = "SessionManager";

    public final ReceiverManager receiverManager;
    public final SenderManager senderManager;

    public final WeakHandler handler;

    /**
     * The thread must be started before the handler is built, because the handler takes the
     * thread's looper.
     */
    private SessionManager() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new WeakHandler(this, handlerThread.getLooper());

        receiverManager = new ReceiverManager();
        senderManager = new SenderManager();
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        AppLog.logInfo(TAG, "handle message, type:", msg.what);
        // A key missing from the bundle reads as null, and the find methods then match tasks whose
        // fields are null.
        String device = "", session = "";
        Bundle bundle = msg.getData();
        if (bundle != null) {
            device = bundle.getString("deviceId");
            session = bundle.getString("sessionName");
        }

        // 101 clears the pool entry, unlists the send task without closing its session and cancels
        // the receive task. 103 clears the pool entry and closes and unlists the send task. 102
        // clears the pool entry and cancels the receive task. 104 only unlists the send task.
        switch (msg.what) {
            case 101:
                DataSessionPool.SingletonHolder.sInstance.removeSession(session);
                senderManager.dropSendTask(device, session);

                receiverManager.removeTransferTask(device, session, "Transfer session closed!");
                break;
            case 103:
                DataSessionPool.SingletonHolder.sInstance.removeSession(session);
                senderManager.removeSendTask(device, session);
                break;
            case 102:
                DataSessionPool.SingletonHolder.sInstance.removeSession(session);
                receiverManager.removeTransferTask(device, session, "Transfer task canceled!");
                break;
            case 104:
                senderManager.dropSendTask(device, session);
                break;
            default:
                AppLog.logWarn(TAG, "unknow type!");
                break;
        }
    }

    /**
     * The message targets handler, so once sent it is delivered to onHandleMessage on the
     * manager's thread.
     */
    public final Message obtainMessage(int type, String deviceId, String sessionName) {
        Message msg = Message.obtain(handler, type);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("sessionName", sessionName);
        msg.setData(bundle);
        return msg;
    }

    public static final class SingletonHolder {
        public static final SessionManager instance = new SessionManager();
    }
}
