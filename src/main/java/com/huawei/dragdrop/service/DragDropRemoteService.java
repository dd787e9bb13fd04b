/*
 * Bound service that lets remote callers start a drag-and-drop transfer through a binder stub.
 * startDragWithCallback checks its input and a system property gate, claims the message manager's
 * connecting flag under that manager's lock, converts payloads to ClipData and passes them with
 * the callback to the message manager, while startDrag forwards control messages. onBind may open
 * a session server when the intent carries PC_SHELF with a device id, and onDestroy clears the
 * connecting flag and ends an active receive unless such a device id was stored. Refusals reach
 * the caller as numeric codes through replyCode.
 */
package com.huawei.dragdrop.service;

import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.dragdrop.remote.DragDropRemoteCallback;
import app.dragdrop.remote.DragData;
import app.dragdrop.remote.DragDropRemoteService.DragDropRemoteServiceStub;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.message2.MessageManager;
import app.message2.MessageReceiver;
import app.transfer.session.SessionManager;
import app.drag.DragDropUtil;
import app.log.AppLog;
import app.log.ClipDataUtils;
import com.huawei.common.data.ClipPayload;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class DragDropRemoteService extends Service {
    private static final String TAG = "DragDropRemoteService";
    /**
     * Fixed when the class is initialised, so later changes to the property are not seen by this
     * process.
     */
    public static final boolean dragDropEnabled =
            SystemPropertiesEx.getBoolean("hw_mc.multidevice.hwdragdrop_enable", false);

    /**
     * Set only in onBind on the PC_SHELF path; a non-empty value makes onDestroy skip the message
     * manager cleanup.
     */
    public String deviceId;

    // 定义Stub，客户端可以通过它调用服务端的方法
    public final DragDropRemoteServiceStub binder =
            new DragDropRemoteServiceStub() {
        @Override
        public void startDragWithCallback(List<ClipPayload> hwClipDataList,
                                          int dataSent, boolean isForWatch, String cursorPath,
                                          DragDropRemoteCallback dragCallback) {
            // A null callback returns without any reply, since there is nothing to send a code to.
            if (hwClipDataList == null || dragCallback == null) {
                AppLog.logWarn(TAG, "hwClipDataList is null");
                return;
            }
            if (!DragDropRemoteService.dragDropEnabled) {
                AppLog.logInfo(TAG, "disable drag drop");
                // Code 19 is sent back when the property gate is off.
                replyCode(DragDropRemoteService.this, dragCallback, 19);
                return;
            }

            DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
            DeviceConnectManager connectManager = dragDropManager.deviceConnectManager;
            MessageManager msgMgr = MessageManager.MessageManagerHolder.INSTANCE;
            // Check and set share the message manager's monitor so two concurrent calls cannot
            // both start; the second sees connecting true and gets code 15.
            synchronized (msgMgr) {
                boolean isConnectMessage = msgMgr.connecting;
                if (isConnectMessage
                        || (connectManager != null && connectManager.connected)) {
                    AppLog.logInfo(TAG, "i am Connecting: " + isConnectMessage
                            + (connectManager != null && connectManager.connected));
                    replyCode(DragDropRemoteService.this, dragCallback, 15);
                    return;
                }
                // The flag stays set after this method returns; in this class only onDestroy
                // clears it.
                msgMgr.connecting = true;
            }

            AppLog.logInfo(TAG, "onClipDataListReceived: " + hwClipDataList.size());
            List<ClipData> clipDataList = new ArrayList<>();
            // Payloads that fail conversion are dropped, so the list can be shorter than the input
            // or even empty, and receiving still starts.
            for (ClipPayload hwClipData : hwClipDataList) {
                Optional<ClipData> optional1 = ClipDataUtils.toClipData(hwClipData, true);
                optional1.ifPresent(clipDataList::add);
            }

            msgMgr.startReceiving(clipDataList, dataSent, isForWatch, cursorPath, dragCallback);
        }

        @Override
        public void startDrag(DragData hwMessage) {
            if (hwMessage == null) {
                return;
            }
            AppLog.logInfo(TAG, "receive control message: " + hwMessage.type);

            // type 20 is not forwarded to the message manager
            if (hwMessage.type == 20) {
                return;
            }
            // Every other type is passed on in the calling thread.
            MessageManager.MessageManagerHolder.INSTANCE.processReceiverMessage(hwMessage);
        }
    };

    /**
     * Wraps the code in a DragData and sends it through the callback; a RemoteException logs reply
     * message error, any other exception logs unexpected error, and success logs nothing.
     */
    public static void replyCode(DragDropRemoteService obj, DragDropRemoteCallback dragDropRemoteCallback, int code) {
        Objects.requireNonNull(obj);
        String error = "unexpected error";
        try {
            dragDropRemoteCallback.onDragEvent(new DragData(code));
            return;
        } catch (RemoteException remoteException) {
            error = "reply message error";
        } catch (Exception exception) {
        }
        AppLog.logWarn(TAG, error);
    }

    // 返回Binder对象
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo(TAG, "onBind");
        String pcDragDrop = ClipDataUtils.getStringExtra(intent,
                "PC_DRAG_DROP");
        if ((!TextUtils.isEmpty(pcDragDrop))
                && ("PC_SHELF".equals(pcDragDrop))) {
            // DEVICE_ID is read only when PC_DRAG_DROP equals PC_SHELF; an empty id is logged and
            // no session server is made, but the binder is still returned.
            deviceId = ClipDataUtils.getStringExtra(intent,
                    "DEVICE_ID");
            if (TextUtils.isEmpty(deviceId)) {
                AppLog.logInfo(TAG, "mDeviceId is null");
            } else {
                AppLog.logInfo(TAG, "pc pull service device id: " + deviceId);
                SessionManager.SessionManagerHolder.INSTANCE.createPcSessionServer(deviceId, false);
            }
        } else {
            AppLog.logInfo(TAG, "pc drag drop is null");
        }
        // The same stub instance is returned for every bind.
        return binder;
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy");

        // A service bound on the PC_SHELF path leaves the connecting flag and receiver untouched.
        if (!TextUtils.isEmpty(deviceId)) {
            AppLog.logInfo(TAG, "pc pull service unbind");
            super.onDestroy();
            return;
        }

        MessageManager msgMgr = MessageManager.MessageManagerHolder.INSTANCE;
        // Cleared before the receiver check so a new drag can start even when no receiver exists.
        msgMgr.connecting = false;
        MessageReceiver msgReceiver = msgMgr.messageReceiver;
        if (msgReceiver == null) {
            super.onDestroy();
            return;
        }
        if (msgReceiver.isReceiving) {
            // An active receive is ended by feeding the manager a DragData built from 16, the same
            // route remote control messages take.
            msgMgr.processReceiverMessage(new DragData(16));
        }

        super.onDestroy();
    }

    @Override
    public void onCreate() {
        AppLog.logInfo(TAG, "onCreate");
        // The cache directory is made at creation, before any bind can deliver data.
        String cacheDirPath = DragDropUtil.getCacheDirPath(this);
        ClipDataUtils.ensureDirectory(cacheDirPath);
    }
}
