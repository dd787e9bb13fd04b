/*
 * Rebuilds one framed message from a peer out of byte chunks of any size. The first 8 bytes fill
 * the header, whose last 4 give the body length, and the following bytes fill a body of that
 * length. When the body is full, or the length is outside 1 to 4000, the message is finished. A
 * body that is not a JSON object with the expected flag makes MessageController close the peer's
 * session; a valid one is decoded into a MessageBean and routed by type to SessionManager's sender
 * or receiver manager. MessageController reads completed after each chunk.
 */
package app.message;

import android.os.Message;
import android.text.TextUtils;

import app.log.AppLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import transfer.manager.SessionManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * DMP消息接收
 *
 */
public class MessageReceiver {
    private static final String LOG_TAG = "MessageReceiver";

    /**
     * Must equal the flag that MessageController adds when sending.
     */
    private static final String FLAG = "A5A55A5A";

    public final Object lock = new Object();

    public final String peerDeviceId;

    /**
     * Header bytes filled so far, 0 to 8.
     */
    public volatile int headerPos = 0;

    /**
     * Body bytes filled so far, up to the length in the header.
     */
    public volatile int bodyPos = 0;

    public final byte[] header = new byte[8];

    public volatile byte[] body;

    /**
     * Set once the message is processed or rejected; MessageController then removes this receiver.
     */
    public boolean completed = false;

    /**
     * Holds only the time of the first chunk, so the 15-second timeout counts from when the
     * message began.
     */
    public long lastReceiveTime = 0;

    public MessageReceiver(String peerDeviceId) {
        this.peerDeviceId = peerDeviceId;
    }

    /**
     * A chunk that finishes the header passes its remaining bytes on, so header and body can
     * arrive together. For example, a 20-byte chunk on a new receiver fills the 8 header bytes and
     * hands bytes 8-19 to the body. Bytes past the end of the body are not used.
     */
    public void receiveBytes(byte[] buffer) {
        if (buffer == null) {
            return;
        }

        synchronized (lock) {
            if (lastReceiveTime == 0) {
                lastReceiveTime = System.currentTimeMillis();
            }
            if (headerPos < 8) {
                int lengthToParse = 8 - headerPos;
                if (buffer.length >= lengthToParse) {
                    System.arraycopy(buffer, 0, header, headerPos, lengthToParse);
                    headerPos = 8;
                    onDataReceived(buffer, lengthToParse);
                } else {
                    System.arraycopy(buffer, 0, header, headerPos, buffer.length);
                    headerPos += buffer.length;
                }
            } else {
                onDataReceived(buffer, 0);
            }
        }
    }

    /**
     * startPos is where body bytes begin in buffer. The length is reread from the header on each
     * chunk, and body is allocated on first use.
     */
    public final void onDataReceived(byte[] buffer, int startPos) {
        ByteBuffer intBuffer = ByteBuffer.wrap(header, 4, 4);
        final int mBodyLen = intBuffer.getInt();
        // A length of 0, a negative one or one over 4000 ends the receiver at once.
        // processCompletedData then sees a null body and asks the controller to close the session.
        if (mBodyLen > 4000 || mBodyLen <= 0) {
            AppLog.warnTagged(LOG_TAG, "onDataReceived: data length is invalid, mBodyLen=" + mBodyLen);

            // Make sure the completed is true, remove this message receiver.
            completed = true;
            processCompletedData(header, body);
            return;
        }
        if (body == null) {
            body = new byte[mBodyLen];
        }
        // Example: with length 100 and 30 bytes held, a 50-byte chunk copies 50 and leaves bodyPos
        // at 80; a later 40-byte chunk copies only 20 and completes the body.
        int copyNum = mBodyLen - bodyPos;
        if (buffer.length - startPos >= copyNum) {
            System.arraycopy(buffer, startPos, body, bodyPos, copyNum);
            bodyPos = mBodyLen;
        } else {
            System.arraycopy(buffer, startPos, body, bodyPos, buffer.length - startPos);
            bodyPos += buffer.length - startPos;
        }

        // completed is set after processing, and the controller reads it only after receiveBytes
        // returns.
        if (bodyPos == mBodyLen) {
            processCompletedData(header, body);
            completed = true;
            return;
        }
    }

