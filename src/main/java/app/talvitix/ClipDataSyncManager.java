/*
 * Coordinates pushing the current clip to nearby trusted devices and tracks, per device, whether
 * that push is still owed. Device callbacks fill deviceInfoMap and syncStatusMap under the id
 * NearbyDetector maps each network id to, and start detection while any device is at 0 or 2. A
 * sync via handleSyncResult or handleRetryResult first passes a bundle of clip size and remaining
 * time to the remote execute call, and sends the clip only if that reports enabled. It then stores
 * the outcome as 2 or 3, reports an event, and asks stopDetectWhenDone whether detection can end.
 * Task cancellation runs on a private handler thread.
 */
package app.talvitix;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.distributedpasteboard.R;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import app.detect.DetectCallback;
import app.detect.NearbyDetector;
import app.report.PasteboardReporter;
import app.distributed.DefManager;
import app.distributed.DeviceEventCallback;
import app.distributed.RemoteDeviceManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import com.huawei.common.data.ClipPayload;
import app.tips.util.TipsUtils;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton reached through TalviTixHolder. Tracks each known device's sync status
 * and keeps nearby detection running until every device is done (3) or gone.
 */
public class ClipDataSyncManager implements DeviceEventCallback, DetectCallback {
    private static final String TAG = "ClipDataSyncManager";

    /**
     * Window in milliseconds after the clip's timestamp during which it may still be synced;
     * buildSyncBundle sends what is left of it as delayAfterCopy.
     */
    private static final long MAX_DELAY_TIME = 120000L;

    /**
     * Read by updateDeviceState: a device that appears or updates restarts detection only while
     * this is true.
     */
    public volatile boolean isDetecting = false;

    /**
     * Sent unchanged as the "size" entry of every sync bundle, also when no clip is set.
     */
    public long clipSize = 0L;

    /**
     * Clip to push; when null, syncClipData still runs and sends a null payload, and
     * buildSyncBundle stamps the current time with the full window.
     */
    public volatile ClipData syncClipData;

    /**
     * Queue of the handler thread started in the constructor; SyncHandler sets it to null on
     * message 1, after which cancelTask stops posting quit calls.
     */
    public Handler handler;

    /**
     * Looked up by whatever id callers pass to cancelTask, and onDeviceRemoved passes the network
     * id; cleared on every new device list and on error.
     */
    public final Map<String, DefManager> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Keyed by the id NearbyDetector maps each network id to; an empty map makes
     * stopDetectWhenDone stop detection at once.
     */
    public final Map<String, DeviceBasicInfo> deviceInfoMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the network id; onDeviceRemoved drops an entry, onDeviceListReady leaves this map
     * as is, and only onError clears it.
     */
    public final Map<String, IBinder> remoteBinders = new ConcurrentHashMap<>();
    /**
     * device sync status: not synced(0), sync failed(2), done(3)
     */
    public final Map<String, Integer> syncStatusMap = new ConcurrentHashMap<>();
    /**
     * Supplies the local device name and id; onError releases it and sets it to null.
     */
    public RemoteDeviceManager deviceInfoProvider;

    public static final class TalviTixHolder {
        public static final ClipDataSyncManager instance = new ClipDataSyncManager();
    }

