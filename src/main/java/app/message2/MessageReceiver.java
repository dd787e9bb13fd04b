/*
 * Binds to the drag-drop service and hands it the received clip data. It then listens for the
 * service's callbacks and relays replies back to the remote side. The connection callback stores
 * the binder, starts the drag with clipDataList, groupId and allowDuplicate, and then registers
 * transferCallback. transferCallback turns a capacity report into a type 6 reply, and a position
 * change into a finished transfer followed by an unbind. replyMessage and closeReceiver do nothing
 * until their target (service or binder) has been set.
 */
package app.message2;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.dragdrop.remote.DragData;
import app.dragdrop.remote.DragDropRemoteCallback;
import app.dragdrop.remote.IDragDropService;
import app.dragdrop.remote.DragDropServiceCallback;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import java.util.List;

public class MessageReceiver {
    public DragDropRemoteCallback service;
    public final String deviceId;
    public final int groupId;
    public final boolean allowDuplicate;
    public final List<ClipData> clipDataList;
    public IBinder binder;
    public boolean bound;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                return;
            }
            MessageReceiver messageReceiver = MessageReceiver.this;

            String message = "unexpected error";
            try {
                // The binder is stored before the remote calls. If startDragWithData throws, the
                // callback registration below still runs, because binder is already set.
                messageReceiver.bound = true;
                messageReceiver.binder = service;
                IDragDropService asInterface = IDragDropService.DragDropServiceStub.asInterface(service);
                asInterface.startDragWithData(messageReceiver.clipDataList, messageReceiver.groupId, messageReceiver.allowDuplicate);
            } catch (RemoteException e) {
                message = "onClipDataListReceived error";
                AppLog.logWarn("MessageReceiver", message);
            } catch (Exception e) {
                AppLog.logWarn("MessageReceiver", message);
            }
            IBinder bind = messageReceiver.binder;
            if (bind != null) {
                try {
                    IDragDropService.DragDropServiceStub.asInterface(bind).registerCallback(messageReceiver.transferCallback);
                } catch (RemoteException unused) {
                    AppLog.logWarn("MessageReceiver", "send register drag drop service error");
                }
            }
            AppLog.logInfo("MessageReceiver", "bind DragDropService success");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.logInfo("MessageReceiver", "onServiceDisconnected");
        }
    };
    /**
     * Starts true in the constructor. The timeout paths set it to false when receiving is
     * abandoned.
     */
    public boolean isReceiving;
    public final DragDropServiceCallback.DragDropServiceCallbackStub transferCallback = new DragDropServiceCallback.DragDropServiceCallbackStub() {
        @Override
        public void onDragPositionChanged(int code, int extra) {
            AppLog.logInfo("MessageReceiver", "onFinishTransferCallback");
            MessageReceiver messageReceiver = MessageReceiver.this;
            messageReceiver.transferFinished = true;
            TipsUtils.appContext.unbindService(messageReceiver.connection);
        }

        @Override
        public void onDragStateChanged(boolean allowFlag, int remainGroups, long remainSpace) {
            AppLog.logInfo("MessageReceiver", "capacity: " + remainGroups + " remainSpace: " + remainSpace);
            MessageReceiver messageReceiver = MessageReceiver.this;

            DragData dragData = new DragData(6);
            // Keeps 200 MiB (209715200 bytes) in reserve. For example, a remainSpace of 1 GiB
            // (1073741824) is reported as 864026624. A remainSpace below 200 MiB gives a negative
            // value.
            dragData.availableSpace = remainSpace - 200 * 1024 * 1024;
            dragData.remainGroups = remainGroups;
            dragData.allowFlag = allowFlag;
            messageReceiver.replyMessage(dragData);

        }
    };
    public int fileCount = 0;
    public boolean transferFinished = false;
    public boolean isConnecting;
    public boolean sendReady;

    /**
     * Sends data through the service field only when it is non-null; otherwise the call is
     * silently skipped. Remote and other exceptions are logged, never rethrown.
     */
    public void replyMessage(DragData data) {
        if (service != null) {
            String message = "unexpected error";
            try {
                AppLog.logInfo("MessageReceiver", "reply message: " + data.type);
                service.onDragEvent(data);
            } catch (RemoteException e) {
                message = "reply message error";
                AppLog.logWarn("MessageReceiver", message);
            } catch (Exception e) {
                AppLog.logWarn("MessageReceiver", message);
            }
        }


    }

    public MessageReceiver(List<ClipData> clipDataList, int groupId, boolean allowDuplicate, String deviceId) {
        this.clipDataList = clipDataList;
        this.allowDuplicate = allowDuplicate;
        this.groupId = groupId;
        this.deviceId = deviceId;
        this.isReceiving = true;
    }

    /**
     * Reports a null-file step to the bound service for this group. It returns without counting if
     * no binder has been stored yet.
     */
    public void closeReceiver() {
        AppLog.logInfo("MessageReceiver", "handle Received Null File");
        IBinder serviceBinder = this.binder;
        if (serviceBinder == null) {
            return;
        }
        // Incremented before the call, so the first report carries fileCount 1.
        this.fileCount++;
        try {
            IDragDropService.DragDropServiceStub.asInterface(serviceBinder).updateDragPosition(this.groupId, this.fileCount, null);
        } catch (RemoteException unused) {
            AppLog.logWarn("MessageReceiver", "handleReceivedFile error exception");
        }
    }
}