    /**
     * Runs under lock from receiveBytes. The body must decode to a JSON object whose flag field
     * equals FLAG. Anything else, including an empty body, sends message 2 with the peer id to
     * MessageController, which closes that peer's session.
     */
    public final void processCompletedData(byte[] header, byte[] msgBody) {
        String bodyString = "";
        if (msgBody != null && msgBody.length != 0) {
            try {
                bodyString = new String(msgBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLog.logWarn(LOG_TAG, "getStringFromBody: UnsupportedEncodingException.");
            }
        }

        boolean isBodyLegal = false;
        if (TextUtils.isEmpty(bodyString)) {
            AppLog.logWarn(LOG_TAG, "bodyString is empty.");
        } else {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(bodyString);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    AppLog.logWarn(LOG_TAG, "jsonElement is not a json object.");
                } else {
                    JsonObject jsonBody = jsonElement.getAsJsonObject();
                    JsonElement flag = jsonBody.get("flag");
                    if (flag != null && flag.isJsonPrimitive() && FLAG.equals(flag.getAsString())) {
                        isBodyLegal = true;
                    }
                }
            } catch (JsonSyntaxException e) {
                AppLog.logWarn(LOG_TAG, "parse message body to json failed.");
            }
        }

        if (!isBodyLegal) {
            AppLog.logWarn(LOG_TAG, "processCompletedData failed, message body is not legal.");
            MessageController controller = MessageController.InstanceHolder.instance;
            Message message = Message.obtain(controller.handler, 2);
            message.obj = peerDeviceId;
            controller.handler.sendMessage(message);
            return;
        }

        MessageBean messageBean = new MessageBean();
        messageBean.peerDeviceId = peerDeviceId;
        // Type and code are read big-endian from header bytes 0-1 and 2-3.
        ByteBuffer headerBuffer = ByteBuffer.wrap(header, 0, 2);
        short dmpType = headerBuffer.getShort();
        headerBuffer = ByteBuffer.wrap(header, 2, 2);
        short dmpCode = headerBuffer.getShort();
        messageBean.type = dmpType;
        messageBean.code = dmpCode;

        // The body is parsed a second time for the optional session, uri and size fields. A
        // JsonSyntaxException or NumberFormatException is logged, and the message is still routed
        // with the fields read so far.
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(bodyString);
                if (jsonElement != null) {
                    JsonObject jsonBody = jsonElement.getAsJsonObject();
                    JsonElement session = jsonBody.get("session");
                    if (session != null) {
                        messageBean.sessionName = session.getAsString();
                    }

                    JsonElement uri = jsonBody.get("uri");
                    if (uri != null) {
                        messageBean.uri = uri.getAsString();
                    }

                    JsonElement size = jsonBody.get("size");
                    if (size != null) {
                        messageBean.size = size.getAsLong();
                    }
                }
            } catch (JsonSyntaxException | NumberFormatException e) {
                AppLog.logWarn(LOG_TAG, "getMessageBean failed, json parse failed.");
            }
        }

        AppLog.logInfo(LOG_TAG, "received message:", messageBean.toString());
        SessionManager sessionManager = SessionManager.SingletonHolder.instance;
        // 1001 and 1003 differ only in the boolean passed to startSendData; 2001 and 2002 pass
        // true or false to onTransferFinished. Any other type is logged and dropped.
        switch (messageBean.type) {
            case 1001:
                sessionManager.senderManager.startSendData(messageBean.peerDeviceId, messageBean.sessionName,
                        messageBean.uri, false);
                break;
            case 1003:
                sessionManager.senderManager.startSendData(messageBean.peerDeviceId, messageBean.sessionName,
                        messageBean.uri, true);
                break;
            case 2001:
                sessionManager.receiverManager.onTransferFinished(messageBean, true);
                break;
            case 2002:
                sessionManager.receiverManager.onTransferFinished(messageBean, false);
                break;
            default:
                AppLog.logWarn("SessionManager", "process message error, type is illegal. type:" + messageBean.type);
                break;
        }
    }
}
