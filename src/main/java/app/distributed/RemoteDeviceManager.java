/*
 * Tracks trusted remote devices and reports which of them offer the ability named abilityName. The
 * constructor starts a background HandlerThread and asks DeviceManager to initialize. onInitDone
 * then loads the trusted list, records every device in knownDevices, puts those whose ability
 * query succeeds in onlineDevices, reports that list and registers for state changes. Online and
 * offline events keep the maps current, and a failed query schedules one delayed retry that
 * DeviceHandler handles on the background thread. The three maps are guarded by this object's
 * monitor, and release unregisters, clears them and stops the thread.
 */
package app.distributed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.ability.AbilityService;
import app.quavelia.dispatch.AbilityServiceLocator;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.model.parcel.AbilityInfo;
import app.model.parcel.NameTriple;
import app.model.request.ResourceRequest;

import com.huawei.hwdevicemanager.DeviceManager;
import com.huawei.hwdevicemanager.IDeviceStateCallback;
import com.huawei.hwdevicemanager.IInitCallback;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * RemoteDeviceManager
 *
 */
public class RemoteDeviceManager implements IInitCallback, IDeviceStateCallback {
    public final DeviceEventCallback callback;

    public final String abilityName;

    public final String packageName;

    public final DeviceManager deviceManager;

    /**
     * Runs on the private HandlerThread started in the constructor; delayed ability re-queries are
     * processed there.
     */
    public final Handler handler;

    // key: 设备id value:设备信息
    public final Map<String, DeviceBasicInfo> onlineDevices = new HashMap<>(16);

    // key: 设备id value:设备信息
    public final Map<String, DeviceBasicInfo> knownDevices = new HashMap<>(16);

    // key: 设备id value:标示是否需要查询
    public final Map<String, Boolean> pendingQueries = new HashMap<>(16);

    /**
     * Queries the ability service for the device id, a fixed package name and abilityName; a
     * non-empty result means true. A missing service or a RemoteException counts as an empty
     * result.
     */
    public final boolean isRemoteAbilityExist(String id) {
        try {
            ResourceRequest cd = new ResourceRequest();
            cd.credentials =
                new NameTriple(id, "com.huawei.distributedpasteboard",
                    this.abilityName);
            AbilityService service = AbilityServiceLocator.getAbilityService();
            List<AbilityInfo> abilityInfoList;
            if (service != null) {
                try {
                    abilityInfoList =
                        service.queryAbilities(cd, 0, 0);
                } catch (RemoteException ex) {
                    Log.e("DefKitLib_Ability", "failed to register device state callback");
                    abilityInfoList = new ArrayList<>(0);
                }
            } else {
                abilityInfoList = new ArrayList<>(0);
            }
            if (!abilityInfoList.isEmpty()) {
                AppLog.logInfo("RemoteDeviceManager", "abilityInfoList is exist");
                return true;
            }
            AppLog.warnTagged("RemoteDeviceManager",
                "abilityInfoList is empty");
            // The pendingQueries flag lets only one retry be queued per device. A device already
            // flagged true gets no further message, and nothing shown here resets the flag before
            // release.
            if (!pendingQueries.containsKey(id) || !pendingQueries.get(id)) {
                pendingQueries.put(id, true);
                AppLog.logInfo("RemoteDeviceManager", "sendMessage");
                // what = 1 matches DeviceHandler's retry case, obj carries the device id, and the
                // message is delivered after 5000 ms.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = id;
                handler.sendMessageDelayed(msg, 5000L);
            } else {
                AppLog.logInfo("RemoteDeviceManager",
                    "device had add re-query msg queue : " + ClipDataUtils.mask(id));
            }
            return false;
        } catch (SecurityException ex) {
            AppLog.logWarn("RemoteDeviceManager",
                "isRemoteAbilityExist exception");
            return false;
        }
    }

