/*
 * Runnable that hands one device's cached binder, with its hash and type, to the manager's
 * handleSyncResult.
 */
package app.talvitix;

import android.os.IBinder;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

public final class DeviceOnlineTask implements Runnable {
    public final ClipDataSyncManager manager;
    public final String deviceId;
    public final String hashDeviceId;
    public final DeviceBasicInfo deviceInfo;

    public DeviceOnlineTask(ClipDataSyncManager manager, String deviceId, String hashDeviceId, DeviceBasicInfo deviceInfo) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.hashDeviceId = hashDeviceId;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final void run() {
        ClipDataSyncManager manager = this.manager;
        String deviceId = this.deviceId;
        String hashDeviceId = this.hashDeviceId;
        DeviceBasicInfo deviceInfo = this.deviceInfo;
        // get returns null if no connect ever stored a binder for deviceId, and that null is
        // passed on as is.
        IBinder binder = manager.remoteBinders.get(deviceId);
        manager.handleSyncResult(deviceId, hashDeviceId, deviceInfo.getDeviceType(), binder);
    }
}
