package com.huawei.distributedpasteboard;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.text.TextUtils;

import app.log.AppLog;
import app.log.ClipDataUtils;
import app.talvitix.IPasteboardRemote;
import app.talvitix.PeerSession;
import app.talvitix.SyncResult;

import com.huawei.common.data.ClipPayload;

import ui.PasteboardSettings;

import java.util.Optional;

/**
 * The service a peer device binds, through the distributed ability framework, to hand over its
 * clip. execute answers whether a clip can be synced; addClip puts the clip on this device's
 * clipboard as written by this package, so that DistributedPasteboardService serves its files to
 * pasting apps and clears it after the peer's delay.
 */
public class PasteboardRemoteService extends Service {
    private static final String TAG = "PasteboardRemoteService";

    /**
     * The flag asked of the sender: the payload carries the extras, and they are put back here.
     */
    private static final int CLASS_FLAG_RESTORE_EXTRAS = 1;

    /**
     * Refusal code: the shared clipboard is off on this device.
     */
    private static final int ERROR_SYNC_DISABLED = 1;

    /**
     * addClip result when no clip could be set; 0 means the clip was set.
     */
    private static final int ADD_CLIP_FAILED = 1;

    private static final String CLIP_PACKAGE_KEY = "DistributedPasteboardSetPrimaryClipPkgName";

    /**
     * The delay after copy that the last request carried, in milliseconds.
     */
    public volatile long delayAfterCopy = 0L;

    public final IPasteboardRemote.RemoteStub remoteBinder = new IPasteboardRemote.RemoteStub() {
        @Override
        public SyncResult execute(int action, Bundle bundle) {
            boolean canSync = DistributedPasteboardService.distributedPasteboardEnable
                    && PasteboardSettings.isDistributeEnabled();
            delayAfterCopy = bundle == null ? 0L : bundle.getLong("delayAfterCopy", 0L);
            AppLog.logInfo(TAG, "requestSync action: " + action + ", canSync: " + canSync);
            return new SyncResult(CLASS_FLAG_RESTORE_EXTRAS, canSync, canSync ? 0 : ERROR_SYNC_DISABLED);
        }

        @Override
        public int addClip(String devId, ClipPayload payload) {
            return setRemoteClip(devId, payload);
        }
    };

    /**
     * Sets the peer's clip as the primary clip, written by this package, and keeps the peer and
     * the delay after which the clip is cleared in PeerSession.
     *
     * @param deviceId the peer's device id
     * @param payload the peer's clip
     * @return 0 when the clip was set
     */
    public int setRemoteClip(String deviceId, ClipPayload payload) {
        Optional<ClipData> clipData = ClipDataUtils.toClipData(payload,
                payload != null && payload.flag == CLASS_FLAG_RESTORE_EXTRAS);
        ClipboardManager clipboardManager = getSystemService(ClipboardManager.class);
        if (TextUtils.isEmpty(deviceId) || !clipData.isPresent()) {
            AppLog.logWarn(TAG, "addClip without device or clip.");
            return ADD_CLIP_FAILED;
        }
        AppLog.logInfo(TAG, "addClip from:", ClipDataUtils.mask(deviceId));
        PeerSession peerSession = PeerSession.SessionHolder.instance;
        peerSession.label = deviceId;
        peerSession.timestamp = delayAfterCopy;
        ClipDescription description = clipData.get().getDescription();
        PersistableBundle extras = description.getExtras() == null ? new PersistableBundle() : description.getExtras();
        extras.putString(CLIP_PACKAGE_KEY, getPackageName());
        description.setExtras(extras);
        try {
            clipboardManager.setPrimaryClip(clipData.get());
        } catch (SecurityException | IllegalArgumentException exception) {
            AppLog.logWarn(TAG, "ClipboardManager set remote primaryClip exception.");
            return ADD_CLIP_FAILED;
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo(TAG, "onBind");
        return remoteBinder;
    }
}
