/*
 * Runs an Android service that shares the local clipboard with nearby peer devices and serves file
 * contents that peers request through its binder. A primary-clip listener drops repeated clips by
 * their timestamp and posts each new one to a background WeakHandler. onHandleMessage then sorts
 * the clip by its source package. Clips written by this package arm timers that later empty the
 * clipboard. Clips from other apps get their content uris rewritten and checked against size caps,
 * then go through notifyRemote to the ClipDataSyncManager and NearbyDetector singletons. Delayed
 * work comes back as alarm actions in onStartCommand, and onDestroy resets the shared singletons
 * and cancels the four alarms it sets.
 */
package com.huawei.distributedpasteboard;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.handler.WeakHandler;
import app.distributed.DefManager;
import app.distributed.RemoteDeviceManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.talvitix.ClipDataSyncManager;
import app.talvitix.ConfigStore;
import app.talvitix.DeviceCollaborationManager;
import app.talvitix.HistoryClipDataManager;
import app.talvitix.IPasteboardService;
import app.talvitix.PeerSession;
import app.detect.NearbyDetector;
import app.detect.RefreshCallback;
import app.message.MessageController;
import transfer.manager.ReceiverManager;
import transfer.manager.SessionManager;
import ui.PasteboardSettings;
import app.pasteboard.transfer.DataSessionPool;
import app.pasteboard.transfer.ReceiveTask;
import app.pasteboard.transfer.TransferSession;
import app.tips.util.TipsUtils;

