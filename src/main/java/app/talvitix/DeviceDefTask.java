package app.talvitix;

import app.distributed.DefManager;
import app.log.AppLog;

import app.util.LogMessageBuilder;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * Connects to the remote service for one device and records the DefManager in pendingTasks under
 * the device id. deviceInfo must not be null.
 */
public final class DeviceDefTask implements Runnable {
    public final ClipDataSyncManager manager;

    public final String deviceId;

    public final DeviceBasicInfo deviceInfo;

    public final String tag;

    public DeviceDefTask(
            ClipDataSyncManager manager,
            String deviceId,
            DeviceBasicInfo deviceInfo,
            String tag
    ) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.tag = tag;
    }

    @Override
    public final void run() {
        ClipDataSyncManager manager = this.manager;
        String deviceId = this.deviceId;
        DeviceBasicInfo deviceInfo = this.deviceInfo;
        String serviceName = this.tag;
        DeviceBasicInfo.DeviceType deviceType = deviceInfo.getDeviceType();
        AppLog.logInfo("ClipDataSyncManager", LogMessageBuilder.appendAndBuild(deviceId,
                LogMessageBuilder.newBuilder("handleDeviceDef remoteDeviceId: ")));
        // The handler's constructor takes (manager, deviceId, type, remoteId), so the tag lands in
        // its deviceId field and the device id lands in remoteId.
        final DefManager defManager = new DefManager(deviceId,
                "com.huawei.distributedpasteboard.PasteboardRemoteService",
                new ConnectResultHandler(manager, serviceName, deviceType, deviceId)
        );
        defManager.init();
        // The entry is stored only after init returns.
        manager.pendingTasks.put(deviceId, defManager);
    }
}
