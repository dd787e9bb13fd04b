/*
 * Takes the connection callbacks for one remote device and feeds each outcome into the shared
 * ClipDataSyncManager. A successful connect caches the binder in remoteBinders and hands it to
 * either handleRetryResult or handleSyncResult, chosen by the device's entry in syncStatusMap.
 * Init failure and disconnect remove the device's task and binder; environment failure removes
 * only its pending task. All three then call stopDetectWhenDone.
 */
package app.talvitix;

import android.os.IBinder;
import android.text.TextUtils;

import app.distributed.DefManagerCallback;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.model.parcel.NameTriple;

import app.util.LogMessageBuilder;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * hashDeviceId keys syncStatusMap, and remoteId holds the device id. Failure paths clean up by
 * remoteId.
 */
public class ConnectResultHandler implements DefManagerCallback {

    public final ClipDataSyncManager manager;

    public final String hashDeviceId;

    public final DeviceBasicInfo.DeviceType deviceType;

    public final String remoteId;

    public ConnectResultHandler(
            ClipDataSyncManager manager,
            String hashDeviceId, DeviceBasicInfo.DeviceType deviceType,
            String remoteId
    ) {
        this.manager = manager;
        this.hashDeviceId = hashDeviceId;
        this.deviceType = deviceType;
        this.remoteId = remoteId;
    }

    /**
     * Does nothing, so the manager's maps change only on the connect, failure and disconnect
     * callbacks below.
     */
    @Override
    public void onInitEnvironmentSuccess(String deviceId) {

    }

    @Override
    public void onInitFailed() {
        AppLog.logWarn("ClipDataSyncManager", "connect error");
        // The task and the cached binder for remoteId are both removed before stopDetectWhenDone
        // runs.
        manager.cancelTask(remoteId);
        manager.remoteBinders.remove(remoteId);
        manager.stopDetectWhenDone();
    }

    @Override
    public void onDisconnectServiceDone(NameTriple tag, int ret) {
        AppLog.logWarn("ClipDataSyncManager", "onDisconnectServiceDone resultCode: " + ret);
        manager.cancelTask(remoteId);
        manager.remoteBinders.remove(remoteId);
        manager.stopDetectWhenDone();
    }

    @Override
    public void onConnectServiceDone(String deviceId, NameTriple nameTriple, IBinder binder, int errorCode) {
        // Only errorCode 0 counts as success; any other code is logged and leaves every manager
        // map as it was.
        switch (errorCode) {
            case 0:
                // An empty or null deviceId is only logged: no binder is cached and no sync
                // starts.
                if (TextUtils.isEmpty(deviceId)) {
                    AppLog.warnTagged("ClipDataSyncManager", "onConnectServiceDone params is null");
                } else {
                    // The binder is keyed by the deviceId from the callback, the key that
                    // DeviceOnlineTask and DeviceOfflineTask later look it up by.
                    manager.remoteBinders.put(deviceId, binder);
                    // An absent entry defaults to 0, so only the exact value 2 picks the retry
                    // path: {hash→2} calls handleRetryResult, while {} or {hash→1} calls
                    // handleSyncResult.
                    if (manager.syncStatusMap.getOrDefault(hashDeviceId, 0) == 2) {
                        manager.handleRetryResult(deviceId, hashDeviceId, deviceType, binder);
                    } else {
                        manager.handleSyncResult(deviceId, hashDeviceId, deviceType, binder);
                    }
                }
                break;
            default:
                AppLog.warnTagged("ClipDataSyncManager", "onConnectService fail:" + errorCode);
        }
    }

    @Override
    public void onInitEnvironmentFailure(String deviceId, int errorCode) {
        AppLog.logWarn("ClipDataSyncManager", LogMessageBuilder.newBuilder("onInitEnvironmentFailure deviceId: ")
                .append(ClipDataUtils.mask(deviceId)).append(", errorCode: ").append(errorCode)
                .toString());
        // Unlike onInitFailed, this only drops the pendingTasks entry; the task is not cancelled
        // and remoteBinders is left unchanged.
        manager.pendingTasks.remove(remoteId);
        manager.stopDetectWhenDone();
    }
}
