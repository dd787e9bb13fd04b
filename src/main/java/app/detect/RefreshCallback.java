package app.detect;

import android.text.TextUtils;

import app.talvitix.BindAndSyncTask;
import app.talvitix.ClipDataSyncManager;
import app.talvitix.DeviceCollaborationManager;
import app.talvitix.SyncClipDataTask;
import app.talvitix.SyncPendingTask;
import app.talvitix.TaskExecutor;
import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.hwddmp.service.IRefreshLnn2Callback;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * refresh callback
 */
public class RefreshCallback extends IRefreshLnn2Callback.Stub {
    public final NearbyDetector manager;

    /**
     * RefreshCallback
     *
     * @param manager detector
     */
    public RefreshCallback(NearbyDetector manager) {
        this.manager = manager;
    }

    /**
     * called when device refreshed
     *
     * @param times        times
     * @param hashDeviceId device id
     * @param deviceUdid   device udid
     */
    @Override
    public void onDeviceRefreshed(int times, String hashDeviceId, String deviceUdid) {
        // times is the refresh round number that startLnnDiscovery passed to refreshLnn2.
        AppLog.logInfo("DetectManager", times + " times find device id: " + hashDeviceId);
        // Assumes the detector's callback is a ClipDataSyncManager; any other callback type throws
        // here.
        ClipDataSyncManager clipDataSyncManager = (ClipDataSyncManager) manager.callback;
        if (TextUtils.isEmpty(hashDeviceId)) {
            AppLog.warnTagged("ClipDataSyncManager", "onDeviceFound hashDeviceId is empty");
            return;
        }
        AppLog.logInfo("ClipDataSyncManager", "onDeviceFound hashDeviceId: " + hashDeviceId);
        // Devices in collaboration are never synced from a discovery event.
        if (DeviceCollaborationManager.CollabHolder.INSTANCE.collaborationDevices.contains(hashDeviceId)) {
            AppLog.logInfo("ClipDataSyncManager", "device in collaboration not sync, just return.");
            return;
        }
        // Only devices already in abilityDeviceMap are synced; others are ignored until they
        // appear there.
        DeviceBasicInfo info = clipDataSyncManager.abilityDeviceMap.get(hashDeviceId);
        if (info == null) {
            AppLog.logInfo("ClipDataSyncManager", "mAbilityDeviceMap does not exist device: " + hashDeviceId);
            return;
        }
        int syncState = clipDataSyncManager.syncStateMap.get(hashDeviceId).intValue();
        // States 1 and 3 end handling here; states 0 and 2 go on to start a task.
        if (clipDataSyncManager.syncStateMap.containsKey(hashDeviceId) && (syncState == 3 || syncState == 1)) {
            AppLog.logInfo("ClipDataSyncManager", "device sync done");
            return;
        }
        String deviceId = info.getDeviceId();
        Runnable task;
        // A connection is reused only when both the binder and the service connection are present
        // for the remote deviceId.
        if (clipDataSyncManager.binderMap.containsKey(deviceId)
                && clipDataSyncManager.serviceConnections.containsKey(deviceId)) {
            AppLog.logInfo("ClipDataSyncManager", "syncClipData binder exists deviceName: " + info.getDeviceName()
                    + " hashDeviceId: " + ClipDataUtils.mask(hashDeviceId)
                    + " remote deviceId: " + ClipDataUtils.mask(deviceId));
            // State 2 queues a pending task; any other state is set to 1 before syncing directly.
            if (clipDataSyncManager.syncStateMap.get(hashDeviceId).intValue() == 2) {
                task = new SyncPendingTask(clipDataSyncManager, deviceId, hashDeviceId, info);
            } else {
                clipDataSyncManager.syncStateMap.put(hashDeviceId, 1);
                task = new SyncClipDataTask(clipDataSyncManager, deviceId, hashDeviceId, info);
            }
        } else {
            AppLog.logInfo("ClipDataSyncManager", "syncClipData deviceName: " + info.getDeviceName()
                    + " hashDeviceId: " + ClipDataUtils.mask(hashDeviceId)
                    + " remote deviceId: " + ClipDataUtils.mask(deviceId));
            // Drops any half-present connection for this deviceId, so BindAndSyncTask starts with
            // none.
            clipDataSyncManager.unbindRemoteService(deviceId);
            clipDataSyncManager.serviceConnections.remove(deviceId);
            // Only state 0 moves to 1; state 2 is kept as it is.
            if (clipDataSyncManager.syncStateMap.get(hashDeviceId).intValue() == 0) {
                clipDataSyncManager.syncStateMap.put(hashDeviceId, 1);
            }
            task = new BindAndSyncTask(clipDataSyncManager, deviceId, info, hashDeviceId);
        }
        // The sync work runs on TaskExecutor rather than on this callback's thread.
        TaskExecutor.InstanceHolder.INSTANCE.execute(task);
    }

    /**
     * called when cmd failed
     *
     * @param times  refresh times
     * @param reason refresh failed reason
     */
    @Override
    public void onCmdFailed(int times, int reason) {
        AppLog.logWarn("DetectManager", times + " times onCmdFailed reason: " + reason);
    }
}
