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
 * The deviceId field holds the tag passed in by DeviceDefTask, and remoteId holds the device id.
 * Failure paths clean up by remoteId.
 */
public class ConnectResultHandler implements DefManagerCallback {

    public final ClipDataSyncManager manager;

    public final String deviceId;

    public final DeviceBasicInfo.DeviceType deviceType;

    public final String remoteId;

    public ConnectResultHandler(
            ClipDataSyncManager manager,
            String deviceId, DeviceBasicInfo.DeviceType deviceType,
            String remoteId
    ) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.remoteId = remoteId;
    }

    @Override
    public void onInitEnvironmentSuccess(String deviceId) {

    }

    /**
     * Cancels the task, drops any cached binder for the device, then lets the manager decide
     * whether detection can stop.
     */
    @Override
    public void onInitFailed() {
        AppLog.logWarn("ClipDataSyncManager", "connect error");
        manager.cancelTask(remoteId);
        manager.remoteBinders.remove(remoteId);
        manager.stopDetectWhenDone();
    }

    /**
     * Takes the same cleanup path as an init failure, whatever ret is.
     */
    @Override
    public void onDisconnectServiceDone(NameTriple tag, int ret) {
        AppLog.logWarn("ClipDataSyncManager", "onDisconnectServiceDone resultCode: " + ret);
        manager.cancelTask(remoteId);
        manager.remoteBinders.remove(remoteId);
        manager.stopDetectWhenDone();
    }

    @Override
    public void onConnectServiceDone(String tag, NameTriple context, IBinder binder, int ret) {
        // Only 0 counts as success. Any other code is logged and nothing is cached.
        switch (ret) {
            case 0:
                if (TextUtils.isEmpty(tag)) {
                    AppLog.warnTagged("ClipDataSyncManager", "onConnectServiceDone params is null");
                } else {
                    // The binder is cached before dispatch so that online and offline tasks can
                    // find it later.
                    manager.remoteBinders.put(tag, binder);
                    // Status 2 in syncStatusMap takes the retry path, and any other status takes
                    // the normal sync path.
                    if (manager.syncStatusMap.getOrDefault(deviceId, 0) == 2) {
                        manager.handleRetryResult(tag, deviceId, deviceType, binder);
                    } else {
                        manager.handleSyncResult(tag, deviceId, deviceType, binder);
                    }
                }
                break;
            default:
                AppLog.warnTagged("ClipDataSyncManager", "onConnectService fail:" + ret);
        }
    }

    @Override
    public void onInitEnvironmentFailure(String deviceId, int delta) {
        AppLog.logWarn("ClipDataSyncManager", LogMessageBuilder.newBuilder("onInitEnvironmentFailure deviceId: ")
                .append(ClipDataUtils.mask(deviceId)).append(", errorCode: ").append(delta)
                .toString());
        // Removes the entry keyed by remoteId, not by this handler's deviceId field.
        manager.pendingTasks.remove(remoteId);
        manager.stopDetectWhenDone();
    }
}
