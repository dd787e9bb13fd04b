/*
 * Runnable that starts a connection from this device to the remote pasteboard service on one
 * device. It builds a DefManager with a ConnectResultHandler bound to the device's hash and type,
 * calls init, and records the DefManager in the manager's pendingTasks under deviceId.
 */
package app.talvitix;

import app.distributed.DefManager;
import app.log.AppLog;

import app.util.LogMessageBuilder;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

public final class DeviceDefTask implements Runnable {
    public final ClipDataSyncManager manager;

    public final String deviceId;

    public final DeviceBasicInfo deviceInfo;

    public final String hashDeviceId;

    public DeviceDefTask(
            ClipDataSyncManager manager,
            String deviceId,
            DeviceBasicInfo deviceInfo,
            String hashDeviceId
    ) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.hashDeviceId = hashDeviceId;
    }

    @Override
    public final void run() {
        ClipDataSyncManager manager = this.manager;
        String deviceId = this.deviceId;
        DeviceBasicInfo deviceInfo = this.deviceInfo;
        String hashDeviceId = this.hashDeviceId;
        DeviceBasicInfo.DeviceType deviceType = deviceInfo.getDeviceType();
        AppLog.logInfo("ClipDataSyncManager", LogMessageBuilder.appendAndBuild(deviceId,
                LogMessageBuilder.newBuilder("handleDeviceDef remoteDeviceId: ")));
        // deviceId is also passed as the handler's remoteId, so the handler's cleanup removes the
        // same pendingTasks key that is put below.
        final DefManager defManager = new DefManager(deviceId,
                "com.huawei.distributedpasteboard.PasteboardRemoteService",
                new ConnectResultHandler(manager, hashDeviceId, deviceType, deviceId)
        );
        defManager.init();
        // The entry is added only after init() returns.
        manager.pendingTasks.put(deviceId, defManager);
    }
}
