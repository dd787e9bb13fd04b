/*
 * Receives neighbour refresh results and decides, for each reported hashed device id, whether and
 * how to start clip data sync through ClipDataSyncManager. A device is skipped when its id is
 * empty, when it is in the collaboration set, when deviceInfoMap has no entry for it, or when its
 * sync state is 1 or 3. Otherwise the sync state, and whether both a binder and a pending task
 * already exist for the device, choose one of three task types. The chosen task is handed to the
 * shared TaskExecutors instance.
 */
package app.detect;

import android.text.TextUtils;

import app.talvitix.ClipDataSyncManager;
import app.talvitix.DeviceCollaborationManager;
import app.talvitix.DeviceDefTask;
import app.talvitix.DeviceOfflineTask;
import app.talvitix.DeviceOnlineTask;
import app.talvitix.TaskExecutors;
import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.hwddmp.service.IRefreshLnn2Callback;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * refresh callback
 */
public class RefreshCallback extends IRefreshLnn2Callback.Stub {
    /**
     * Source of the callback field, which must hold a ClipDataSyncManager for onDeviceRefreshed to
     * work.
     */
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
        AppLog.logInfo("DetectManager", times + " times find device id: " + hashDeviceId);
        // The cast happens before any id check, so every result needs callback to be a
        // ClipDataSyncManager.
        ClipDataSyncManager clipDataSyncManager = (ClipDataSyncManager) manager.callback;
        if (TextUtils.isEmpty(hashDeviceId)) {
            AppLog.warnTagged("ClipDataSyncManager", "onDeviceFound hashDeviceId is empty");
            return;
        }
        AppLog.logInfo("ClipDataSyncManager", "onDeviceFound hashDeviceId: " + hashDeviceId);
        // Devices in the collaboration set are left alone even when their sync info exists.
        if (DeviceCollaborationManager.CollabHolder.INSTANCE.collaboratingDevices.contains(hashDeviceId)) {
            AppLog.logInfo("ClipDataSyncManager", "device in collaboration not sync, just return.");
            return;
        }
        // Only devices already in deviceInfoMap are synced; others are ignored until they
        // appear there.
        DeviceBasicInfo info = clipDataSyncManager.deviceInfoMap.get(hashDeviceId);
        if (info == null) {
            AppLog.logInfo("ClipDataSyncManager", "mAbilityDeviceMap does not exist device: " + hashDeviceId);
            return;
        }
        // A missing state reads as 0. States 1 and 3 stop here, and any other value goes on to
        // task selection.
        int syncState = clipDataSyncManager.syncStatusMap.getOrDefault(hashDeviceId, 0);
        if (syncState == 3 || syncState == 1) {
            AppLog.logInfo("ClipDataSyncManager", "device sync done");
            return;
        }
        String deviceId = info.getDeviceId();
        Runnable task;
        // The reuse path needs both a binder and a pending task; if only one exists, the else
        // branch clears what is there.
        if (clipDataSyncManager.remoteBinders.containsKey(deviceId)
                && clipDataSyncManager.pendingTasks.containsKey(deviceId)) {
            AppLog.logInfo("ClipDataSyncManager", "syncClipData binder exists deviceName: " + info.getDeviceName()
                    + " hashDeviceId: " + ClipDataUtils.mask(hashDeviceId)
                    + " remote deviceId: " + ClipDataUtils.mask(deviceId));
            // Example: state 2 with both present gives a DeviceOfflineTask and leaves the state
            // unchanged, while state 0 with both present becomes 1 and gives a DeviceOnlineTask.
            if (syncState == 2) {
                task = new DeviceOfflineTask(clipDataSyncManager, deviceId, hashDeviceId, info);
            } else {
                clipDataSyncManager.syncStatusMap.put(hashDeviceId, 1);
                task = new DeviceOnlineTask(clipDataSyncManager, deviceId, hashDeviceId, info);
            }
        } else {
            AppLog.logInfo("ClipDataSyncManager", "syncClipData deviceName: " + info.getDeviceName()
                    + " hashDeviceId: " + ClipDataUtils.mask(hashDeviceId)
                    + " remote deviceId: " + ClipDataUtils.mask(deviceId));
            // Drops any half-present connection for this deviceId, so DeviceDefTask starts with
            // none.
            clipDataSyncManager.cancelTask(deviceId);
            clipDataSyncManager.pendingTasks.remove(deviceId);
            // Only state 0 moves to 1 here; state 2 keeps its value when a DeviceDefTask is built.
            if (syncState == 0) {
                clipDataSyncManager.syncStatusMap.put(hashDeviceId, 1);
            }
            task = new DeviceDefTask(clipDataSyncManager, deviceId, info, hashDeviceId);
        }
        // The sync work runs on TaskExecutors rather than on this callback's thread.
        TaskExecutors.SingletonHolder.INSTANCE.execute(task);
    }

    /**
     * called when cmd failed
     *
     * @param times  refresh times
     * @param reason refresh failed reason
     */
    @Override
    public void onCmdFailed(int times, int reason) {
        // Failures are only logged; the detector still queues its next 5-second round.
        AppLog.logWarn("DetectManager", times + " times onCmdFailed reason: " + reason);
    }
}
