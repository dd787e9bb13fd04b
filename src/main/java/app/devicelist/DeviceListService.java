/*
 * Defines the calls a client makes to a remote device-list service and a proxy that sends each one
 * over Binder. Every proxy method follows the same pattern. It obtains a request parcel and a
 * reply parcel and writes the interface token and the arguments. It then transacts synchronously
 * under a fixed code, rethrows any remote exception and returns the int read from the reply.
 * Optional parcelable arguments are preceded by a 1 or 0 presence flag. The callback passed to
 * registerCallback must be a DeviceConnectCallbackStub, so the service can call back into this
 * process.
 */
package app.devicelist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import device.data.DeviceFilter;
import device.data.DeviceState;

public interface DeviceListService extends IInterface {
    int submitRequest(String packageName, String deviceType, DeviceState deviceState) throws RemoteException;

    int showDeviceList(String packageName, String taskName, DeviceFilter deviceFilter) throws RemoteException;

    int unregisterCallback(String packageName, String event) throws RemoteException;

    int dismissDeviceList(String packageName, String deviceType) throws RemoteException;

    int registerCallback(String packageName, String deviceType, DeviceConnectCallback cb) throws RemoteException;

    abstract class DeviceListStub extends Binder implements DeviceListService {
        public static class DeviceListProxy implements DeviceListService {
        	public IBinder remote;
            public DeviceListProxy(IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return remote;
            }
            @Override public int registerCallback(java.lang.String packageName, java.lang.String deviceType, app.devicelist.DeviceConnectCallback cb) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                try {
                    data.writeInterfaceToken("com.huawei.controlcenter.devicelist.IDeviceListService");
                    data.writeString(packageName);
                    data.writeString(deviceType);
                    // A non-null cb is cast to DeviceConnectCallbackStub and sent as its own
                    // binder; any other implementation throws ClassCastException, and null sends a
                    // null binder.
                    data.writeStrongBinder((((cb != null)) ? ((DeviceConnectCallback.DeviceConnectCallbackStub) cb) : (null)));
                    // Flag 0 makes the call synchronous, so the reply parcel is filled before
                    // transact returns.
                    remote.transact(1, data, reply, 0);
                    // readException must come before readInt; it rethrows an exception the service
                    // wrote in place of a result.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override public int unregisterCallback(java.lang.String packageName, java.lang.String event) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.controlcenter.devicelist.IDeviceListService");
                    data.writeString(packageName);
                    data.writeString(event);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override public int submitRequest(java.lang.String packageName, java.lang.String deviceType, device.data.DeviceState deviceState) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.controlcenter.devicelist.IDeviceListService");
                    data.writeString(packageName);
                    data.writeString(deviceType);
                    // Writes 1 and then the state, or only 0 for null, so the receiver knows
                    // whether to unparcel a DeviceState.
                    if ((deviceState != null)) {
                        data.writeInt(1);
                        deviceState.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Codes do not follow declaration order: register 1, unregister 2, status 3,
                    // show 4, dismiss 5.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override public int dismissDeviceList(java.lang.String packageName, java.lang.String deviceType) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.controlcenter.devicelist.IDeviceListService");
                    data.writeString(packageName);
                    data.writeString(deviceType);
                    // Uses code 5 even though dismissDeviceList is declared fourth, so the code
                    // table cannot be derived from declaration order.
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override public int showDeviceList(java.lang.String packageName, java.lang.String taskName, device.data.DeviceFilter deviceFilter) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.controlcenter.devicelist.IDeviceListService");
                    data.writeString(packageName);
                    data.writeString(taskName);
                    // Same 1/0 presence flag as in submitRequest, here for the optional
                    // DeviceFilter.
                    if ((deviceFilter != null)) {
                        data.writeInt(1);
                        deviceFilter.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
