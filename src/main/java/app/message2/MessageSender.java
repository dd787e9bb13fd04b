/*
 * Sends drag-drop messages to a remote service binder on a dedicated handler thread. When the
 * session is broken, it instead answers over the SessionManager's TransferSession as JSON.
 * sendMessage picks one of three paths: drop when disconnected, send an error JSON when
 * sessionBroken, or post a SendMessageRunnable. replyListener receives events from the service. In
 * broken mode it converts some of them to JSON error or capacity replies and forwards the rest to
 * MessageManager. Each constructor starts its own HandlerThread for the handler.
 */
package app.message2;

import android.content.Context;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import app.dragdrop.manager.DragDropManager;
import app.dragdrop.remote.DragData;
import app.dragdrop.remote.DragDropRemoteCallback;
import app.drag.DragDropUtil;
import app.drag.GsonUtils;
import app.handler.WeakHandler;
import app.log.AppLog;
import app.tips.util.TipsUtils;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;
import app.util.LogMessageBuilder;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.dragdrop.data.pcflowbean.ErrorObj;
import com.huawei.dragdrop.data.pcflowbean.ReplyObj;

public class MessageSender implements WeakHandler.MessageListener {
    /**
     * Read once at class load from a system property; false when the property is absent.
     */
    public static final boolean hwDragDropEnabled = SystemPropertiesEx.getBoolean("hw_mc.multidevice.hwdragdrop_enable", false);
    public final IBinder binder;
    public final WeakHandler handler;
    /**
     * With sessionBroken false, every event goes straight to MessageManager.processSenderMessage.
     * With it true, types 19 and 15 become error JSON, type 1 is dropped, type 6 becomes a
     * capacity reply, and any other type still reaches MessageManager.
     */
    public final DragDropRemoteCallback.DragDropRemoteCallbackStub replyListener = new DragDropRemoteCallback.DragDropRemoteCallbackStub() {
        @Override
        public void onDragEvent(DragData data) {
            String flag;

            if (MessageSender.this.sessionBroken) {
                int messageType = data.type;
                // The error JSON carries type "4" and the incoming message type as its error code.
                // For example, type 15 gives errCode "15".
                if (messageType == 19 || messageType == 15) {
                    ErrorObj errorObj = new ErrorObj();
                    errorObj.setType("4");
                    errorObj.setErrCode(String.valueOf(messageType));
                    MessageSender.this.sendJsonMessage(GsonUtils.toJson(errorObj));
                    return;
                }
                if (data.type == 1) {
                    return;
                }
                if (data.type == 6) {
                    Context appContext = TipsUtils.appContext;
                    boolean allowFlag = data.allowFlag;
                    int remainGroups = data.remainGroups;
                    // The reply flag is "0" when transfers are allowed and "1" otherwise.
                    if (allowFlag) {
                        flag = "0";
                    } else {
                        flag = "1";
                    }
                    String json;
                    // When appContext is null, json stays empty; sendJsonMessage then rejects it
                    // with a warning, so no reply goes out.
                    if (appContext != null && !TextUtils.isEmpty(flag)) {
                        ReplyObj replyObj = new ReplyObj();
                        // keep 200 MB of free space in reserve
                        replyObj.setRemainCapacity(String.valueOf(DragDropUtil.getRemainSpace(appContext) - 209715200L));
                        replyObj.setRemainGroups(String.valueOf(remainGroups));
                        // Both the group size limit and the group detail limit are sent as the
                        // fixed value 15.
                        replyObj.setGroupSizeMax(String.valueOf(15));
                        replyObj.setGroupDetailMax(String.valueOf(15));
                        replyObj.setReplyFlag(flag);
                        replyObj.setType("2");
                        json = GsonUtils.toJson(replyObj);
                    } else {
                        AppLog.logWarn("DataConverterUtil", "converterToReplyObjJson params value is invalid");
                        json = "";
                    }
                    MessageSender.this.sendJsonMessage(json);
                    return;
                }
            }
            MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(data);
        }
    };
    public final String localDeviceName;
    public int fileCount;
    public final String deviceId;
    public boolean keepAliveRunning = false;
    public boolean sessionBroken;

    /**
     * Nothing is sent while the device connection is down. In broken mode, a DragData is answered
     * by an error JSON carrying its type instead of being sent to the binder.
     */
    public void sendMessage(DragData data) {
        if (!DragDropManager.InstanceHolder.instance.deviceConnectManager.connected) {
            AppLog.warnTagged("MessageSender",
                    LogMessageBuilder.newBuilder("not connecting status not need send message: ").append(data.type).toString());
        } else if (sessionBroken) {
            int type = data.type;
            ErrorObj errorObj = new ErrorObj();
            errorObj.setType("4");
            errorObj.setErrCode(String.valueOf(type));
            sendJsonMessage(GsonUtils.toJson(errorObj));
        } else {
            // Any message other than type 20 first clears every pending callback and message on
            // the handler, so it replaces queued sends. Type 20, which SendErrorRunnable posts, is
            // queued without clearing.
            if (data.type != 20) {
                this.handler.removeCallbacksAndMessages(null);
            }
            handler.post(new SendMessageRunnable(this, data));
        }
    }

    /**
     * Null or empty text is rejected, and so is any text once the SessionManager's
     * transferSession has been cleared.
     */
    public void sendJsonMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            AppLog.logWarn("MessageSender", "sendMessage message is null");
            return;
        }
        TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
        if (transferSession == null) {
            AppLog.logWarn("MessageSender", "sendJsonMessage transferSession is null");
            return;
        }
        transferSession.sendMessage(message);
    }

    /**
     * Builds a sender for a broken session: there is no binder or local device name, and
     * sessionBroken is true. sendMessage therefore never posts a binder call for it.
     */
    public MessageSender(String str) {
        this.sessionBroken = true;
        this.deviceId = str;
        this.localDeviceName = null;
        this.binder = null;
        HandlerThread handlerThread = new HandlerThread("MessageSender");
        handlerThread.start();
        this.handler = new WeakHandler(this, handlerThread.getLooper());
    }

    /**
     * The handler is used only for posted runnables, so handled messages are ignored.
     */
    @Override
    public void onHandleMessage(Message message) {
    }

    /**
     * Builds a sender bound to a service binder. sessionBroken keeps its default of false, so
     * messages go to the binder via SendMessageRunnable.
     */
    public MessageSender(String localDeviceName, String deviceId, IBinder binder, int fileCount) {
        this.localDeviceName = localDeviceName;
        this.binder = binder;
        this.fileCount = fileCount;
        this.deviceId = deviceId;
        HandlerThread handlerThread = new HandlerThread("MessageSender");
        handlerThread.start();
        this.handler = new WeakHandler(this, handlerThread.getLooper());
    }
}
