/*
 * Sends and receives framed messages over SessionService sessions, registering a session server at
 * construction. Per-peer state lives in three maps: open sessions, last activity times and partly
 * received messages. An outgoing frame is an 8-byte header (type, code, body length) followed by a
 * UTF-8 JSON body stamped with flag and version. Incoming bytes go to one MessageReceiver per peer
 * until its message is complete. A handler thread closes sessions idle for 5 minutes, drops
 * receivers whose first bytes came over 15 seconds earlier, and closes a peer's session after a
 * failed validation; each periodic check starts when its map stops being empty.
 */
package app.message;

import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.handler.WeakHandler;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.google.gson.JsonObject;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A code used to control message send and receive.
 */
public class MessageController implements WeakHandler.MessageListener {
    private static final String LOG_TAG = "MessageController";
    private static final String PACKAGE_NAME = "com.huawei.distributedpasteboard";
    private static final String SESSION_HANDLE = "com.huawei.distributedpasteboard.message";
    /**
     * Added to every outgoing body; MessageReceiver rejects bodies whose flag field differs.
     */
    private static final String FLAG = "A5A55A5A";
    private static final String VERSION = "1.0";
    /**
     * Handler what values. Value 2 is also sent by MessageReceiver, with the peer id as obj.
     */
    private static final int MSG_TYPE_CHECK_EXPIRED_SESSIONS = 0;
    private static final int MSG_TYPE_CHECK_TIMEOUT_RECEIVERS = 1;
    private static final int MSG_TYPE_UNAVAILABLE_SESSION = 2;
    /**
     * The check period equals SESSION_EXPIRE_TIME. A peer active just after one check is still
     * under 300 s old at the next, so it can stay open for almost 10 minutes.
     */
    private static final long CHECK_SESSION_DUR = 300_000;
    private static final long SESSION_EXPIRE_TIME = 300_000;
    /**
     * A receiver older than DATA_RECEIVE_TIME_OUT at a check is dropped, so an unfinished message
     * lives between about 15 and 30 seconds.
     */
    private static final long CHECK_RECEIVER_DUR = 15_000;
    private static final long DATA_RECEIVE_TIME_OUT = 15_000;

    /**
     * Built with this controller as its MessageListener on the controller's own HandlerThread; all
     * the periodic checks run here.
     */
    public final WeakHandler handler;

    /**
     * Taken by sendMessage, by the handler-thread checks and where received bytes record the
     * session time. The other session listener callbacks do not take it.
     */
    public final Object lock = new Object();

    /**
     * Keyed by peer device id and filled by onSessionOpened.
     */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /**
     * Peer device id to the time of the last send or receive, in ms. The periodic expiry check
     * starts when this map stops being empty.
     */
    public final Map<String, Long> lastActiveTimes = new ConcurrentHashMap<>();

    /**
     * Only unfinished messages are stored here; a message completed by a chunk is removed or never
     * added.
     */
    public final Map<String, MessageReceiver> receivers = new ConcurrentHashMap<>();

    /**
     * Only onSessionOpened, onSessionClosed and onBytesReceived change state; the other callbacks
     * do nothing.
     */
    public ISessionListener listener = new ISessionListener() {
        @Override
        public boolean onDataAvailable(Session session, int flags) {
            return false;
        }

        @Override
        public int onSessionOpened(Session session) {
            // Sessions without a peer id return -1 and are not stored, since every map is keyed by
            // that id.
            if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                return -1;
            }
            AppLog.logInfo(LOG_TAG, "onSessionOpened");
            sessions.put(session.getPeerDeviceId(), session);

            return 0;
        }

        @Override
        public void onSessionClosed(Session session) {
            if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                return;
            }

            AppLog.logInfo(LOG_TAG, "onSessionClosed");
            String deviceId = session.getPeerDeviceId();
            // Drops all three entries for the peer. If that empties the activity map, the queued
            // expiry check is cancelled.
            receivers.remove(deviceId);
            sessions.remove(deviceId);
            lastActiveTimes.remove(deviceId);