    /**
     * constructor
     *
     * @param context 上下文
     * @param abilityName 能力名
     * @param callback 设备监听回调
     */
    public RemoteDeviceManager(Context context, String abilityName,
        DeviceEventCallback callback) {
        this.callback = callback;
        this.abilityName = abilityName;
        // The handler is built before initDeviceManager, because onInitDone calls
        // isRemoteAbilityExist, which may post to the handler.
        deviceManager = DeviceManager.getInstance(context);
        packageName = context.getPackageName();
        HandlerThread thread = new HandlerThread("RemoteDeviceManager");
        thread.start();
        handler = new DeviceHandler(thread.getLooper());
        deviceManager.initDeviceManager(packageName,
            this);
    }

    public Optional<DeviceBasicInfo> getLocalDeviceInfo() {
        AppLog.logInfo("RemoteDeviceManager",
            "getLocalDeviceInfo");
        // Returns empty either when there is no manager or when it reports no local device.
        if (deviceManager == null) {
            AppLog.logInfo("RemoteDeviceManager",
                "mDeviceManager is null");
            return Optional.empty();
        }
        return Optional.ofNullable(deviceManager.getLocalDeviceInfo());
    }

    public void release() {
        AppLog.logInfo("RemoteDeviceManager",
            "quit RemoteDeviceManager");
        // Callbacks are unregistered first, then the maps are cleared under the lock. After that,
        // pending retries are removed and the looper is quit.
        deviceManager.unregisterDeviceStateCallback(packageName, this);
        deviceManager.unInitDeviceManager(packageName, this);
        synchronized (this) {
            onlineDevices.clear();
            knownDevices.clear();
            pendingQueries.clear();
        }
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
    }

    /**
     * 设备断开事件
     *
     * @param deviceBasicInfo
     */
    @Override
    public synchronized void onDeviceOffline(DeviceBasicInfo deviceBasicInfo) {
        // Null events are ignored.
        if (deviceBasicInfo == null) {
            return;
        }

        AppLog.logInfo("RemoteDeviceManager", "device offline: "

                + deviceBasicInfo.getDeviceName());
        String deviceId = deviceBasicInfo.getDeviceId();
        // The device is always forgotten from knownDevices, so a retry still queued for it finds
        // nothing and only logs.
        knownDevices.remove(deviceId);
        if (!onlineDevices.containsKey(deviceId)) {
            return;
        }

        // onDeviceRemoved fires only for devices previously confirmed to have the ability, and it
        // runs while this object's lock is held.
        callback.onDeviceRemoved(deviceBasicInfo);
        onlineDevices.remove(deviceId);
    }

    /**
     * 设备连接事件
     *
     * @param deviceBasicInfo
     */
    @Override
    public synchronized void onDeviceOnline(DeviceBasicInfo deviceBasicInfo) {
        if (deviceBasicInfo == null) {
            return;
        }

        AppLog.logInfo("RemoteDeviceManager", "device online: "

                + deviceBasicInfo.getDeviceName());
        String deviceId = deviceBasicInfo.getDeviceId();
        // The first sighting's info is kept; later online events for the same id do not replace
        // it.
        if (!knownDevices.containsKey(deviceId)) {
            knownDevices.put(deviceId, deviceBasicInfo);
            AppLog.logInfo("RemoteDeviceManager", "new device is online, device name: "

                    + deviceBasicInfo.getDeviceName());
        }

        // Devices already online skip the query. On failure, isRemoteAbilityExist may queue a
        // retry, and that retry reports onDeviceAdded instead of onDeviceUpdated.
        if (!onlineDevices.containsKey(deviceId) && isRemoteAbilityExist(deviceId)) {
            onlineDevices.put(deviceId, deviceBasicInfo);
            callback.onDeviceUpdated(deviceBasicInfo);
            AppLog.logInfo("RemoteDeviceManager", "AbilityExist device name: "

                    + deviceBasicInfo.getDeviceName());
        }
    }

    /**
     * 设备异常回调
     *
     * @param errorCode
     */
    @Override
    public void onException(int errorCode) {
        AppLog.logWarn("RemoteDeviceManager", "onException, errorCode: " + errorCode);
        callback.onError(errorCode);
    }