    /**
     * Handler whose only own message is 1: it drops every queued message and callback, clears the
     * shared handler field, and quits its looper safely; other messages go to the default
     * handling.
     */
    public class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                AppLog.warnTagged(TAG, "handleMessage msg == null");
                return;
            }
            if (msg.what == 1) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                // Runs on this handler's own thread, so quitting ends the thread the constructor
                // started.
                getLooper().quitSafely();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    public ClipDataSyncManager() {
        HandlerThread mHanderThread = new HandlerThread(TAG);
        mHanderThread.start();
        handler = new SyncHandler(mHanderThread.getLooper());
    }

    /**
     * getAppName by packageName
     *
     * @param packageName packageName
     * @return String
     */
    public final String getAppName(String packageName) {
        // Three cases all fall back to the generic cross-device clipboard label: empty package
        // name, no PackageManager, or a package that cannot be found.
        if (TextUtils.isEmpty(packageName)) {
            return TipsUtils.appContext.getResources().getString(R.string.cross_device_clipboard);
        }
        PackageManager pm = TipsUtils.appContext.getPackageManager();
        if (pm == null) {
            return TipsUtils.appContext.getResources().getString(R.string.cross_device_clipboard);
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logWarn(TAG, "get app name error");
        }
        if (applicationInfo == null) {
            return TipsUtils.appContext.getResources().getString(R.string.cross_device_clipboard);
        }
        return pm.getApplicationLabel(applicationInfo).toString();
    }

    @Override
    public void onDeviceAdded(DeviceBasicInfo deviceBasicInfo) {
        AppLog.logInfo(TAG, "reQueryAaExist deviceName: " + deviceBasicInfo.getDeviceName());
        updateDeviceState(deviceBasicInfo);
    }

    @Override
    public void onDeviceUpdated(DeviceBasicInfo deviceBasicInfo) {
        AppLog.logInfo(TAG, "onlineDevice deviceName: " + deviceBasicInfo.getDeviceName());
        updateDeviceState(deviceBasicInfo);
    }

    @Override
    public void onDeviceRemoved(DeviceBasicInfo deviceBasicInfo) {
        AppLog.logInfo(TAG, "offlineDevice deviceName: " + deviceBasicInfo.getDeviceName());

        // Status and info maps use the mapped id, while binders and tasks below use this raw
        // network id, so both forms are kept.
        String realDeviceId = deviceBasicInfo.getDeviceId();
        String hmDeviceId = NearbyDetector.InstanceHolder.INSTANCE.getDeviceIdByNetId(realDeviceId);
        if (TextUtils.isEmpty(hmDeviceId)) {
            // stays empty when no known device matches
            hmDeviceId = "";
            // Fallback scan when NearbyDetector no longer knows the network id: take the key whose
            // stored info has the same device id.
            for (Map.Entry<String, DeviceBasicInfo> entry : deviceInfoMap.entrySet()) {
                DeviceBasicInfo deviceInfo = entry.getValue();
                if (deviceInfo != null && TextUtils.equals(realDeviceId, deviceInfo.getDeviceId())) {
                    hmDeviceId = entry.getKey();
                    // break when find own offline device
                    break;
                }
            }
            AppLog.logInfo(TAG, "offlineDevice getMapKey hashDeviceId: " + hmDeviceId);
        }
        deviceInfoMap.remove(hmDeviceId);
        // Marking the device done (3) rather than deleting its status keeps it from holding
        // detection open in stopDetectWhenDone.
        syncStatusMap.put(hmDeviceId, 3);
        remoteBinders.remove(realDeviceId);
        cancelTask(realDeviceId);
        // when offline, check whether stop detect
        stopDetectWhenDone();
    }

    /**
     * Registers or refreshes a device under its mapped id. An existing status is kept, so a device
     * already done (3) does not restart detection, while a new device starts at 0.
     */
    public final void updateDeviceState(DeviceBasicInfo deviceBasicInfo) {
        NearbyDetector mNearbyDetector = NearbyDetector.InstanceHolder.INSTANCE;
        String deviceId = mNearbyDetector.getDeviceIdByNetId(deviceBasicInfo.getDeviceId());
        deviceInfoMap.put(deviceId, deviceBasicInfo);
        if (!syncStatusMap.containsKey(deviceId)) {
            syncStatusMap.put(deviceId, 0);
        }
        // Detection is restarted only while detecting is on and this device still owes a sync (0)
        // or failed last time (2).
        if (isDetecting && (syncStatusMap.get(deviceId) == 0 || syncStatusMap.get(deviceId) == 2)) {
            AppLog.logInfo(TAG, "device not sync, start detect");
            mNearbyDetector.startDetect();
        }
    }

    /**
     * Replaces the whole device set with a fresh query result: each listed device starts at status
     * 0 and detection starts, without checking isDetecting.
     */
    @Override
    public void onDeviceListReady(List<DeviceBasicInfo> list, DeviceBasicInfo senderDeviceInfo) {
        AppLog.logInfo(TAG, "abilityDeviceList");

        // clear the data of the last query
        pendingTasks.clear();
        deviceInfoMap.clear();
        syncStatusMap.clear();

        // A null sender or an empty list leaves both maps empty after the clear, so no detection
        // is started.
        if (senderDeviceInfo == null) {
            AppLog.logInfo(TAG, "senderDeviceInfo is null");
            return;
        }
        AppLog.logInfo(TAG, "init localDeviceId: " + ClipDataUtils.mask(senderDeviceInfo.getDeviceId()) + ", sender deviceName: " + senderDeviceInfo.getDeviceName());

        if (list.isEmpty()) {
            AppLog.logInfo(TAG, "devicesBasicInfoList is empty");
            return;
        }

        AppLog.logInfo(TAG, "abilityDeviceList size: " + list.size());

        NearbyDetector mNearbyDetector = NearbyDetector.InstanceHolder.INSTANCE;
        for (DeviceBasicInfo deviceBasicInfo : list) {
            String deviceId = mNearbyDetector.getDeviceIdByNetId(deviceBasicInfo.getDeviceId());
            deviceInfoMap.put(deviceId, deviceBasicInfo);
            syncStatusMap.put(deviceId, 0);
        }
        AppLog.logInfo(TAG, "has trusted devices to sync, start detect");
        mNearbyDetector.startDetect();
    }

    @Override
    public void onError(int i) {
        // Code 0 is ignored; any other code empties all four maps, releases and drops the
        // provider, and releases detection entirely.
        if (i != 0) {
            AppLog.logWarn(TAG, "initResult, init code : " + i);
            pendingTasks.clear();
            deviceInfoMap.clear();
            syncStatusMap.clear();
            remoteBinders.clear();
            if (deviceInfoProvider != null) {
                deviceInfoProvider.release();
            }
            deviceInfoProvider = null;
            // init failed, release detect
            NearbyDetector mNearbyDetector = NearbyDetector.InstanceHolder.INSTANCE;
            mNearbyDetector.releaseDetect();
        }
    }

    /**
     * Maps phone to 1, pad to 0 and any other type to its own value, then reports one event.
     * RESULT is 0 only when syncStatus is 0, so both -2 and 5 give 1. RETRY carries isBind, which
     * handleRetryResult passes as true and handleSyncResult as false.
     */
    public final void reportSyncEvent(int syncStatus, DeviceBasicInfo.DeviceType syncDeviceType, boolean isBind) {
        int type;
        if (syncDeviceType == DeviceBasicInfo.DeviceType.PHONE) {
            type = 1;
        } else if (syncDeviceType == DeviceBasicInfo.DeviceType.PAD) {
            type = 0;
        } else {
            AppLog.warnTagged(TAG, "sync device type : " + syncDeviceType);
            type = syncDeviceType.value();
        }
        int result = syncStatus != 0 ? 1 : 0;
        HiEvent event = new HiEvent(991313000);
        event.putString("PNAMEID", "com.huawei.distributedpasteboard");
        event.putString("PVERSIONID", PasteboardReporter.appVersion);
        event.putInt("RESULT", result);
        event.putInt("DEVICE_TYPE", type);
        event.putBool("RETRY", isBind);
        HiView.report(event);
    }

    /**
     * Returns an empty string when the provider has no local device info.
     */
    public final String getLocalDeviceName() {
        return deviceInfoProvider.getLocalDeviceInfo().isPresent() ? deviceInfoProvider.getLocalDeviceInfo().get().getDeviceName() : "";
    }

    /**
     * Stamps the clip description extras with the local device name (skipped when empty) and the
     * source app's display name, creating the extras bundle when absent; the passed clip is
     * changed in place.
     */
    public final void attachPackageInfo(ClipData clipData) {
        AppLog.logInfo(TAG, "setPackageDeviceName.");
        ClipDescription description = clipData.getDescription();
        if (description != null) {
            if (TextUtils.isEmpty(TalviTixHolder.instance.getLocalDeviceName())) {
                AppLog.logInfo(TAG, "get device name failed.");
            } else {
                PersistableBundle extras = description.getExtras();
                if (extras == null) {
                    PersistableBundle persistableBundle = new PersistableBundle();
                    persistableBundle.putString("DistributedPasteboardSetPrimaryClipDeviceName", getLocalDeviceName());
                    description.setExtras(persistableBundle);
                } else {
                    extras.putString("DistributedPasteboardSetPrimaryClipDeviceName", getLocalDeviceName());
                }
            }
        }

        AppLog.logInfo(TAG, "setPackageAppName.");
        // Re-reads the description so the extras set in the block above, with the device name, are
        // kept and the app name is added beside it.
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription != null) {
            PersistableBundle extras1 = clipDescription.getExtras();
            if (extras1 == null) {
                PersistableBundle persistableBundle1 = new PersistableBundle();
                persistableBundle1.putString("DistributedPasteboardSetPrimaryClipAppName", getAppName(ClipDataUtils.getSourcePackage(clipData)));
                clipDescription.setExtras(persistableBundle1);
            } else {
                extras1.putString("DistributedPasteboardSetPrimaryClipAppName", getAppName(ClipDataUtils.getSourcePackage(clipData)));
            }
        }
    }

    /**
     * Returns -4 when no valid bundle can be built, -3 when the remote gives no answer or there is
     * no local id, -2 or -5 when the remote refuses, -1 on RemoteException, and otherwise
     * addClip's own result.
     */
    public final int syncClipData(String remoteDeviceId, IBinder iBinder) {
        AppLog.logInfo(TAG, "syncClipData start remoteDeviceId: " + remoteDeviceId);

        int syncStatus;
        try {
            Optional<Bundle> syncBundleOpt = buildSyncBundle();
            if (!syncBundleOpt.isPresent()) {
                // not valid clipboard, not sync
                return -4;
            }

            // A same-process binder yields the stub directly; otherwise calls go through a proxy
            // over the binder.
            IInterface localInterface = iBinder.queryLocalInterface("com.huawei.distributedpasteboard.IPasteboardRemote");
            IPasteboardRemote pasteboardRemote;
            if (localInterface instanceof IPasteboardRemote) {
                pasteboardRemote = (IPasteboardRemote) localInterface;
            } else {
                pasteboardRemote = new IPasteboardRemote.RemoteStub.RemoteProxy(iBinder);
            }

            // Request code 1 carries the bundle; the answer decides whether to send at all, and
            // its mode selects the payload form below.
            SyncResult canSyncResult = pasteboardRemote.execute(1, syncBundleOpt.get());
            if (canSyncResult == null) {
                AppLog.warnTagged(TAG, "requestSync exception");
                return -3;
            }

            if (!canSyncResult.enabled) {
                AppLog.warnTagged(TAG, "remote device canSync code:" + canSyncResult.timeout);
                // Refusal code 6 becomes -5, the only result both result handlers store as failed
                // (2); every other refusal becomes -2.
                if (canSyncResult.timeout == 6) {
                    syncStatus = -5;
                } else {
                    syncStatus = -2;
                }
                return syncStatus;
            }
            Optional<DeviceBasicInfo> localDeviceBasicInfo = deviceInfoProvider.getLocalDeviceInfo();
            if (!localDeviceBasicInfo.isPresent() || TextUtils.isEmpty(localDeviceBasicInfo.get().getDeviceId())) {
                AppLog.warnTagged(TAG, "no local deviceBasicInfo");
                return -3;
            }

            String localDeviceId = localDeviceBasicInfo.get().getDeviceId();
            AppLog.logInfo(TAG, "syncClipData " + "localDeviceId: " + ClipDataUtils.mask(localDeviceId));
            // With no clip set, a null payload is still sent under the local id.
            if (syncClipData == null) {
                syncStatus = pasteboardRemote.addClip(localDeviceId, (ClipPayload) null);
            } else {
                AppLog.logInfo(TAG, "sync ClipData itemCount:" + syncClipData.getItemCount());
                attachPackageInfo(syncClipData);
                int classFlag = canSyncResult.mode;
                // If the payload cannot be built, null is sent just as in the no-clip case.
                syncStatus = pasteboardRemote.addClip(localDeviceId, ClipDataUtils.toPayload(syncClipData, classFlag).orElse(null));
            }
        } catch (RemoteException dre) {
            AppLog.logWarn(TAG, "sync clip data exception");
            syncStatus = -1;
        }
        AppLog.logInfo(TAG, "syncClipData end remoteDeviceId: " + remoteDeviceId);
        return syncStatus;
    }

    /**
     * Returns empty when the clip has no description or its age has used up the window. Example:
     * with 120000 ms, a clip copied 30000 ms ago gives delay 90000 and a bundle; one copied 120000
     * ms or more ago gives 0 or less and empty.
     */
    public final Optional<Bundle> buildSyncBundle() {
        Bundle syncBundle = new Bundle();
        syncBundle.putLong("size", clipSize);

        if (syncClipData != null) {
            ClipDescription clipDescription = syncClipData.getDescription();
            if (clipDescription == null) {
                AppLog.logInfo(TAG, "clipDescription == null");
                return Optional.empty();
            }
            long clipTimeStamp = clipDescription.getTimestamp();
            // Inner difference is the clip's age; outer difference is what remains of the window.
            long delay = timeDiff(MAX_DELAY_TIME, timeDiff(System.currentTimeMillis(), clipTimeStamp));
            if (delay <= 0L) {
                AppLog.logInfo(TAG, "DATA_SYNC_NO_VALID_TIME");
                return Optional.empty();
            }
            syncBundle.putLong("delayAfterCopy", delay);
            syncBundle.putLong("clipDataTimestamp", clipTimeStamp);
        } else {
            AppLog.logInfo(TAG, "mSyncClipData == null");
            // Without a clip the full window is sent and the current time stands as the timestamp.
            syncBundle.putLong("delayAfterCopy", MAX_DELAY_TIME);
            syncBundle.putLong("clipDataTimestamp", System.currentTimeMillis());
        }
        return Optional.of(syncBundle);
    }

    /**
     * Results -1, -3 and -5 become failed (2) and keep detection running. Every other result,
     * including a refusal (-2) and an invalid clip (-4), is final (3). The status is stored under
     * hashDeviceId, while the sync and the log use deviceId. A null binder leaves the status
     * unchanged.
     */
    public final void handleSyncResult(String deviceId, String hashDeviceId, DeviceBasicInfo.DeviceType syncDeviceType, IBinder iBinder) {
        if (iBinder == null) {
            AppLog.logWarn(TAG, "iBinder is null");
            return;
        }

        int syncStatus = syncClipData(deviceId, iBinder);
        syncStatusMap.put(hashDeviceId, ((syncStatus == -1) || (syncStatus == -3) || (syncStatus == -5))
                ? 2 : 3);
        AppLog.logInfo(TAG, "syncClipData result: " + syncStatus + " remoteDeviceId:" + deviceId);
        reportSyncEvent(syncStatus, syncDeviceType, false);
        // Checked after each stored result; detection stops only once no status is 0 or 2.
        stopDetectWhenDone();
    }

    /**
     * Removes the task at once, while its quit call runs later on the handler thread; if the
     * handler was already cleared, the task is dropped without quit.
     */
    public final void cancelTask(String deviceId) {
        DefManager defManager = pendingTasks.get(deviceId);
        Handler syncHandler = handler;
        if (defManager != null && syncHandler != null) {
            syncHandler.post(() -> defManager.quit());
        }
        pendingTasks.remove(deviceId);
    }

    /**
     * Retry variant: only -5 stays failed (2), so -1 and -3, which handleSyncResult keeps as 2,
     * become final (3) here. Example: a RemoteException on retry stores 3 and reports RETRY true.
     * A null binder leaves the status unchanged.
     */
    public final void handleRetryResult(String deviceId, String hashDeviceId, DeviceBasicInfo.DeviceType syncDeviceType, IBinder iBinder) {
        if (iBinder == null) {
            AppLog.logWarn(TAG, "iBinder is null");
            return;
        }

        int retryStatus = syncClipData(deviceId, iBinder);
        syncStatusMap.put(hashDeviceId, (retryStatus == -5) ? 2 : 3);
        AppLog.logInfo(TAG, "retrySyncData result: " + retryStatus + " remoteDeviceId:" + deviceId);
        reportSyncEvent(retryStatus, syncDeviceType, true);
        stopDetectWhenDone();
    }

    /**
     * Stops detection when there are no devices, or when no status is 0 or 2. Example: statuses
     * {a:3, b:2} keep detection running, {a:3, b:3} stop it. Devices with an empty status map only
     * log and leave detection as it is.
     */
    public final void stopDetectWhenDone() {
        AppLog.logInfo(TAG, "syncDetectStop");
        if (deviceInfoMap.isEmpty()) {
            AppLog.logInfo(TAG, "no device, stop detect");
            NearbyDetector.InstanceHolder.INSTANCE.stopDetect();
            return;
        }

        // mToExecutedDefDeviceMap contains all devices.
        // Keep detecting while a device is not synchronized yet or its sync failed.
        if (syncStatusMap.isEmpty()) {
            AppLog.warnTagged(TAG, "mToExecutedDefDeviceMap size is wrong");
            return;
        }

        for (Map.Entry<String, Integer> entry : syncStatusMap.entrySet()) {
            int value = entry.getValue();
            if (value == 0 || value == 2) {
                AppLog.logInfo(TAG, ClipDataUtils.mask(entry.getKey()) + " not sync and status is " + value);
                return;
            }
        }
        AppLog.logInfo(TAG, "devices sync done, stop detect");
        NearbyDetector.InstanceHolder.INSTANCE.stopDetect();
    }

    /**
     * Subtracts via BigInteger and narrows with longValue, which keeps the low 64 bits, so the
     * result equals plain long subtraction; timeDiff(120000, 30000) gives 90000.
     */
    public final long timeDiff(long first, long second) {
        BigInteger firstTime = new BigInteger("" + first);
        BigInteger secondTime = new BigInteger("" + second);
        return firstTime.subtract(secondTime).longValue();
    }
}
