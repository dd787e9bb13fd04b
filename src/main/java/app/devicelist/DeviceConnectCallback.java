/*
 * Receives device connect and disconnect callbacks over Binder and turns them into local state
 * changes. onTransact dispatches on the transaction code. Code 2 reads an optional device and
 * pushes a DeviceState for its id through ServiceConnector. Code 1 reads an optional device, makes
 * it the target of the outer DeviceConnectManager and clears shared busy and shown flags. It then
 * starts either the PC session path or a DefManager connection guarded by a 30-second timeout.
 * Both codes write a no-exception reply, even when the device is absent or has an empty id.
 */
package app.devicelist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.clipboard.ui.NotificationViewManager;
import app.distributed.DefManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.message2.MessageManager;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;
import app.util.LogMessageBuilder;
import device.connector.ServiceConnector;
import device.data.BasicDevice;
import device.data.DeviceState;

import java.util.Objects;

public interface DeviceConnectCallback extends IInterface {

    abstract class DeviceConnectCallbackStub extends Binder implements DeviceConnectCallback {

        /**
         * Attaching itself under the descriptor lets a same-process queryLocalInterface return
         * this object instead of a proxy.
         */
        public DeviceConnectCallbackStub() {
            attachInterface(this, "com.huawei.controlcenter.devicelist.IConnectCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            BasicDevice device = null;
            // Codes other than 1, 2 and 1598968902 fall through to Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // Answers code 1598968902 by writing the descriptor string and handling
                    // nothing else.
                    reply.writeString("com.huawei.controlcenter.devicelist.IConnectCallback");
                    return true;
                }

                // enforceInterface throws if the incoming token does not match the descriptor, so
                // no argument is read from a foreign parcel.
                data.enforceInterface("com.huawei.controlcenter.devicelist.IConnectCallback");
                // A leading int of 0 means the sender wrote no device, so device stays null and
                // only a warning is logged.
                if (data.readInt() != 0) {
                    device = BasicDevice.CREATOR.createFromParcel(data);
                }
                if (device == null || TextUtils.isEmpty(device.deviceId)) {
                    AppLog.logWarn("DeviceConnectManager", "disconnect basicDevice is null");
                } else {
                    Object[] args = new Object[1];
                    StringBuilder builder = LogMessageBuilder.newBuilder("disconnect deviceId:");
                    args[0] = LogMessageBuilder.appendAndBuild(device.deviceId, builder);
                    AppLog.logInfo("DeviceConnectManager", args);
                    DeviceState state = new DeviceState(device.deviceId, 3, 0, 2);
                    ServiceConnector.getInstance().updateDeviceStatus("DeviceConnectManager", state);
                }
                // The reply carries no exception in every branch, so the caller cannot tell a
                // missing device from a handled one.
                reply.writeNoException();
                return true;
            }

            data.enforceInterface("com.huawei.controlcenter.devicelist.IConnectCallback");
            if (data.readInt() != 0) {
                device = BasicDevice.CREATOR.createFromParcel(data);
            }

            // Code 1 requires this stub to also be a DeviceConnectManager.ConnectListener; the
            // cast is unchecked and throws ClassCastException otherwise.
            DeviceConnectManager.ConnectListener listener = (DeviceConnectManager.ConnectListener) (Object) this;
            DragDropManager dragManager = DragDropManager.InstanceHolder.instance;
            if (device == null || TextUtils.isEmpty(device.deviceId)) {
                AppLog.logWarn("DeviceConnectManager", "connect basicDevice is null");
            } else {
                SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
                TransferSession transferSession = sessionManager.transferSession;
                // The finished count is reset only when a transfer session exists; with no session
                // this step is skipped.
                if (transferSession != null) {
                    AppLog.logInfo("DeviceConnectManager", "set finish item count 0");
                    transferSession.finishedCount.set(0);
                }

                Object[] args = new Object[1];
                StringBuilder builder = LogMessageBuilder.newBuilder("connect deviceId:");
                args[0] = LogMessageBuilder.appendAndBuild(device.deviceId, builder);
                AppLog.logInfo("DeviceConnectManager", args);
                DeviceConnectManager manager2 = listener.outer;
                // The new target is stored before onTargetDeviceChanged is called, and startTime
                // is stamped afterwards in epoch milliseconds.
                manager2.targetDevice = device;
                manager2.onTargetDeviceChanged();
                listener.outer.startTime = System.currentTimeMillis();
                // Device type "00C" takes the PC route: it never builds a DefManager or posts a
                // timeout. Instead it sets up the PC message sender with the local device name and
                // creates a PC session server for the id.
                if ("00C".equals(device.deviceType)) {
                    String deviceId = device.deviceId;
                    // Throws NullPointerException if outer is null, before any flag in this branch
                    // is changed.
                    Objects.requireNonNull(listener.outer);
                    AppLog.logInfo("DeviceConnectManager", "connectRemotePcDevice");
                    dragManager.isBusy = false;
                    NotificationViewManager.InstanceHolder.INSTANCE.resultShown = false;
                    MessageManager.MessageManagerHolder.INSTANCE.initPcMessageSender(listener.outer.getLocalDeviceName(), true);
                    sessionManager.createPcSessionServer(deviceId, true);
                } else {
                    String deviceId = device.deviceId;
                    Objects.requireNonNull(listener.outer);
                    AppLog.logInfo("DeviceConnectManager", "connectRemoteDevice");
                    // Each connect builds a fresh DefManager for this device id and the remote
                    // service name, with outer passed in, replacing any earlier controller.
                    listener.outer.connectController = new DefManager(deviceId,
                            "com.huawei.dragdrop.service.DragDropRemoteService", listener.outer);
                    listener.outer.timedOut = false;
                    dragManager.isBusy = false;
                    NotificationViewManager.InstanceHolder.INSTANCE.resultShown = false;
                    // The timeout is posted on the session handler for 30000 ms (30 s) before
                    // init() starts the connection. timedOut was cleared just above, so this
                    // attempt begins unexpired.
                    sessionManager.handler.postDelayed(listener.outer.timeoutRunnable, 30000L);
                    listener.outer.connectController.init();
                }
            }

            reply.writeNoException();
            return true;
        }
    }
}