            if (lastActiveTimes.isEmpty()) {
                AppLog.logInfo(LOG_TAG, "session map is empty, stop check task.");
                handler.removeMessages(MSG_TYPE_CHECK_EXPIRED_SESSIONS);
            }
        }

        @Override
        public void onBytesReceived(Session session, byte[] data) {
            if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                return;
            }

            AppLog.logInfo(LOG_TAG, "onBytesReceived");
            String peerDeviceId = session.getPeerDeviceId();
            // Incoming bytes count as activity and may start the expiry check.
            recordSessionTime(peerDeviceId);

            if (receivers.containsKey(peerDeviceId)) {
                MessageReceiver receiver = receivers.get(peerDeviceId);
                // One message can span several chunks. The receiver is removed as soon as its
                // message completes, so the peer's next chunk starts a new message.
                receiver.receiveBytes(data);
                if (receiver.completed) {
                    receivers.remove(peerDeviceId);
                    if (receivers.isEmpty()) {
                        AppLog.logInfo(LOG_TAG, "Receivers is empty, cancel the check task.");
                        handler.removeMessages(MSG_TYPE_CHECK_TIMEOUT_RECEIVERS);
                    }
                }
            } else {
                // A message that arrives whole in one chunk is handled at once and never stored.
                MessageReceiver receiver = new MessageReceiver(peerDeviceId);
                receiver.receiveBytes(data);
                if (!receiver.completed) {
                    // Emptiness is checked before the put, so the timeout check is queued only for
                    // the first pending receiver.
                    if (receivers.isEmpty()) {
                        AppLog.logInfo(LOG_TAG, "There are new receivers, start the check task.");
                        handler.sendEmptyMessageDelayed(MSG_TYPE_CHECK_TIMEOUT_RECEIVERS, CHECK_RECEIVER_DUR);
                    }
                    receivers.put(peerDeviceId, receiver);
                }
            }
        }

        @Override
        public void onMessageReceived(Session session, byte[] message) {
        }
    };

    /**
     * The handler exists before the session server is registered, so it is in place when callbacks
     * start. A failed registration is only logged.
     */
    private MessageController() {
        HandlerThread handlerThread = new HandlerThread("MessageController");
        handlerThread.start();
        handler = new WeakHandler(this, handlerThread.getLooper());

        int ret = SessionService.createSessionServer(PACKAGE_NAME, SESSION_HANDLE, listener);
        if (ret != 0) {
            AppLog.logWarn(LOG_TAG, "createSessionServer failed:" + ret);
        }
    }

    /**
     * Holder-class singleton; MessageReceiver also reaches the controller's handler through it.
     */
    public static final class InstanceHolder {
        public static final MessageController instance = new MessageController();
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        AppLog.logInfo(LOG_TAG, "handle message, type:", msg.what);

        switch (msg.what) {
            case MSG_TYPE_CHECK_EXPIRED_SESSIONS:
                // The next check is queued before this one runs; checkExpiredSessions removes it
                // again if no peers remain.
                handler.sendEmptyMessageDelayed(MSG_TYPE_CHECK_EXPIRED_SESSIONS, CHECK_SESSION_DUR);
                synchronized (lock) {
                    checkExpiredSessions();
                }
                break;
            // Posted when a receiver is added to an empty map, and reposted by this handler while
            // receivers remain.
            case MSG_TYPE_CHECK_TIMEOUT_RECEIVERS:
                // Age counts from a receiver's first chunk. Example: one created at 0 s survives a
                // check at 10 s and is removed at a check at 25 s.
                synchronized (lock) {
                    Iterator<Map.Entry<String, MessageReceiver>> iterator = receivers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MessageReceiver> entry = iterator.next();
                        if (System.currentTimeMillis() - entry.getValue().lastReceiveTime > DATA_RECEIVE_TIME_OUT) {
                            iterator.remove();
                            AppLog.logInfo(LOG_TAG, "There is expired receiver, remove the task.");
                        }
                    }

                    if (receivers.isEmpty()) {
                        AppLog.logInfo(LOG_TAG, "Receivers is empty, cancel the check task.");
                        handler.removeMessages(MSG_TYPE_CHECK_TIMEOUT_RECEIVERS);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_TYPE_CHECK_TIMEOUT_RECEIVERS, CHECK_RECEIVER_DUR);
                    }
                }
                break;
            case MSG_TYPE_UNAVAILABLE_SESSION:
                synchronized (lock) {
                    // obj is the peer id from MessageReceiver. All state for that peer is dropped,
                    // and its session is closed if stored.
                    String deviceId = String.valueOf(msg.obj);
                    lastActiveTimes.remove(deviceId);
                    receivers.remove(deviceId);

                    Session session = sessions.get(deviceId);
                    if (session != null) {
                        sessions.remove(deviceId);
                        SessionService.closeSession(session);
                    }
                }
                break;
            default:
                AppLog.logWarn(LOG_TAG, "unknow msg type.");
                break;
        }
    }

    /**
     * send message to dms device
     *
     * @param deviceId   device id
     * @param type       message type
     * @param code       message code
     * @param jsonObject message content in json object
     * @return send message to dms device result
     */
    public int sendMessage(String deviceId, short type, short code, JsonObject jsonObject) {
        // Modifies the caller's JsonObject by adding flag and version before serialising.
        jsonObject.addProperty("flag", FLAG);
        jsonObject.addProperty("version", VERSION);
        String msg = jsonObject.toString();
        AppLog.logInfo(LOG_TAG, "sendMessage, type:", type, " code:", code, " msg:", jsonObject);
        byte[] body;
        if (TextUtils.isEmpty(msg)) {
            body = new byte[0];
        } else {
            try {
                body = msg.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLog.logWarn(LOG_TAG, "sendMessage: UnsupportedEncodingException.");
                body = new byte[0];
            }
        }

        // Frame: type in bytes 0-1, code in 2-3, body length in 4-7, then the body. For example, a
        // 50-byte body gives a 58-byte frame.
        byte[] bytes = new byte[8 + body.length];

        TipsUtils.writeShort(bytes, type, 0);

        TipsUtils.writeShort(bytes, code, 2);

        // ByteBuffer writes the length big-endian, matching the getInt in MessageReceiver.
        byte[] bytesLength = ByteBuffer.allocate(4).putInt(body.length).array();
        System.arraycopy(bytesLength, 0, bytes, 4, bytesLength.length);
        System.arraycopy(body, 0, bytes, 8, body.length);

        // Holding the lock through lookup, open and send keeps the handler-thread checks from
        // removing entries mid-send.
        synchronized (lock) {
            // get send session
            Session sendSession = null;
            // first use the session in map
            sendSession = sessions.get(deviceId);
            if (sendSession != null) {
                AppLog.logInfo(LOG_TAG, "getSendSession from map.");
                int ret = sendSession.sendBytes(bytes);
                // A failed send on a stored session falls through to opening a new one instead of
                // returning the error.
                if (ret == 0) {
                    AppLog.logInfo(LOG_TAG, "sendMessageBySession success by session from map.");
                    return ret;
                }
            }
            // use new session to send
            AppLog.logInfo(LOG_TAG, "getSendSession from map failed, start new session.");
            // The newly opened session is used only for this send and is not put into sessions,
            // but its peer is recorded as active.
            sendSession = SessionService.openSession(SESSION_HANDLE, SESSION_HANDLE, deviceId, "", 2);
            if (sendSession == null) {
                AppLog.logWarn(LOG_TAG, "sendMessage failed, open session failed.");
                return -1;
            } else {
                recordSessionTime(deviceId);
                int ret = sendSession.sendBytes(bytes);
                AppLog.logInfo(LOG_TAG, "sendMessageBySession result:", ret);
                return ret;
            }
        }
    }

    /**
     * Runs on the handler with lock held. It closes and forgets each peer whose last activity is
     * at least SESSION_EXPIRE_TIME old; a peer idle for 299 s survives, and one idle for 300 s is
     * closed.
     */
    public final void checkExpiredSessions() {
        Iterator<Map.Entry<String, Long>> iterator = lastActiveTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (System.currentTimeMillis() - entry.getValue() < SESSION_EXPIRE_TIME) {
                continue;
            }

            AppLog.logInfo(LOG_TAG, "session is expired, start to close this session.");

            String deviceId = entry.getKey();
            Session session = sessions.get(deviceId);
            if (session != null) {
                SessionService.closeSession(session);
            }
            // Removal through the iterator is allowed on ConcurrentHashMap views and lets
            // iteration continue.
            iterator.remove();
            sessions.remove(deviceId);
            receivers.remove(deviceId);
        }

        if (lastActiveTimes.isEmpty()) {
            AppLog.logInfo(LOG_TAG, "session map is empty, stop check task.");
            handler.removeMessages(MSG_TYPE_CHECK_EXPIRED_SESSIONS);
        }
    }

    /**
     * Queues the expiry check only when the first peer becomes active, not on every activity;
     * later calls just update the time.
     */
    public final void recordSessionTime(String deviceId) {
        synchronized (lock) {
            if (lastActiveTimes.isEmpty()) {
                AppLog.logInfo(LOG_TAG, "start expired session check task.");
                handler.sendEmptyMessageDelayed(MSG_TYPE_CHECK_EXPIRED_SESSIONS, CHECK_SESSION_DUR);
            }

            lastActiveTimes.put(deviceId, System.currentTimeMillis());
        }
    }
}
