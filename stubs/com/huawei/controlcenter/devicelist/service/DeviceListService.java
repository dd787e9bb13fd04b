package com.huawei.controlcenter.devicelist.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwdevicemanager.DeviceManager;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the control center's device-list service, the other app that lets the user pick a
 * device to send to; not the real implementation. Its binder speaks the protocol of the app's
 * device-list proxy (descriptor "com.huawei.controlcenter.devicelist.IDeviceListService"):
 * <ul>
 * <li>1 registerCallback(String package, String key, IBinder IConnectCallback) returns int;</li>
 * <li>2 unregisterCallback(String package, String key) returns int;</li>
 * <li>3 updateDeviceStatus(String package, String key, DeviceState or null) returns int;</li>
 * <li>4 showDeviceList(String package, String key, DeviceFilter or null) returns int;</li>
 * <li>5 dismissDeviceList(String package, String key) returns int.</li>
 * </ul>
 * The list it shows holds one device, this machine (from the trusted-device manager), when its
 * type ("00E" phone, "011" tablet) is among the filter's types. With no one to tap it, the device
 * is picked as soon as the list is shown, and the pick is reported to the callback registered
 * under the same key through IConnectCallback code 1 with a BasicDevice (device id, name, type,
 * flags), on a background thread as a binder call from the control center would arrive.
 */
public class DeviceListService extends Service {
    private static final String TAG = "DeviceListServiceStub";

    private static final String DESCRIPTOR = "com.huawei.controlcenter.devicelist.IDeviceListService";

    private static final String CALLBACK_DESCRIPTOR = "com.huawei.controlcenter.devicelist.IConnectCallback";

    private static final int TRANSACTION_REGISTER_CALLBACK = 1;

    private static final int TRANSACTION_UNREGISTER_CALLBACK = 2;

    private static final int TRANSACTION_UPDATE_DEVICE_STATUS = 3;

    private static final int TRANSACTION_SHOW_DEVICE_LIST = 4;

    private static final int TRANSACTION_DISMISS_DEVICE_LIST = 5;

    private static final int CALLBACK_CONNECT = 1;

    private static final long PICK_DELAY_MS = 100L;

    private static final int RESULT_OK = 0;

    private static final int RESULT_INVALID = -1;

    private final DeviceListBinder binder = new DeviceListBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The service's binder.
     */
    private final class DeviceListBinder extends Binder implements IInterface {
        private final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();

        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "DeviceListServiceStub");
            thread.setDaemon(true);
            return thread;
        });

        DeviceListBinder() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_REGISTER_CALLBACK || code > TRANSACTION_DISMISS_DEVICE_LIST) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String packageName = data.readString();
            String key = data.readString();
            int result;
            switch (code) {
                case TRANSACTION_REGISTER_CALLBACK:
                    result = registerCallback(key, data.readStrongBinder());
                    break;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    result = key != null && callbacks.remove(key) != null ? RESULT_OK : RESULT_INVALID;
                    break;
                case TRANSACTION_UPDATE_DEVICE_STATUS:
                    result = updateDeviceStatus(key, data);
                    break;
                case TRANSACTION_SHOW_DEVICE_LIST:
                    result = showDeviceList(key, data);
                    break;
                default:
                    Log.i(TAG, "dismissDeviceList, key: " + key);
                    result = RESULT_OK;
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private int registerCallback(String key, IBinder callback) {
            if (key == null || callback == null) {
                return RESULT_INVALID;
            }
            callbacks.put(key, callback);
            return RESULT_OK;
        }

        private int updateDeviceStatus(String key, Parcel data) {
            if (data.readInt() == 0) {
                return RESULT_INVALID;
            }
            String deviceId = data.readString();
            int state = data.readInt();
            Log.i(TAG, "updateDeviceStatus, key: " + key + ", state: " + state
                    + ", known device: " + DeviceManager.LOCAL_NETWORK_ID.equals(deviceId));
            return RESULT_OK;
        }

        private int showDeviceList(String key, Parcel data) {
            IBinder callback = key == null ? null : callbacks.get(key);
            if (callback == null) {
                return RESULT_INVALID;
            }
            List<String> deviceTypes = data.readInt() != 0 ? Arrays.asList(data.createStringArray()) : null;
            DeviceBasicInfo device = DeviceManager.getInstance(DeviceListService.this).getLocalDeviceInfo();
            String deviceType = device.getDeviceType() == DeviceBasicInfo.DeviceType.PAD ? "011" : "00E";
            if (deviceTypes != null && !deviceTypes.contains(deviceType)) {
                Log.i(TAG, "showDeviceList: no device of the asked types");
                return RESULT_OK;
            }
            executor.schedule(() -> reportPick(callback, device, deviceType), PICK_DELAY_MS, TimeUnit.MILLISECONDS);
            return RESULT_OK;
        }

        private void reportPick(IBinder callback, DeviceBasicInfo device, String deviceType) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                data.writeInt(1);
                data.writeString(device.getDeviceId());
                data.writeString(device.getDeviceName());
                data.writeString(deviceType);
                data.writeInt(0);
                callback.transact(CALLBACK_CONNECT, data, reply, 0);
                reply.readException();
            } catch (RemoteException | RuntimeException e) {
                Log.w(TAG, "report pick failed: " + e);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
