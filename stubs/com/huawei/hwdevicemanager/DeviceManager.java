package com.huawei.hwdevicemanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's OS trusted-device manager; not the real implementation. On this one
 * machine the only trusted device is the machine itself: it is both the local device and the one
 * peer, always online, under one network id ({@link #LOCAL_NETWORK_ID}) and one udid
 * ({@link #LOCAL_UDID}). Whatever is sent to that peer through the other stand-ins (sessions,
 * ability connections, device list) arrives back in this process. Callbacks run on a background
 * thread, as they arrive on binder threads from the real service.
 */
public final class DeviceManager {
    /**
     * The network id of this machine, as local device and as the one peer.
     */
    public static final String LOCAL_NETWORK_ID = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /**
     * The udid of this machine. At 16 characters it is short enough that the app uses it as the
     * discovery id unhashed.
     */
    public static final String LOCAL_UDID = "0123456789ABCDEF";

    private static volatile DeviceManager instance;

    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HwDeviceManagerCallback");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, IDeviceStateCallback> stateCallbacks = new ConcurrentHashMap<>();

    private DeviceManager() {
    }

    /**
     * Returns the device manager.
     *
     * @param context context
     * @return the manager
     */
    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the manager for a package; the callback is told the result.
     *
     * @param packageName the package
     * @param callback told 0 once started
     * @return true when the request was taken
     */
    public boolean initDeviceManager(String packageName, IInitCallback callback) {
        if (callback == null) {
            return false;
        }
        CALLBACK_EXECUTOR.execute(() -> callback.onInitDone(0));
        return true;
    }

    /**
     * Stops the manager for a package.
     *
     * @param packageName the package
     * @param callback the callback given at start
     * @return true
     */
    public boolean unInitDeviceManager(String packageName, IInitCallback callback) {
        return true;
    }

    /**
     * Describes this machine as the local device.
     *
     * @return the local device
     */
    public DeviceBasicInfo getLocalDeviceInfo() {
        boolean isTablet = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
        return new DeviceBasicInfo(LOCAL_NETWORK_ID, Build.MODEL,
                isTablet ? DeviceBasicInfo.DeviceType.PAD : DeviceBasicInfo.DeviceType.PHONE);
    }

    /**
     * Lists the trusted devices: this machine, as the one peer.
     *
     * @param packageName the package
     * @param extra filter options (none apply)
     * @return the devices
     */
    public List<DeviceBasicInfo> getTrustedDeviceList(String packageName, Bundle extra) {
        List<DeviceBasicInfo> devices = new ArrayList<>(1);
        devices.add(getLocalDeviceInfo());
        return devices;
    }

    /**
     * Registers the package's callback for devices coming online and going offline. The one peer
     * is always online, so it is told nothing until the device leaves.
     *
     * @param packageName the package
     * @param extra filter options (none apply)
     * @param callback the callback
     * @return 0 on success, -1 for a null callback
     */
    public int registerDeviceStateCallback(String packageName, Bundle extra, IDeviceStateCallback callback) {
        if (packageName == null || callback == null) {
            return -1;
        }
        stateCallbacks.put(packageName, callback);
        return 0;
    }

    /**
     * Removes the package's state callback.
     *
     * @param packageName the package
     * @param callback the callback
     * @return 0 on success, -1 when none was registered
     */
    public int unregisterDeviceStateCallback(String packageName, IDeviceStateCallback callback) {
        if (packageName == null) {
            return -1;
        }
        return stateCallbacks.remove(packageName) != null ? 0 : -1;
    }
}
