package com.huawei.hwddmp.client;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwddmp.service.IRefreshLnn2Callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's OS nearby-device discovery client; not the real implementation. Its
 * service is always there: binding connects at once, and every discovery round finds one device,
 * this machine, under the network id and udid of the trusted-device manager stand-in
 * (com.huawei.hwdevicemanager.DeviceManager). Connection and discovery callbacks run on a
 * background thread, as they arrive on binder threads from the real service.
 */
public class DeviceManager {
    private static final String TAG = "HwddmpDeviceManager";

    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HwddmpDiscoveryCallback");
        thread.setDaemon(true);
        return thread;
    });

    private final ServiceConnectionListener listener;

    private volatile boolean bound;

    /**
     * Creates the client.
     *
     * @param context context
     * @param listener told when the discovery service connects and disconnects
     */
    public DeviceManager(Context context, ServiceConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the discovery service; the listener is told when it is connected.
     *
     * @return true when the bind was started
     */
    public boolean bindDevMonitor() {
        bound = true;
        if (listener != null) {
            CALLBACK_EXECUTOR.execute(listener::onServiceConnected);
        }
        return true;
    }

    /**
     * Unbinds the discovery service; the listener is told it is disconnected.
     */
    public void unbindDevMonitor() {
        if (!bound) {
            return;
        }
        bound = false;
        if (listener != null) {
            CALLBACK_EXECUTOR.execute(listener::onServiceDisconnected);
        }
    }

    /**
     * Returns the udid of the device with a network id.
     *
     * @param nodeId the network id
     * @return the udid, or "" for an unknown device
     */
    public String getUdidByNodeId(String nodeId) {
        return TextUtils.equals(nodeId, com.huawei.hwdevicemanager.DeviceManager.LOCAL_NETWORK_ID)
                ? com.huawei.hwdevicemanager.DeviceManager.LOCAL_UDID : "";
    }

    /**
     * Runs one discovery round; the callback is told about each device found.
     *
     * @param packageName the calling package
     * @param times the round number, handed back to the callback
     * @param mode discovery mode
     * @param filter discovery filter, or null
     * @param callback told about each device found
     * @return 0 when the round was started, -1 when unbound or without a callback
     */
    public int refreshLnn2(String packageName, int times, int mode, String filter, IRefreshLnn2Callback callback) {
        if (!bound || callback == null) {
            return -1;
        }
        CALLBACK_EXECUTOR.execute(() -> {
            try {
                String udid = com.huawei.hwdevicemanager.DeviceManager.LOCAL_UDID;
                callback.onDeviceRefreshed(times, udid, udid);
            } catch (RemoteException e) {
                Log.w(TAG, "refresh callback failed");
            }
        });
        return 0;
    }

    /**
     * Told when the discovery service connects and disconnects.
     */
    public interface ServiceConnectionListener {
        /**
         * The service is connected.
         */
        void onServiceConnected();

        /**
         * The service is disconnected.
         */
        void onServiceDisconnected();
    }
}
