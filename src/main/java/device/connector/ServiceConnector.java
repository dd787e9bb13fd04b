/*
 * Singleton ServiceConnection for the device list service. onServiceConnected turns the binder
 * into a DeviceListService, marks the connection, tells the listener, then runs and clears the
 * queued PendingCallbacks. All three loss callbacks go through clearConnection. updateDeviceStatus
 * validates packageName, key and the DeviceState, then forwards the request through the service,
 * returning a negative code on any failure. connectLock guards the service and listener;
 * pendingLock guards the callback queue.
 */
package device.connector;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.util.LogMessageBuilder;

import app.devicelist.DeviceListService;
import device.data.DeviceState;
import device.util.ParamVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceConnector implements ServiceConnection {

    private static final String TAG = "DL: ConnectorMgr";

    public static ServiceConnector instance;

    public final Object connectLock = new Object();

    public final Object pendingLock = new Object();

    public DeviceListService service;

    /**
     * Set true only in onServiceConnected and false in clearConnection; isConnected also requires
     * a non-null service.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Must hold a valid package name before updateDeviceStatus is called, otherwise that call
     * returns -1001; clearConnection nulls it.
     */
    public String packageName;

    public ConnectionListener listener;

    /**
     * Callbacks waiting for the next successful onServiceConnected, which runs each once and then
     * removes it.
     */
    public final List<PendingCallback> pendingCallbacks = new ArrayList(1);

    /**
     * The class-level lock keeps two first callers from each creating an instance.
     */
    public static synchronized ServiceConnector getInstance() {
        if (instance == null) {
            instance = new ServiceConnector();
        }
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        Log.i(TAG, "onServiceConnected: component = " + component);
        // With a null binder nothing is marked connected and the queued callbacks stay queued for
        // a later connect.
        if (binder == null) {
            Log.i(TAG, "in onServiceConnected IBinder is null");
            return;
        }
        synchronized (connectLock) {
            // Use the local implementation when in the same process, otherwise talk through a proxy.
            IInterface localInterface =
                    binder.queryLocalInterface("com.huawei.controlcenter.devicelist.IDeviceListService");
            this.service = localInterface != null && localInterface instanceof DeviceListService
                    ? (DeviceListService) localInterface
                    : new DeviceListService.DeviceListStub.DeviceListProxy(binder);
            connected.set(true);
            if (listener != null) {
                listener.onResult("ServiceConnected", 0);
            }
        }

        // Runs after connectLock is released, so each queued callback sees service and connected
        // already set; it goes in insertion order, and clear() keeps any callback from running
        // twice.
        synchronized (pendingLock) {
            for (PendingCallback callback : pendingCallbacks) {
                callback.onConnected();
            }
            pendingCallbacks.clear();
        }
    }

    public int updateDeviceStatus(String key, DeviceState status) {
        StringBuilder b =
                new StringBuilder("updateDeviceStatus, ").append(status).append(", key: ").append(ParamVerifier.anonymize(key));
        Log.i(TAG, b.toString());
        // Returns -1001 if packageName or key fails verifyParam, e.g. a null packageName, or a key
        // "com..x" that fails the name pattern.
        if ((!ParamVerifier.isLengthValid(packageName)) || (!ParamVerifier.isKeyValid(key))) {
            return -1001;
        }
        int isValid;
        // An empty deviceId is accepted; a non-empty one fails only above 128 characters. state
        // must be 0 to 3, so state 4 gives -1001.
        if (!TextUtils.isEmpty(status.deviceId) && !ParamVerifier.verifyParam(status.deviceId, "deviceId")) {
            Log.e("DL: ParamVerify", "Param Verify: state.deviceId is too long");
            isValid = 0;
        } else {
            if (status.state >= 0 && status.state <= 3) {
                isValid = 1;
            } else {
                Log.e("DL: ParamVerify", "Param Verify: state.state is error");
                isValid = 0;
            }
        }
        if (isValid == 0) {
            return -1001;
        }
        // The field is read once, so a clearConnection on another thread cannot null it between
        // the check and the call. Results are -1004 when unconnected, -1005 on RemoteException,
        // otherwise the service's own return value.
        DeviceListService deviceListService = service;
        if (deviceListService == null) {
            Log.i(TAG, "updateDeviceStatus: service is not connected!");
            return -1004;
        }
        try {
            return deviceListService.submitRequest(packageName, key, status);
        } catch (RemoteException e) {
            Log.w(TAG, LogMessageBuilder.newBuilder("updateDeviceStatus find a remote exception!")
                    .append(e.getMessage()).toString());
            return -1005;
        }
    }

    public boolean isConnected() {
        synchronized (connectLock) {
            return service != null && connected.get();
        }
    }

    /**
     * The listener is told before the fields reset; it is then dropped, so a caller must set a new
     * listener and packageName before the next connect.
     */
    public final void clearConnection() {
        synchronized (connectLock) {
            if (listener != null) {
                listener.onResult("ServiceDisConnected", 0);
            }
            connected.set(false);
            service = null;
            packageName = null;
            listener = null;
        }
    }

    @Override
    public void onBindingDied(ComponentName component) {
        Log.i(TAG, "onBindingDied: component = " + component);
        clearConnection();
    }

    @Override
    public void onNullBinding(ComponentName component) {
        Log.i(TAG, "onNullBinding: component = " + component);
        clearConnection();
    }

    @Override
    public void onServiceDisconnected(ComponentName component) {
        Log.i(TAG, "onServiceDisconnected: component = " + component);
        clearConnection();
    }
}