    /**
     * 初始化完成回调
     *
     * @param initStatus
     */
    @Override
    public synchronized void onInitDone(int initStatus) {
        // onError receives initStatus even when it is 0, before success is checked.
        callback.onError(initStatus);
        if (initStatus != 0) {
            AppLog.logWarn("RemoteDeviceManager", "onInitDone, init failed : " + initStatus);
            return;
        }

        List trustedDeviceList = deviceManager.getTrustedDeviceList(packageName,
            new Bundle());
        if (trustedDeviceList == null) {
            return;
        }

        AppLog.logInfo("RemoteDeviceManager", "getTrustedDeviceList size : "

                + trustedDeviceList.size());

        List<DeviceBasicInfo> deviceBasicInfoList = new ArrayList<>();
        int size = trustedDeviceList.size();
        int i = 0;
        while (i < size) {
            // The raw list's items are cast to DeviceBasicInfo one by one.
            DeviceBasicInfo deviceBasicInfo = (DeviceBasicInfo) trustedDeviceList.get(i);

            AppLog.logInfo("RemoteDeviceManager", "deviceName : "

                    + deviceBasicInfo.getDeviceName());

            String deviceId = deviceBasicInfo.getDeviceId();

            // Every trusted device is stored, even without the ability, so a later retry or online
            // event can look it up.
            knownDevices.put(deviceId, deviceBasicInfo);

            // Each failing query here may queue its own retry message.
            if (isRemoteAbilityExist(deviceId)) {
                deviceBasicInfoList.add(deviceBasicInfo);
                onlineDevices.put(deviceId, deviceBasicInfo);

                AppLog.logInfo("RemoteDeviceManager", "deviceName : "

                        + deviceBasicInfo.getDeviceName());
            }
            i++;
        }

        AppLog.logInfo("RemoteDeviceManager", "ability device list size : "

                + deviceBasicInfoList.size());
        // The list holds only devices with the ability, and local info is fetched again from the
        // manager.
        callback.onDeviceListReady(deviceBasicInfoList, deviceManager.getLocalDeviceInfo());
        // State callbacks are registered only after the initial list is reported. A
        // SecurityException is logged and initialization continues without rethrowing.
        try {
            int res =
                deviceManager.registerDeviceStateCallback(
                    packageName, new Bundle(), this);
            AppLog.logInfo("RemoteDeviceManager", "registerDeviceStateCallback result is: " + res);
        } catch (SecurityException ex) {
            AppLog.logWarn("RemoteDeviceManager", "security exception");
        }
    }

    /**
     * Handles retry messages on the background thread, taking the outer object's lock because the
     * maps are shared with the synchronized callbacks.
     */
    public class DeviceHandler extends Handler {
        public DeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                AppLog.warnTagged("RemoteDeviceManager", "handleMessage  msg == null");
                return;
            }
            switch (msg.what) {
                // 设备增加时，重试查询剪切板能力是否存在消息
                case 1:
                    // A non-String obj leaves id null, which is then treated as empty.
                    String id = null;
                    // 强制类型装换
                    if (msg.obj instanceof String) {
                        id = (String) msg.obj;
                    }
                    if (TextUtils.isEmpty(id)) {
                        AppLog.warnTagged("RemoteDeviceManager", "handleMessage deviceId is empty");
                    } else {
                        synchronized (RemoteDeviceManager.this) {
                        // A device removed since the retry was queued, by going offline or by
                        // release, is logged and dropped.
                        final DeviceBasicInfo info = knownDevices.get(id);
                        if (info != null) {
                            // The retry does not consult onlineDevices. If it fails again, no new
                            // message is queued, because the device's pending flag is still true.
                            boolean isDeviceOnline = isRemoteAbilityExist(id);
                            if (isDeviceOnline) {
                                onlineDevices.put(id, info);
                                AppLog.logInfo("RemoteDeviceManager",

                                    info.getDeviceName()

                                        + " re-query aa exist.");

                                callback.onDeviceAdded(info);
                            } else {
                                AppLog.logInfo("RemoteDeviceManager",

                                    info.getDeviceName()

                                        + " re-query aa not exist.");

                            }
                        } else {
                            AppLog.warnTagged("RemoteDeviceManager",
                                "re-query device is null");
                        }
                        }
                    }
                    break;
                default:
                    // Any other what value falls through to the default Handler handling.
                    super.handleMessage(msg);
            }
        }
    }
}