import com.huawei.android.emcom.EmcomManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DistributedPasteboardService extends Service implements WeakHandler.MessageListener {
    /**
     * Read once, when the class loads, from a system property that defaults to false. When false,
     * the history manager is never created, and the listener stops before it calls
     * updatePrimaryClip.
     */
    public static final boolean DRAG_DROP_ENABLED = SystemPropertiesEx
            .getBoolean("hw_mc.multidevice.hwdragdrop_enable", false);

    /**
     * Read once, when the class loads. Together with PasteboardSettings.isDistributeEnabled(), it
     * decides whether clip changes are posted to the handler, both in the listener and in
     * onCreate.
     */
    public static final boolean distributedPasteboardEnable = SystemPropertiesEx
            .getBoolean("hw_mc.multidevice.distruibutepasteboard_enable", false);

    private static final String TAG = "DistributedPasteboardService";

    /**
     * 10 * 60 * 1000 = 600000 ms, or ten minutes. Each binder transfer and each handled clip
     * message asks for the kill alarm again at this distance, so the process is only considered
     * for killing after ten idle minutes.
     */
    private static final int KILL_PROCESS_DELAY_MILLIS = 10 * 60 * 1000;

    /**
     * Each action string is passed to TipsUtils.setDelayAlarm and matched back in onStartCommand.
     * A new action needs both a setter and a branch there, or it will only be logged.
     */
    private static final String CLEAR_URI_PERMISSION_ACTION = "clearUriPermissionAction";

    private static final String KILL_PROCESS_ACTION = "killProcessAction";

    /**
     * The only message type onHandleMessage processes. notifyRemote and the kill check also query
     * the queue for it, to tell whether a newer clip is still waiting.
     */
    private static final int MSG_NOTIFY_CLIPDATA_CHANGED = 101;

    private static final String STOP_SYNC_CLIPDATA_ACTION = "stopSyncClipDataAction";

    /**
     * 2 * 60 * 1000 = 120000 ms. After notifyRemote starts detection, the
     * STOP_SYNC_CLIPDATA_ACTION alarm ends it after this long.
     */
    private static final int STOP_SYNC_CLIPDATA_DELAY_MILLIS = 2 * 60 * 1000;

    public WeakHandler mHandler;

    /**
     * Cleared when a non-empty clip written by this package is handled, and set back to true only
     * by the WRITE_EMPTY_CLIPDATA_ACTION alarm. While it is false, the kill check keeps deferring,
     * and the locked branch of onHandleMessage arms the empty-clip alarm.
     */
    public boolean mAllowWrite = true;

    public ClipboardManager mClipboardManager;

    public ConfigStore mHistoryManager;

    /**
     * Maps each rewritten uri string to the original provider uri string it came from. It is
     * cleared for every clip from another app, when a file is over the size cap, when the device
     * is locked and when the clipboard is emptied by alarm.
     */
    public final Map<String, String> mUriProviderMap = new ConcurrentHashMap<>();

    private static final String TRANSFER_SESSION_PREFIX = "com.huawei.distributedpasteboard.data";

    /**
     * Description timestamp of the last clip the listener accepted, or 0 when that clip or its
     * description was null. A later callback with the same timestamp is dropped as a duplicate.
     */
    public long mLastClipTimestamp = 0L;

    /**
     * Running byte total of the content uris accepted for the current clip. It is reset to 0 for
     * each clip from another app and handed to the sync manager as clipSize.
     */
    public long mTotalFileSize = 0L;

    /**
     * Set once any file breaks a size cap. This stops the item loop and blocks the sync of the
     * whole clip.
     */
    public boolean mIsFileOverSize = false;

    private static final String WRITE_EMPTY_CLIPDATA_ACTION = "writeEmptyClipDataAction";

    /**
     * Only filters duplicates, queues the change and updates the history. The item and uri work
     * runs later on the handler thread.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener
            = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            AppLog.logInfo(TAG, "onPrimaryClipChanged start.");
            ClipData clip = getPrimaryClip();
            if (isSameClipData(clip)) {
                AppLog.logInfo(TAG, "same clipboard content, will not sync once more.");
                return;
            } else {
                // The timestamp is stored before the enable check, so duplicates are still
                // filtered when sync is turned off. A null clip or description stores 0.
                mLastClipTimestamp = clip == null ? 0 : (clip.getDescription() == null
                        ? 0 : clip.getDescription().getTimestamp());
            }
            if (DistributedPasteboardService.distributedPasteboardEnable
                    && PasteboardSettings.isDistributeEnabled()) {
                WeakHandler handler = DistributedPasteboardService.this.mHandler;
                if (handler != null) {
                    // Dropping a still-queued change means only the newest clip is processed. For
                    // example, two quick copies A and B leave only B in the queue.
                    handler.removeMessages(MSG_NOTIFY_CLIPDATA_CHANGED);
                    Message msg = Message.obtain();
                    msg.what = MSG_NOTIFY_CLIPDATA_CHANGED;
                    msg.obj = clip;
                    // 1: the clip changed while the device was locked, 2: while it was unlocked
                    msg.arg1 = isDeviceLocked() ? 1 : 2;
                    handler.sendMessage(msg);
                }
            }
            // The history update below does not depend on the sync switches. It only needs the
            // manager that onCreate creates when drag-and-drop is enabled.
            ConfigStore clipDataManager = DistributedPasteboardService.this.mHistoryManager;
            if (clipDataManager == null) {
                AppLog.warnTagged(TAG, "smHistoryClipBoardManager is null");
                return;
            }
            HistoryClipDataManager manager = clipDataManager.settings;
            if (manager == null) {
                return;
            }
            if (DistributedPasteboardService.DRAG_DROP_ENABLED) {
                manager.updatePrimaryClip(clip);
            }
        }

        // A null clip or description is never treated as a duplicate. Example: two callbacks for
        // one clip with timestamp T; the first stores T, the second matches it and returns true.
        private boolean isSameClipData(ClipData clipData) {
            if (clipData == null || clipData.getDescription() == null) {
                AppLog.logInfo(TAG, "isSameClipData clipdata or description is null");
                return false;
            }
            if (clipData.getDescription().getTimestamp() == mLastClipTimestamp) {
                AppLog.logInfo(TAG, "isSameClipData same description timestamp");
                return true;
            }
            return false;
        }
    };

    /**
     * Returns false when no KeyguardManager is available, so a missing service counts as unlocked.
     */
    public final boolean isDeviceLocked() {
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        return (keyguardManager != null && keyguardManager.isDeviceLocked());
    }

    /**
     * onBind returns this same binder for every bind. Each sendDescriptor call first pushes the
     * kill alarm back and then reports whether a transfer request was actually sent.
     */
    public final IPasteboardService.ServiceStub mTransferBinder = new ServiceBinder() {
        @Override
        public boolean sendDescriptor(ParcelFileDescriptor pdf, String uri) {
            scheduleKillProcess();
            return startTransferTask(pdf, uri);
        }
    };

    /**
     * The peer id comes from the shared PeerSession label, which onDestroy resets to "". The
     * method returns false for a null descriptor, an empty uri, an empty label, no free session or
     * a failed send.
     */
    private boolean startTransferTask(ParcelFileDescriptor pdf, String uri) {
        if (pdf == null || TextUtils.isEmpty(uri)) {
            AppLog.logWarn(TAG, "startTransferTask failed, pdf or uri is null.");
            return false;
        }
        AppLog.logInfo(TAG, "startTransferTask start:" + ClipDataUtils.mask(uri));
        boolean ret = false;
        String deviceId = PeerSession.SessionHolder.instance.label;
        AppLog.logInfo(TAG, "startTransferTask remoteNetWorkId is:" + deviceId);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uri)) {
            AppLog.logWarn(TAG, "deviceId or original uri is null.");
            return false;
        }
        ReceiveTask receiver = getReceiveTask(deviceId, uri, pdf);
        if (receiver != null) {
            String sessionId = receiver.sessionName;
            // The request carries the session name and the requested uri, so the peer can match
            // its reply to this ReceiveTask.
            JsonObject json = new JsonObject();
            json.addProperty("session", sessionId);
            json.addProperty("uri", uri);
            // A result of 0 from MessageController is the only value treated as success.
            int result = MessageController.InstanceHolder.instance.sendMessage(deviceId, (short) 1001, (short) 0, json);
            if (result == 0) {
                ret = true;
                Handler handler = receiver.handler;
                // Queues message 0 on the receiver's own handler 10000 ms later.
                handler.sendEmptyMessageDelayed(0, 10000L);
            } else {
                AppLog.warnTagged("ReceiverManager", "startTransferTask failed, release current receiver.");
                // A failed send releases the receiver that was just registered, and false is
                // returned.
                receiver.release();
            }
        }
        AppLog.logInfo(TAG, "startTransferTask end, result:" + ret);
        return ret;
    }

    /**
     * Picks a TransferSession for the peer under the pool lock. A busy pool gives none. Otherwise
     * the first session for this device with status 0 is claimed by setting it to 1. If none is
     * free and this device already holds two or more sessions, null is returned; otherwise a new
     * one is created. Example: sessions [1, 1] gives sum 2 and null, while [1] gives sum 1 and a
     * new session.
     */
    private ReceiveTask getReceiveTask(String deviceId, String uri, ParcelFileDescriptor outputStream) {
        ReceiverManager receiverManager = SessionManager.SingletonHolder.instance.receiverManager;
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uri)) {
            AppLog.logWarn("ReceiverManager", "startTransferTask failed, deviceId, uri or outputStream is null.");
            return null;
        }

        DataSessionPool pool = DataSessionPool.SingletonHolder.sInstance;
        TransferSession transferSession = null;
        // Holding pool.lock makes the free-session scan, the claim and the creation one step for
        // every caller that uses this lock.
        synchronized (pool.lock) {
            if (pool.isBusy()) {
                AppLog.warnTagged("DataSessionPool", "There are max num in one device.");
            } else {
                int sum = 0;
                for (TransferSession session : pool.sessions) {
                    // Sessions of other devices are skipped and not counted, so the limit of two
                    // applies per device.
                    if (!Objects.equals(session.peerId, deviceId)) {
                        AppLog.logInfo("DataSessionPool", "DeviceId is not equal. Session is:",
                                ClipDataUtils.mask(session.sessionName));
                    } else if (session.status == 0) {
                        AppLog.logInfo("DataSessionPool",
                                "getFreeTransferSession return free session:", ClipDataUtils.mask(session.sessionName));
                        session.setState(1);
                        transferSession = session;
                        break;
                    } else {
                        sum += 1;
                    }
                }
                if (transferSession == null) {
                    if (sum >= 2) {
                        AppLog.warnTagged("DataSessionPool", "There are max num in two devices.");
                    } else {
                        // Builds the name as the prefix, an underscore and 10 random characters.
                        // Locale.ROOT keeps the formatting independent of the device locale.
                        String sessionName = String.format(Locale.ROOT, "%s_%s",
                                TRANSFER_SESSION_PREFIX, ClipDataUtils.randomString(10));
                        TransferSession newSession = new TransferSession(deviceId, sessionName);
                        newSession.setState(1);
                        pool.addSession(newSession);
                        transferSession = newSession;
                        AppLog.logInfo("DataSessionPool", "getFreeTransferSession return new session:", ClipDataUtils.mask(sessionName));
                    }
                }
            }
        }
        if (transferSession != null) {
            ReceiveTask receiveTask = new ReceiveTask(transferSession, outputStream);
            // The task is registered under the receiver manager's lock only after the pool lock is
            // released, so the two locks are never held at the same time here.
            synchronized (receiverManager.lock) {
                receiverManager.tasks.add(receiveTask);
            }
            return receiveTask;
        }
        AppLog.logWarn("ReceiverManager", "getFreeTransferSession is null!");
        return null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        AppLog.logInfo(TAG, "handle message, type:", msg.what);
        if (msg.what == MSG_NOTIFY_CLIPDATA_CHANGED) {
            if (mClipboardManager == null) {
                AppLog.logWarn(TAG, "ClipboardManager is null.");
                return;
            }
            // msg.obj is the clip the listener captured. It is null for the startup message sent
            // from onCreate.
            ClipData clipData = msg.obj instanceof ClipData ? (ClipData) msg.obj : null;
            // The listener sets arg1 to 1 when the device was locked at the time of the change.
            // The startup message has arg1 0, so it reads as false.
            boolean isSyncFromRemote = msg.arg1 == 1;
            scheduleKillProcess();
            ClipData clip = getPrimaryClip();
            if (clip != null || !isDeviceLocked()) {
                boolean hasUriItem = false;
                String pkgName = ClipDataUtils.getSourcePackage(clip);
                AppLog.logInfo(TAG, "Clipboard is written by :" + pkgName);
                // Clips from this package are ignored entirely; no timer or map is touched.
                if ("com.huawei.pcassistant".equals(pkgName)) {
                    AppLog.logInfo(TAG, "Clipboard is written by pc assistant in collaboration, just return.");
                } else if ("com.huawei.distributedpasteboard".equals(pkgName)) {
                    boolean isDeleteClipboard;
                    // Recognises the clip this service writes in the WRITE_EMPTY_CLIPDATA_ACTION
                    // branch: exactly one item with text "" and no uri, intent or HTML.
                    if (clip != null && clip.getItemCount() == 1) {
                        ClipData.Item item = clip.getItemAt(0);
                        isDeleteClipboard = "".equals(item.getText()) && item.getUri() == null
                                && item.getIntent() == null && item.getHtmlText() == null;
                    } else {
                        isDeleteClipboard = false;
                    }
                    if (isDeleteClipboard) {
                        AppLog.logInfo(TAG, "Clipboard is cleared by dps, just return.");
                    } else {
                        // Any other clip from this package came from a peer. Detection stops and
                        // mAllowWrite is cleared, which holds off the kill check until the
                        // clipboard is emptied.
                        ClipDataSyncManager.TalviTixHolder.instance.isDetecting = false;
                        NearbyDetector.InstanceHolder.INSTANCE.releaseDetect();
                        mAllowWrite = false;
                        if (clip != null && clip.getItemCount() > 0) {
                            int index = 0;
                            // Finds whether any item carries a non-empty uri. Only then is the uri
                            // list rebuilt.
                            while (true) {
                                if (index < clip.getItemCount()) {
                                    ClipData.Item item = clip.getItemAt(index);
                                    Uri tmpUri = item == null ? null : item.getUri();
                                    if (tmpUri != null && !TextUtils.isEmpty(tmpUri.toString())) {
                                        hasUriItem = true;
                                        break;
                                    }
                                    index++;
                                } else {
                                    break;
                                }
                            }
                            if (hasUriItem) {
                                PeerSession instance = PeerSession.SessionHolder.instance;
                                // The shared deviceIds list is rebuilt from scratch with each
                                // distinct, non-empty uri string of the clip. Duplicates are
                                // skipped by the contains check.
                                instance.deviceIds.clear();
                                for (int itemIndex = 0; itemIndex < clip.getItemCount(); itemIndex++) {
                                    ClipData.Item item = clip.getItemAt(itemIndex);
                                    Uri uri = item == null ? null : item.getUri();
                                    if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                                        PeerSession peerSession = PeerSession.SessionHolder.instance;
                                        String uriString = uri.toString();
                                        if (!peerSession.deviceIds.contains(uriString)) {
                                            peerSession.deviceIds.add(uriString);
                                        }
                                    }
                                }
                                // 600000 ms = 10 minutes, after which CLEAR_URI_PERMISSION_ACTION
                                // clears the list built above.
                                TipsUtils.setDelayAlarm(this,
                                        CLEAR_URI_PERMISSION_ACTION, 600000L);
                            }
                        }
                        // Uses PeerSession.timestamp as the delay when it is positive, otherwise
                        // 120000 ms. Example: 0 gives two minutes and 30000 gives 30 s. This alarm
                        // is armed even when the clip has no uri items.
                        long timestamp = PeerSession.SessionHolder.instance.timestamp;
                        TipsUtils.setDelayAlarm(this, WRITE_EMPTY_CLIPDATA_ACTION,
                                timestamp > 0 ? timestamp : 120000);
                        AppLog.logInfo(TAG, "Clipboard is written by dps, return.");
                    }
                } else {
                    // A clip from another app replaces the peer clip, so the pending empty-write
                    // is cancelled. The uri map and size tracking also start over.
                    TipsUtils.cancelAlarm(this, WRITE_EMPTY_CLIPDATA_ACTION);
                    mUriProviderMap.clear();
                    AppLog.logInfo(TAG, "processUriItemsAndSync start.");
                    mIsFileOverSize = false;
                    mTotalFileSize = 0L;
                    ClipData data = clip;
                    // A null clip, or one with no non-empty uri, skips the rewrite and is sent
                    // unchanged through the else branch below.
                    boolean isClipDataEmptyOrTextType = !isAvailableClipData(clip);
                    if (!isClipDataEmptyOrTextType) {
                        List items = new ArrayList<>();
                        for (int j = 0; j < data.getItemCount(); j++) {
                            ClipData.Item item4 = data.getItemAt(j);
                            Uri fileUri = item4.getUri();
                            Uri targetUri;
                            if (fileUri == null
                                    || TextUtils.isEmpty(fileUri.getAuthority())
                                    || !fileUri.toString().startsWith("content://")) {
                                AppLog.logInfo(TAG, "processUriItem skip the uri.");
                                targetUri = fileUri;
                            } else {
                                long size = ClipDataUtils.getFileSize(this, fileUri);
                                AppLog.logInfo(TAG, "processUriItem uri size =", size);
                                boolean flag = false;
                                // Caps are 3221225472 bytes for one file and 5368709120 bytes for
                                // the running total. Example: a total of 4000000000 plus a
                                // 2000000000-byte file gives 6000000000, which is over the cap, so
                                // the flag is set.
                                if (size > 3221225472L) {
                                    AppLog.logWarn(TAG, "this file is oversize, skip this callback.");
                                    flag = true;
                                } else if (mTotalFileSize + size > 5368709120L) {
                                    AppLog.logWarn(TAG, "total files is oversize, skip this callback.");
                                    flag = true;
                                }
                                if (flag) {
                                    AppLog.logWarn(TAG, "isFileOverSize, skip this callback.");
                                    mIsFileOverSize = true;
                                    targetUri = fileUri;
                                } else {
                                    mTotalFileSize += size;
                                    char[] fileNameChars = ClipDataUtils.fileNameChars;
                                    String uriString;
                                    // For the media documents authority or a uri that
                                    // isClipDataUtils.isSpecialUri accepts, "/" and the file's
                                    // _display_name are appended. Example: .../document/image%3A12
                                    // becomes .../document/image%3A12/photo.jpg.
                                    if ("com.android.providers.media.documents".equals(fileUri.getAuthority())
                                            || ClipDataUtils.isSpecialUri(fileUri)) {
                                        String targetDisplayName = ClipDataUtils.queryColumn(this, fileUri, "_display_name");
                                        uriString = fileUri.toString();
                                        uriString = new StringBuilder(String.valueOf(uriString))
                                                .append("/").append(targetDisplayName).toString();
                                    } else {
                                        uriString = fileUri.toString();
                                    }
                                    Uri parseUri = ClipDataUtils.parseUri(uriString);
                                    AppLog.logInfo(TAG, "addNewItem new uri:", ClipDataUtils.mask(parseUri.toString()));
                                    // Records rewritten to original. An empty map later means no
                                    // uri was rewritten, and the clip is then not synced.
                                    mUriProviderMap.put(parseUri.toString(), fileUri.toString());
                                    targetUri = parseUri;
                                }
                            }
                            // Stops at the first oversize item, before it is added. The clip is
                            // then dropped as a whole below.
                            if (mIsFileOverSize) {
                                break;
                            }
                            ClipData.Item item1 = new ClipData.Item(item4.getText(),
                                    item4.getHtmlText(), item4.getIntent(), targetUri);
                            items.add(item1);
                        }
                        // Three outcomes follow. Oversize or locked clears the map and sends
                        // nothing. An empty map, for example when only file uris were present,
                        // sends nothing. Otherwise the clip is rebuilt and sent.
                        if (mIsFileOverSize || isDeviceLocked()) {
                            AppLog.logInfo(TAG, "This is in device locked or exist illegal item, clear provider uri map");
                            mUriProviderMap.clear();
                        } else if (mUriProviderMap.isEmpty()) {
                            AppLog.logInfo(TAG, "uri provider map is empty, just return not sync");
                        } else {
                            // The rebuilt clip keeps the original description and item order. The
                            // first item goes to the constructor and the rest are appended.
                            clipData = new ClipData(clip.getDescription(), (ClipData.Item) items.get(0));
                            if (items.size() > 1) {
                                for (int k = 1; k < items.size(); k++) {
                                    clipData.addItem((ClipData.Item) items.get(k));
                                }
                            }
                            AppLog.logInfo(TAG, "processUriItemsAndSync success start sync to remote.");
                            notifyRemote(clipData);
                            AppLog.logInfo(TAG, "processUriItemsAndSync end.");
                            return;
                        }
                    } else {
                        AppLog.logInfo(TAG, "clipData is null or text type, start notify remote.");
                        notifyRemote(data);
                    }
                }
            } else {
                // Reached only when no clip could be read and the device is locked. Both branches
                // can arm the empty-clip alarm with the same PeerSession.timestamp or 120000 ms
                // delay.
                AppLog.logInfo(TAG, "This sync is in device locked status, process start.");
                // A change posted while unlocked whose captured clip came from this package arms
                // the alarm. A change posted while locked arms it only when mAllowWrite is false.
                if (!isSyncFromRemote) {
                    String clipboardPackage = ClipDataUtils.getSourcePackage(clipData);
                    if ("com.huawei.distributedpasteboard".equals(clipboardPackage)) {
                        AppLog.logInfo(TAG, "Sync message is from remote in device unlocked.");
                        long delayedMillis = PeerSession.SessionHolder.instance.timestamp;
                        TipsUtils.setDelayAlarm(this, WRITE_EMPTY_CLIPDATA_ACTION,
                                delayedMillis > 0 ? delayedMillis : 120000);
                    }
                } else if (!mAllowWrite) {
                    AppLog.logInfo(TAG, "Sync message is from remote in device locked.");
                    long delayedMillis = PeerSession.SessionHolder.instance.timestamp;
                    TipsUtils.setDelayAlarm(this, WRITE_EMPTY_CLIPDATA_ACTION,
                            delayedMillis > 0 ? delayedMillis : 120000);
                }
                AppLog.logInfo(TAG, "This sync is in device locked status, process end.");
            }
        } else {
            AppLog.logWarn(TAG, "unknow msg type.");
            return;
        }
    }

    // True when at least one item carries a non-empty uri.
    private boolean isAvailableClipData(ClipData clipData) {
        if (clipData == null || clipData.getItemCount() <= 0) {
            return false;
        }
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item itemAt = clipData.getItemAt(i);
            if (itemAt != null && itemAt.getUri() != null
                    && !TextUtils.isEmpty(itemAt.getUri().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early when a newer change is already queued, because that message will run its own
     * sync. Otherwise it hands the clip and mTotalFileSize to ClipDataSyncManager, marks detection
     * active, arms the two-minute stop alarm and points NearbyDetector at this service and the
     * sync manager.
     */
    public final void notifyRemote(ClipData clipData) {
        Handler handler = mHandler;
        boolean isHasNewTask = handler == null ? false : handler.hasMessages(MSG_NOTIFY_CLIPDATA_CHANGED);
        if (isHasNewTask) {
            AppLog.logInfo(TAG, "There is new sync message exists, skip this sync task.");
            return;
        }

        ClipDataSyncManager clipDataSyncManager = ClipDataSyncManager.TalviTixHolder.instance;
        long dataSize = mTotalFileSize;
        AppLog.logInfo("ClipDataSyncManager", "notifyClipDataChanged");
        clipDataSyncManager.syncClipData = clipData;
        clipDataSyncManager.clipSize = dataSize;
        // Each device currently in deviceInfoMap starts at status 0. Devices added to the map
        // later get no entry from this call.
        clipDataSyncManager.syncStatusMap.clear();
        for (String deviceId : clipDataSyncManager.deviceInfoMap.keySet()) {
            clipDataSyncManager.syncStatusMap.put(deviceId, 0);
        }
        clipDataSyncManager.isDetecting = true;
        TipsUtils.setDelayAlarm(this, STOP_SYNC_CLIPDATA_ACTION,
                STOP_SYNC_CLIPDATA_DELAY_MILLIS);
        NearbyDetector nearbyDetector = NearbyDetector.InstanceHolder.INSTANCE;
        DistributedPasteboardService context = this;
        ClipDataSyncManager syncManager = clipDataSyncManager;

        AppLog.logInfo("DetectManager", "detect init");
        nearbyDetector.context = context;
        nearbyDetector.callback = syncManager;
        // The RefreshCallback is created once and reused on later calls.
        if (nearbyDetector.refreshCallback == null) {
            nearbyDetector.refreshCallback = new RefreshCallback(nearbyDetector);
        }

        // Detection starts only when deviceInfoMap has entries. With no devices, the clip and
        // statuses are still stored and the stop alarm still fires.
        boolean hasOnlineDevices = !syncManager.deviceInfoMap.isEmpty();
        if (!hasOnlineDevices) {
            AppLog.logInfo("ClipDataSyncManager", "no trusted device online");
        } else {
            AppLog.logInfo("ClipDataSyncManager", "has online devices to sync, start detect");
            nearbyDetector.startDetect();
        }
        // The RemoteDeviceManager is created on the first notify and kept until onDestroy releases
        // it and sets it to null.
        if (clipDataSyncManager.deviceInfoProvider == null) {
            clipDataSyncManager.deviceInfoProvider = new RemoteDeviceManager(this,
                    "com.huawei.distributedpasteboard.PasteboardRemoteService", clipDataSyncManager);
        }
    }

    @Override
    public void onCreate() {
        AppLog.logInfo(TAG, "onCreate");
        super.onCreate();
        MessageController messageController = MessageController.InstanceHolder.instance;
        SessionManager.SingletonHolder.instance.senderManager.context = this;
        DeviceCollaborationManager collaborationManager = DeviceCollaborationManager.CollabHolder.INSTANCE;
        EmcomManagerEx emcomManager = EmcomManagerEx.getInstance();
        if (emcomManager == null) {
            AppLog.logWarn("DeviceCollaborationManager", "stop connectManager is null");
        } else {
            try {
                AppLog.logInfo("DeviceCollaborationManager", "registerDeviceStateListener result "
                        + emcomManager.registerDeviceStateSubscriberCb(collaborationManager.stateCallback));
            } catch (NoSuchMethodError error) {
                AppLog.logWarn("DeviceCollaborationManager", "registerDeviceStateSubscriberCb is not exist");
            }
        }
        mClipboardManager = getSystemService(ClipboardManager.class);
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new WeakHandler(this, thread.getLooper());
        if (distributedPasteboardEnable && PasteboardSettings.isDistributeEnabled()) {
            mHandler.sendEmptyMessage(MSG_NOTIFY_CLIPDATA_CHANGED);
        }
        if (DRAG_DROP_ENABLED) {
            mHistoryManager = ConfigStore.ConfigStoreHolder.INSTANCE;
            mHistoryManager.settings = new HistoryClipDataManager(this);
            // Seeds the history with the clip present at startup, which may be null if the read
            // fails.
            mHistoryManager.settings.updatePrimaryClip(getPrimaryClip());
        }
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy");
        SessionManager.SingletonHolder.instance.senderManager.context = null;
        ClipDataSyncManager syncManager =
                ClipDataSyncManager.TalviTixHolder.instance;
        AppLog.logInfo("ClipDataSyncManager", "clip data sync manager release");
        syncManager.isDetecting = false;
        for (DefManager defDevice : syncManager.pendingTasks.values()) {
            if (defDevice == null) {
                continue;
            }
            Handler handler = syncManager.handler;
            if (handler != null) {
                // Each quit runs later on the sync manager's handler. The lambda keeps its own
                // reference, so the pendingTasks.clear() below does not affect it.
                handler.post(() -> {
                    defDevice.quit();
                });
            }
        }
        Handler handler = syncManager.handler;
        if (handler != null) {
            // Removing any queued message 1 first leaves only one of them in the queue.
            handler.removeMessages(1);
            syncManager.handler.sendEmptyMessage(1);
        }
        syncManager.pendingTasks.clear();
        syncManager.deviceInfoMap.clear();
        syncManager.syncStatusMap.clear();
        syncManager.remoteBinders.clear();
        syncManager.syncClipData = null;
        RemoteDeviceManager defService = syncManager.deviceInfoProvider;
        if (defService != null) {
            defService.release();
            syncManager.deviceInfoProvider = null;
        }
        PeerSession instance = PeerSession.SessionHolder.instance;
        AppLog.logInfo("DistributedPasteboardSyncDataManager", "resetValue remoteDeviceId :", ClipDataUtils.mask(instance.label));
        instance.label = "";
        instance.timestamp = 0L;
        NearbyDetector nearbyDetector =
                NearbyDetector.InstanceHolder.INSTANCE;
        AppLog.logInfo("DetectManager", "release detect");
        nearbyDetector.detectEnabled = false;
        nearbyDetector.discovering = false;
        Handler detectHandler = nearbyDetector.detectHandler;
        if (detectHandler == null) {
            AppLog.logInfo("DetectManager", "release mHandler is null");
        } else {
            // Same pattern for the detector's handler: one message 2 is left queued after the
            // detection flags are cleared.
            detectHandler.removeMessages(2);
            nearbyDetector.detectHandler.sendEmptyMessage(2);
        }

        DeviceCollaborationManager.CollabHolder.INSTANCE.collaboratingDevices.clear();
        EmcomManagerEx emcomManager = EmcomManagerEx.getInstance();
        if (emcomManager == null) {
            AppLog.logWarn("DeviceCollaborationManager", "stop connectManager is null");
        } else {
            try {
                AppLog.logInfo("DeviceCollaborationManager", "unRegisterDeviceStateListener result "
                        + emcomManager.unRegisterDeviceStateSubscriberCb());
            } catch (NoSuchMethodError error) {
                AppLog.logWarn("DeviceCollaborationManager", "unRegisterDeviceStateSubscriberCb is not exist");
            }
        }

        ClipboardManager clipboardManager = mClipboardManager;
        if (clipboardManager != null) {
            // The listener is removed before the handler is released, so no new change can be
            // posted to it.
            clipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        WeakHandler weakHandler = mHandler;
        if (weakHandler != null) {
            weakHandler.release();
        }
        mHistoryManager = null;
        // Cancels all four alarm actions this service sets, so none of them reaches onStartCommand
        // after destroy.
        TipsUtils.cancelAlarm(this, WRITE_EMPTY_CLIPDATA_ACTION);
        TipsUtils.cancelAlarm(this, STOP_SYNC_CLIPDATA_ACTION);
        TipsUtils.cancelAlarm(this, KILL_PROCESS_ACTION);
        TipsUtils.cancelAlarm(this, CLEAR_URI_PERMISSION_ACTION);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo(TAG, "onBind");
        return mTransferBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        AppLog.logInfo(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logInfo(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logInfo(TAG, "onStartCommand");
        if (intent == null || intent.getAction() == null) {
            AppLog.logWarn(TAG, "onStartCommand intent params null");
            // The system does not restart the service for a null intent or null action.
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (WRITE_EMPTY_CLIPDATA_ACTION.equals(action)) {
            AppLog.logInfo(TAG, "clear clipboard by time");
            // mAllowWrite returns to true before the empty clip is written. onHandleMessage then
            // recognises that write by its single empty-text item and does nothing with it.
            mAllowWrite = true;
            mUriProviderMap.clear();
            AppLog.logInfo(TAG, "dps write empty clipData");
            try {
                // This write triggers the listener again. onHandleMessage recognises it as this
                // package's empty clip and returns without arming any timer.
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (SecurityException | IllegalArgumentException exception) {
                AppLog.logWarn(TAG, "ClipboardManager set empty primaryClip exception.");
            }
        } else if (CLEAR_URI_PERMISSION_ACTION.equals(action)) {
            AppLog.logInfo(TAG, "clear uri permission by time");
            // Clears the uri strings recorded when a peer clip was written.
            PeerSession.SessionHolder.instance.deviceIds.clear();
        } else if (KILL_PROCESS_ACTION.equals(action)) {
            AppLog.logInfo(TAG, "kill process by time");
            Handler handler = mHandler;
            // Kills the process only when no clip message is queued and mAllowWrite is true;
            // otherwise the check is scheduled ten minutes later. Example: after a peer clip is
            // written, mAllowWrite stays false until the empty-clip alarm runs, so the kill keeps
            // deferring.
            boolean isNeitherHaveTask = handler == null ? true : !handler.hasMessages(
                    MSG_NOTIFY_CLIPDATA_CHANGED);
            if (isNeitherHaveTask && mAllowWrite) {
                AppLog.logInfo(TAG, "start kill process.");
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                AppLog.logInfo(TAG, "there some task not executed, wait for next check.");
                scheduleKillProcess();
            }
        } else if (STOP_SYNC_CLIPDATA_ACTION.equals(action)) {
            AppLog.logInfo(TAG, "stop detect sync clip data");
            ClipDataSyncManager clipDataSyncManager =
                    ClipDataSyncManager.TalviTixHolder.instance;
            // Ends the detection window that notifyRemote opened.
            clipDataSyncManager.isDetecting = false;
            NearbyDetector.InstanceHolder.INSTANCE.releaseDetect();
        } else {
            AppLog.logInfo(TAG, "onStartCommand action: " + action);
        }
        // Service's default return is START_STICKY, or START_STICKY_COMPATIBILITY for old target
        // SDKs.
        return super.onStartCommand(intent, flags, startId);
    }

    public List getStringList() {
        return new ArrayList<>();
    }

    /**
     * Returns null when the read throws, so callers treat a failed read like an empty clipboard.
     * In the listener, for example, that stores timestamp 0.
     */
    public final ClipData getPrimaryClip() {
        ClipData clipData = null;
        try {
            clipData = mClipboardManager.getPrimaryClip();
        } catch (SecurityException | IllegalArgumentException exception) {
            AppLog.logWarn(TAG, "ClipboardManager getPrimaryClip exception.");
        }
        return clipData;
    }

    public final void scheduleKillProcess() {
        // Each call asks for KILL_PROCESS_ACTION again at ten minutes from now.
        TipsUtils.setDelayAlarm(this, KILL_PROCESS_ACTION, KILL_PROCESS_DELAY_MILLIS);
    }

    /**
     * The transfer binder, through which IPasteboardService reaches this service.
     */
    public abstract class ServiceBinder extends IPasteboardService.ServiceStub {
        /**
         * Returns the service that owns this binder.
         *
         * @return the service
         */
        public DistributedPasteboardService getService() {
            // Gives holders of the binder the running service instance.
            return DistributedPasteboardService.this;
        }
    }
}
