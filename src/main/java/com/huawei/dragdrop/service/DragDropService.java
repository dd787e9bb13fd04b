/*
 * Runs the drag-and-drop service: it sets up the process-wide DragDropManager once, then hands out
 * a binder through which a peer delivers dragged clip data and reports file transfer progress.
 * Incoming ClipData lists become DragData entries in the DataManager. setPackageName and
 * updateDragPosition then walk those entries with the manager's data and item cursors, turning
 * each received text or file into a media URI, grouping items, advancing the cursors and reporting
 * remaining slots through the QueryStatusCallback made in registerCallback. Configuration changes
 * are compared against DisplayConfig's cached values and forwarded as handler messages. The binder
 * methods rely on onCreate having set dataManager and on registerCallback having set the
 * callbacks, while endDrag and unregisterCallback reset that state.
 */
package com.huawei.dragdrop.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.handler.WeakHandler;
import app.ime.ImeVisibilityListener;
import app.sync.SyncTaskExecutor;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.dragdrop.remote.IDragDropService;
import app.dragdrop.remote.DragDropServiceCallback;
import app.ui.adapter.DisplayConfig;
import app.ui.adapter.DockBarStateUiAdapter;
import app.ui.adapter.DragDropShowAdapter;
import app.ui.adapter.HomeKeyUiAdapter;
import app.ui.adapter.HwFoldDisplayUiAdapter;
import app.ui.adapter.HwResolutionAdapter;
import app.ui.adapter.HwRotateUiAdapter;
import app.ui.adapter.PrivateSpaceAdapter;
import app.ui.adapter.SystemNavigationStateUiAdapter;
import app.ui.adapter.TouchStateHolder;
import app.ui.adapter.UiAdapter;
import cleanup.CachedFilesCleaner;
import cleanup.QueryStatusCallback;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.core.dragdrop.manager.DragFileManager;
import app.drag.DragDropUtil;
import app.tips.util.TipsUtils;

import com.huawei.android.view.inputmethod.InputMethodManagerEx;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DragDropService extends Service {
    private static final String TAG = "DragDropService";

    public static final int defaultFlags = 0;

    /**
     * From onCreate on this points at the DragDropManager's DataManager, so the binder and the
     * manager share one receiving state; binder methods return early while it is null.
     */
    public DataManager dataManager;

    public DisplayConfig configurationUiAdapter;

    public DragDropManager dragDropManager;

    /**
     * Peer callback stored by registerCallback; once unregisterCallback clears it,
     * updateDragPosition no longer sends the completion notice.
     */
    public DragDropServiceCallback remoteCallback;

    /**
     * registerCallback sets this to a QueryStatusCallback, and updateDragPosition casts it back to
     * that type to report status; when null, updateDragPosition logs a warning and stops.
     */
    public ServiceCallback serviceCallback;

    /**
     * Binder returned from onBind; each method reads the dataManager and callback fields at call
     * time rather than caching them.
     */
    public final IDragDropService.DragDropServiceStub binder = new IDragDropService.DragDropServiceStub() {

        @Override
        public void startDragWithData(List<ClipData> clipDataList, int loadStatus, boolean svgFile) {
            AppLog.logInfo(TAG, "onClipDataListReceived");
            // A null or empty list leaves the previous dataList and loadStatus untouched.
            if (clipDataList == null || clipDataList.isEmpty()) {
                AppLog.logWarn(TAG, "Current receiving clip data list is null or empty.");
                return;
            }

            DataManager manager = dataManager;
            if (manager != null) {
                if (clipDataList.isEmpty()) {
                    AppLog.logWarn("DataManager", "Current receiving clip data list is null or empty.");
                } else {
                    // dataList is replaced, not appended to, so a new drag discards entries from
                    // the previous one.
                    manager.dataList = new ArrayList<>();
                    for (ClipData clipData : clipDataList) {
                        // Each ClipData becomes one DragData built with 4 and has its items
                        // resolved against the content resolver before it is stored, so the
                        // cursor-driven steps later see resolved items.
                        DragData dragData = new DragData(clipData, 4);
                        dragData.resolveItems(manager.context.getContentResolver());
                        manager.dataList.add(dragData);
                    }
                    manager.loadStatus = loadStatus;
                }
            }
        }

        @Override
        public void setPackageName(String pkgName) {
            DataManager manager = dataManager;
            if (manager == null) {
                return;
            }
            // The string is used as the text of the item now being received; empty text is
            // ignored.
            if (TextUtils.isEmpty(pkgName)) {
                AppLog.logWarn("DataManager", "onUpdateRemoteReceivingData text is null");
                return;
            }

            // Expects dataList filled by startDragWithData: the entry is chosen by
            // currentProcessRemoteDataIndex and the slot to fill by currentProcessRemoteItemIndex.
            DragData currentData = manager.dataList.get(manager.currentProcessRemoteDataIndex.get());
            int itemCount = currentData.getItemCount();
            int itemIndex = manager.currentProcessRemoteItemIndex.get();
            // For an entry with 3 items and item index 1 this builds mime types [text/uri-list,
            // text/plain, text/uri-list], with the text in slot 1 and a cache placeholder URI in
            // slots 0 and 2.
            String[] mimeTypes = new String[itemCount];
            List<ClipData.Item> items = new ArrayList<>();
            // The item being received carries the text, the others are placeholders
            for (int i = 0; i < itemCount; i++) {
                if (i == itemIndex) {
                    Intent intent = new Intent();
                    // The extra marks the item as a text file; updateDragPosition tests only
                    // whether this key is present, not what it holds.
                    intent.putExtra("hw_drag_drop_text_file", "");
                    items.add(new ClipData.Item(pkgName, intent, null));
                    mimeTypes[i] = "text/plain";
                } else {
                    items.add(new ClipData.Item(
                        Uri.parse(DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/temp")));
                    mimeTypes[i] = "text/uri-list";
                }
            }
            ClipDescription description = new ClipDescription("hw_drag_drop", mimeTypes);
            // ClipData takes its first item in the constructor and the rest are appended in order,
            // so item indices line up with the mime type array.
            ClipData clipData = new ClipData(description, items.get(0));
            for (int i = 1; i < items.size(); i++) {
                clipData.addItem(items.get(i));
            }
            ContentResolver resolver = manager.context.getContentResolver();
            String errorMessage;
            if (clipData.getDescription() != null) {
                ClipData oldClipData = currentData.clipData;
                if (oldClipData != null) {
                    // The merge runs only when the index is in range for the stored clip and the
                    // item counts agree; otherwise the stored data is kept and a warning is
                    // logged.
                    if (itemIndex >= 0 && itemIndex < oldClipData.getItemCount()) {
                        if (clipData.getItemCount() == currentData.clipData.getItemCount()) {
                            ClipDescription newDescription = clipData.getDescription();
                            // The new description takes its mime types from the rebuilt clip and
                            // keeps that clip's extras when there are any.
                            ClipDescription mergedDescription = new ClipDescription("hw_drag_drop",
                                ClipDataUtils.getMimeTypes(clipData));
                            if (newDescription.getExtras() != null) {
                                mergedDescription.setExtras(newDescription.getExtras());
                            }
                            // Only the slot at itemIndex takes the converted new item, and every
                            // other slot keeps the stored item, so placeholders never overwrite
                            // real data; with itemIndex 1 and 3 items, slots 0 and 2 come from
                            // previousClipData.
                            ClipData previousClipData = currentData.clipData;
                            currentData.clipData = new ClipData(mergedDescription,
                                itemIndex == 0 ? currentData.convertItem(clipData.getItemAt(0))
                                    : previousClipData.getItemAt(0));
                            int count = clipData.getItemCount();
                            for (int i = 1; i < count; i++) {
                                currentData.clipData.addItem(itemIndex == i
                                    ? currentData.convertItem(clipData.getItemAt(i))
                                    : previousClipData.getItemAt(i));
                            }
                            currentData.description = new DragData.Description(newDescription);
                            // Only the replaced item gets a fresh DragDropItem and re-resolved
                            // types, but the mime types of all items are then added to the new
                            // description.
                            currentData.items.set(itemIndex,
                                new DragData.DragDropItem(currentData.clipData.getItemAt(itemIndex)));
                            for (int i = 0; i < currentData.items.size(); i++) {
                                DragData.DragDropItem item = currentData.items.get(i);
                                if (i == itemIndex) {
                                    item.resolveTypes(resolver);
                                }
                                currentData.description.mimeTypes.addAll(item.mimeTypes);
                            }
                            return;
                        }
                        errorMessage = "updateItem clip data item count inconsistency";
                    } else {
                        errorMessage = "updateItem itemIndex is invalid";
                    }
                } else {
                    errorMessage = "updateItem clip data is null";
                }
            } else {
                errorMessage = "updateItem clip data is null";
            }
            AppLog.logWarn("DragDropData", errorMessage);
        }

        @Override
        public void updateDragPosition(int originalRecvIndex, int currentRecvIndex, String urlPath) {
            AppLog.logInfo(TAG, "receive file index: " + currentRecvIndex);
            if (dataManager == null) {
                AppLog.logWarn(TAG, "onFileReceived error invalid mDataManager");
                return;
            }

            // Equal indices are treated as the final report (finishReceiving also runs below in
            // that case): cached-file cleanup is queued and the peer is notified before the item
            // itself is processed.
            if (originalRecvIndex == currentRecvIndex && remoteCallback != null) {
                SyncTaskExecutor.InstanceHolder.INSTANCE.execute(CachedFilesCleaner.INSTANCE);
                try {
                    remoteCallback.onDragPositionChanged(originalRecvIndex, currentRecvIndex);
                } catch (RemoteException e) {
                    AppLog.logWarn(TAG, "handleFinishTransferCallback error");
                }
            }
            DataManager manager = dataManager;
            ServiceCallback callback = serviceCallback;
            AppLog.logInfo("DataManager",
                "onRemoteFileReceived receiving: " + originalRecvIndex + ", received: " + currentRecvIndex);
            String errorMessage;
            if (callback == null) {
                errorMessage = "onRemoteFileReceived the service callback can not be null.";
            } else {
                // currentData is null once the data cursor has run past dataList; the item is
                // taken at the item cursor.
                DragData currentData = manager.currentProcessRemoteDataIndex.get() < manager.dataList.size()
                    ? manager.dataList.get(manager.currentProcessRemoteDataIndex.get()) : null;
                DragData.DragDropItem currentItem = currentData == null ? null : currentData.getItem(manager.currentProcessRemoteItemIndex.get());
                Optional<String> fileName = Optional.ofNullable(urlPath);
                // With no path, a text item that carries the hw_drag_drop_text_file extra and
                // still has text is written to a media file, and that file's name stands in for
                // the missing path.
                if (urlPath == null) {
                    ClipData.Item clipItem = currentItem.clipItem;
                    boolean isTextFile;
                    if (DragDropUtil.hasTextAndBundleIntent(clipItem)) {
                        Bundle extras = ClipDataUtils.getExtras(clipItem.getIntent());
                        isTextFile = extras.get("hw_drag_drop_text_file") != null;
                    } else {
                        isTextFile = false;
                    }
                    if (isTextFile && currentItem.clipItem.getText() != null) {
                        AppLog.logInfo("DataManager", "handle text file not exist.");
                        fileName = manager.dragFileManager.convertTextToMediaFile(currentData, currentItem);
                    }
                }
                // No file for this item: only items with a link url are parsed and grouped here,
                // while other items are passed over just by advancing the cursor.
                if (!fileName.isPresent()) {
                    AppLog.logInfo("DataManager", "processFileNotReceived");
                    DragData.DragDropItem item = currentData.getItem(manager.currentProcessRemoteItemIndex.get());
                    manager.receivedCount = currentRecvIndex;
                    if (DragDropUtil.hasLinkUrl(item)) {
                        item.type = DragDropUtil.getDataItemType(item);
                        manager.parseLinkUrlItem(item, true);
                        item.setProcessed(true);
                        // Item index 0 opens a new data group unless no slots remain; later items
                        // join the group in progress if recentGroups holds it, otherwise a new
                        // group is started.
                        if (manager.currentProcessRemoteItemIndex.get() == 0) {
                            if (manager.getRemainingSlots() == 0) {
                                ((QueryStatusCallback) callback).updateStatus(false, 0);
                            } else {
                                manager.createDataGroup(currentData, item);
                            }
                        } else if (manager.recentGroups.contains(manager.currentProcessRemoteData)) {
                            DragData processData = manager.currentProcessRemoteData;
                            if (processData != null) {
                                processData.addItem(item);
                                manager.combinedDragData.items.add(item);
                                manager.recentItemCount.getAndIncrement();
                                manager.updateThumbItems(52);
                            } else {
                                AppLog.logInfo("DataManager",
                                    "data groups not contains current process null remote data");
                            }
                        } else {
                            AppLog.logInfo("DataManager", "data groups not contains current process remote data");
                            manager.createDataGroup(currentData, item);
                        }
                    }
                    int originalItemCount = currentData.getItemCount();
                    // Cursor step: when the item cursor reaches the entry's item count, the data
                    // cursor moves on and the item cursor resets; for an entry of 2 items,
                    // finishing item 1 makes the item cursor 2, so the data cursor advances and
                    // processNextRemoteData runs.
                    if (manager.currentProcessRemoteItemIndex.incrementAndGet() == originalItemCount) {
                        manager.currentProcessRemoteDataIndex.getAndIncrement();
                        manager.currentProcessRemoteItemIndex.set(0);
                        manager.currentProcessRemoteData = null;
                        manager.processNextRemoteData();
                    }
                    // In this path the progress message 33 is posted only for non-final reports,
                    // while the final one goes straight to finishReceiving.
                    if (currentRecvIndex == originalRecvIndex) {
                        manager.finishReceiving();
                    } else {
                        Message.obtain(manager.uiHandler, 33, originalRecvIndex, currentRecvIndex).sendToTarget();
                        manager.fileReceiving = true;
                    }
                    // The status reports content only when the passed-over item carried a link
                    // url.
                    boolean hasContent = DragDropUtil.hasLinkUrl(item);
                    int remainingSlots = manager.getRemainingSlots();
                    ((QueryStatusCallback) callback).updateStatus(hasContent, remainingSlots);
                    return;
                }
                // The received name must pass the file path check and, through isInsideDir,
                // resolve inside the cache dir after canonicalisation, so a name such as ../x is
                // rejected.
                if (ClipDataUtils.isValidFilePath(manager.context.getCacheDir() + fileName.get())
                    && isInsideDir(DragDropUtil.getCacheDirPath(manager.context), fileName.get())) {
                    // The data cursor must still index dataList; otherwise a failed status is
                    // reported and the received file is deleted below.
                    if (manager.currentProcessRemoteDataIndex.get() >= 0
                        && manager.currentProcessRemoteDataIndex.get() < manager.dataList.size()) {
                        String receivedName = fileName.get();
                        DragData.DragDropItem item = currentData.getItem(manager.currentProcessRemoteItemIndex.get());
                        if (item == null) {
                            AppLog.logWarn("DataManager",
                                "processRemoteDragDropDataItem the currentProcessItem can not be null.");
                        } else {
                            DragFileManager fileManager = DragDropManager.InstanceHolder.instance.dragFileManager;
                            AppLog.logInfo("DragFileManager", "processRemoteDataItemFile");
                            if (TextUtils.isEmpty(receivedName)) {
                                AppLog.logWarn("DragFileManager",
                                    "processRemoteItem error, the given parameters occur null.");
                            } else {
                                // createMediaFileUri maps the received cache file to a media URI;
                                // when it gives none, the item is only marked processed and keeps
                                // its current URI.
                                Optional<Uri> mediaUri = ClipDataUtils.createMediaFileUri(fileManager.context,
                                    fileManager.cacheDir, receivedName);
                                if (!mediaUri.isPresent()) {
                                    AppLog.logWarn("DragFileManager",
                                        "processRemoteItem genMediaUri error, return origin uri");
                                    item.setProcessed(true);
                                } else {
                                    Uri uri = mediaUri.get();
                                    manager.updateItemFileInfo(item, uri);
                                    // A text item without a URI stores the media URI as a string
                                    // in its "hw_drag_drop_text_file" intent extra, creating an
                                    // Intent if there is none. A text item with a URI goes through
                                    // convertTextToMediaFile first and then has its URI replaced.
                                    if (DragDropUtil.hasTextAndBundleIntent(item.clipItem)) {
                                        if (item.clipItem.getUri() == null) {
                                            Intent intent = item.clipItem.getIntent();
                                            if (intent == null) {
                                                intent = new Intent();
                                            }
                                            intent.putExtra("hw_drag_drop_text_file", uri.toString());
                                            item.setIntent(intent);
                                        } else {
                                            fileManager.convertTextToMediaFile(currentData, item);
                                            item.setUri(uri);
                                        }
                                    } else {
                                        // A non-text item gets its content type from the new URI
                                        // before that URI is set on it.
                                        item.contentType = ClipDataUtils.getContentType(fileManager.context, uri);
                                        item.setUri(uri);
                                    }
                                    item.fileName = receivedName;
                                    currentData.refreshDescription();
                                    fileManager.scanMediaFile(receivedName);
                                }
                            }
                            // The item type is recomputed from the updated item; types 1, 2 and 5
                            // are not given an icon resource here, all other types get one from
                            // getIconResourceId.
                            item.type = DragDropUtil.getDataItemType(item);
                            if (DragDropUtil.hasLinkUrl(item)) {
                                AppLog.logInfo("DataManager",
                                    "The remote drag drop item has link url and will parse the link info.");
                                manager.parseLinkUrlItem(item, true);
                            }
                            int type = item.type;
                            if (type != 1 && type != 2 && type != 5) {
                                item.iconResId = DragDropUtil.getIconResourceId(item);
                            }
                        }
                        // Labelled block: when no slot is left, the break skips the cursor step
                        // and the success status, but the progress message and finishReceiving
                        // after the block still run.
                        receive: {
                            if (manager.currentProcessRemoteItemIndex.get() == 0) {
                                if (manager.getRemainingSlots() == 0) {
                                    // No room left: report failure and drop the received file
                                    ((QueryStatusCallback) callback).updateStatus(false, 0);
                                    String cacheDir = DragDropUtil.getCacheDirPath(manager.context);
                                    DragDropUtil.deleteFile(new File(cacheDir, receivedName));
                                    break receive;
                                }
                                manager.createDataGroup(currentData, item);
                            } else if (manager.recentGroups.contains(manager.currentProcessRemoteData)) {
                                DragData processData = manager.currentProcessRemoteData;
                                if (processData != null) {
                                    processData.addItem(item);
                                    manager.combinedDragData.items.add(item);
                                    manager.recentItemCount.getAndIncrement();
                                    manager.updateThumbItems(52);
                                }
                            } else {
                                AppLog.logInfo("DataManager",
                                    "data groups not contains current process remote data");
                                manager.createDataGroup(currentData, item);
                            }
                            int originalItemCount = currentData.getItemCount();
                            AppLog.logInfo("DataManager", "onRemoteFileReceived mCurrentProcessRemoteItemIndex: "
                                + manager.currentProcessRemoteItemIndex.get() + ", originalDataItemCount: "
                                + originalItemCount);
                            // Same cursor step as in the path where no file arrived.
                            if (manager.currentProcessRemoteItemIndex.incrementAndGet() == originalItemCount) {
                                manager.currentProcessRemoteDataIndex.getAndIncrement();
                                manager.currentProcessRemoteItemIndex.set(0);
                                manager.currentProcessRemoteData = null;
                                manager.processNextRemoteData();
                            }
                            // With no slots left but a group still open, 1 is reported instead of
                            // 0; otherwise the real remaining count is sent.
                            if (manager.getRemainingSlots() == 0 && manager.currentProcessRemoteData != null) {
                                ((QueryStatusCallback) callback).updateStatus(true, 1);
                            } else {
                                int remainingSlots = manager.getRemainingSlots();
                                ((QueryStatusCallback) callback).updateStatus(true, remainingSlots);
                            }
                        }
                        // Unlike the path where no file arrived, message 33 is posted here for
                        // every file, including the final one just before finishReceiving.
                        manager.receivedCount = currentRecvIndex;
                        Message.obtain(manager.uiHandler, 33, originalRecvIndex, currentRecvIndex).sendToTarget();
                        manager.fileReceiving = true;
                        if (currentRecvIndex == originalRecvIndex) {
                            manager.finishReceiving();
                        }
                        return;
                    }
                    AppLog.logWarn("DataManager",
                        "onRemoteFileReceived mCurrentProcessRemoteDataIndex invalid and return.");
                    int remainingSlots = manager.getRemainingSlots();
                    ((QueryStatusCallback) callback).updateStatus(false, remainingSlots);
                    // The file belongs to an entry the data cursor no longer reaches, so it is
                    // removed from the cache dir.
                    String invalidName = fileName.get();
                    String cacheDir = DragDropUtil.getCacheDirPath(manager.context);
                    DragDropUtil.deleteFile(new File(cacheDir, invalidName));
                    return;
                }
                // Reached when either path check fails; only a warning is logged and the file is
                // left in place.
                errorMessage = "file path is illegal";
            }
            AppLog.logWarn("DataManager", errorMessage);
        }

        @Override
        public void registerCallback(DragDropServiceCallback callback) {
            if (callback == null) {
                return;
            }

            // Every registration makes a new QueryStatusCallback bound to this service and
            // replaces any earlier one; a null callback leaves both fields as they were.
            remoteCallback = callback;
            serviceCallback = new QueryStatusCallback(DragDropService.this);
            if (dataManager == null) {
                return;
            }

            // When a DataManager exists, the peer is told at once the drag state, the remaining
            // slots and the remaining space.
            try {
                callback.onDragStateChanged(true, dataManager.getRemainingSlots(),
                    DragDropUtil.getRemainSpace(TipsUtils.appContext));
            } catch (RemoteException e) {
                AppLog.logWarn(TAG, "handleQueryStatusCallback error");
            }
        }

        @Override
        public void unregisterCallback() {
            // Afterwards updateDragPosition stops at the missing service callback and sends no
            // completion notice to the peer.
            remoteCallback = null;
            serviceCallback = null;
        }

        @Override
        public void endDrag() {
            // Clears the received data, the counters and the item cursor and finishes receiving;
            // another transfer needs startDragWithData to fill dataList again.
            if (dataManager != null) {
                dataManager.currentProcessRemoteData = null;
                dataManager.receivedCount = 0;
                dataManager.loadStatus = 0;
                dataManager.dataList = null;
                dataManager.currentProcessRemoteItemIndex.set(0);
                dataManager.finishReceiving();
            }
        }
    };

    @Override
    public void onCreate() {
        AppLog.logInfo(TAG, "onCreate");
        // Cache cleanup is queued on every service creation, ahead of the init check.
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(CachedFilesCleaner.INSTANCE);
        DragDropManager manager = DragDropManager.InstanceHolder.instance;
        dragDropManager = manager;
        Context context = TipsUtils.appContext;
        // The process-wide manager is set up only once; later service instances go straight to
        // picking up its DataManager.
        if (!manager.initialized) {
            AppLog.logInfo("DragDropManager", "init");
            manager.initTime = System.currentTimeMillis();
            // Work messages run on a dedicated HandlerThread and UI messages on the main looper;
            // both handlers exist before any message below is sent.
            manager.handlerThread = new HandlerThread("DragDropManager");
            manager.handlerThread.start();
            manager.workHandler = new WeakHandler(manager, manager.handlerThread.getLooper());
            manager.uiHandler = new WeakHandler(manager, Looper.getMainLooper());
            manager.dragFileManager = new DragFileManager(context);
            manager.dataManager = new DataManager(context);
            manager.deviceConnectManager = new DeviceConnectManager(context);
            List<UiAdapter> adapters = new ArrayList<>();
            manager.genericAdapters = adapters;
            adapters.add(HwFoldDisplayUiAdapter.InstanceHolder.instance);
            // Service onCreate runs on the main thread, so message 0 is handled only after
            // onCreate returns, by which time every adapter is in the list.
            Message.obtain(manager.uiHandler, 0).sendToTarget();
            manager.genericAdapters.add(new DockBarStateUiAdapter(context));
            manager.genericAdapters.add(new DragDropShowAdapter(context));
            manager.genericAdapters.add(TouchStateHolder.InstanceHolder.instance);
            manager.genericAdapters.add(new HomeKeyUiAdapter(context));
            manager.genericAdapters.add(new HwResolutionAdapter(context));
            manager.genericAdapters.add(new HwRotateUiAdapter(context));
            manager.genericAdapters.add(new PrivateSpaceAdapter(context));
            manager.genericAdapters.add(new SystemNavigationStateUiAdapter(context));
            List<UiAdapter> registered = manager.genericAdapters;
            if (registered != null && !registered.isEmpty()) {
                // Adapters are registered in list order and null entries are skipped.
                for (UiAdapter adapter : manager.genericAdapters) {
                    if (adapter != null) {
                        adapter.register();
                    }
                }
            } else {
                AppLog.logWarn("DragDropManager",
                    "registerGenericAdapters error, mGenericAdapters is null or empty.");
            }
            // The three work messages are queued on the background thread in the order 102, 101,
            // 105.
            Message.obtain(manager.workHandler, 102).sendToTarget();
            Message.obtain(manager.workHandler, 101).sendToTarget();
            Message.obtain(manager.workHandler, 105).sendToTarget();
            // initialized is set before the IME registration, whose failures are only logged, so a
            // failed registration does not make setup run again.
            manager.initialized = true;
            ImeVisibilityListener imeListener = new ImeVisibilityListener(context);
            manager.imeListener = imeListener;
            AppLog.logInfo("ImeUtil", "registerInputMethodListener begin");
            String errorMessage = "registerInputMethodListener exception";
            // The system listener class is only available on some builds, so it is looked up reflectively
            register: {
                try {
                    Class<?> listenerClass =
                        Class.forName("com.huawei.android.view.inputmethod.HwInputMethodShowListenerEx");
                    // The listener wrapper is built around the ImeVisibilityListener through its
                    // Object constructor and passed to the static registerInputMethodShowListener;
                    // on success the break skips the warning.
                    Object listener = listenerClass.getConstructor(Object.class).newInstance(imeListener);
                    InputMethodManagerEx.class.getMethod("registerInputMethodShowListener", listenerClass)
                        .invoke(null, listener);
                    break register;
                } catch (ClassNotFoundException e) {
                    // A missing class gets its own log message; the other reflective failures keep
                    // the generic one.
                    errorMessage = "className not found";
                } catch (IllegalAccessException | SecurityException | InstantiationException
                    | InvocationTargetException | NoSuchMethodException e) {
                    // logged below with the generic message
                }
                AppLog.logWarn("ImeUtil", errorMessage);
            }
            // RUNNING is set whether or not the IME registration succeeded.
            manager.state = DragDropManager.State.RUNNING;
        }
        // Read after setup, so every service instance shares the manager's single DataManager.
        dataManager = dragDropManager.dataManager;
        // Each service instance gets its own DisplayConfig, and onConfigurationChanged compares
        // against its cached values.
        configurationUiAdapter = new DisplayConfig(this);
        super.onCreate();
    }

    /**
     * Canonicalises both paths, which resolves .. and symlinks, then compares them component by
     * component. With base /data/cache, the name ../other gives /data/other and so false, and a
     * result of /data/cache2 is also false because Path.startsWith matches whole components. Any
     * IOException or SecurityException gives false.
     */
    private static boolean isInsideDir(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo(TAG, "onBind");
        // Binding and starting read the same two extras, defaulting to 0 and true when absent, and
        // both pass them to onOpenedByOthers.
        final int triggerType = ClipDataUtils.getIntExtra(intent, "trigger_hw_drag_drop_type", 0);
        final boolean fromDropOff = ClipDataUtils.getBooleanExtra(intent, "show_again_float_view", true);
        DragDropManager.InstanceHolder.instance.onOpenedByOthers(triggerType, fromDropOff);
        return binder;
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logInfo(TAG, "onStartCommand");
        final int triggerType = ClipDataUtils.getIntExtra(intent, "trigger_hw_drag_drop_type", 0);
        final boolean fromDropOff = ClipDataUtils.getBooleanExtra(intent, "show_again_float_view", true);
        DragDropManager.InstanceHolder.instance.onOpenedByOthers(triggerType, fromDropOff);
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed unless new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.logInfo(TAG, "onConfigurationChanged");
        DisplayConfig adapter = configurationUiAdapter;
        if (adapter != null) {
            AppLog.logInfo("ConfigurationUiAdapter", "onConfigurationChanged");
            // Without a handler nothing is cached or posted, so the old cached values stay and are
            // compared again on the next change.
            if (adapter.handler != null) {
                if (adapter.densityDpi != newConfig.densityDpi) {
                    AppLog.logInfo("ConfigurationUiAdapter", "onConfigurationChanged the density DPI is changed.");
                    adapter.densityDpi = newConfig.densityDpi;
                    Message.obtain(adapter.handler, 2).sendToTarget();
                }
                // navigationMode is the field that caches the orientation; density and orientation
                // changes both post message 2, so a change to both at once posts it twice.
                if (adapter.navigationMode != newConfig.orientation) {
                    AppLog.logInfo("ConfigurationUiAdapter",
                        "onConfigurationChanged the screen orientation is changed.");
                    adapter.navigationMode = newConfig.orientation;
                    Message.obtain(adapter.handler, 2).sendToTarget();
                }
                if (adapter.layoutDirection != newConfig.getLayoutDirection()) {
                    AppLog.logInfo("ConfigurationUiAdapter",
                        "onConfigurationChanged the layout direction is changed.");
                    adapter.layoutDirection = newConfig.getLayoutDirection();
                    Message.obtain(adapter.handler, 20).sendToTarget();
                }
                // Only the first locale in the list is compared and cached.
                if (!newConfig.getLocales().get(0).equals(adapter.locale)) {
                    AppLog.logInfo("ConfigurationUiAdapter",
                        "onConfigurationChanged the layout local language is changed.");
                    adapter.locale = newConfig.getLocales().get(0);
                    Message.obtain(adapter.handler, 37).sendToTarget();
                }
                // Only night-mode changes are reported, not changes to other uiMode bits.
                if (adapter.nightMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
                    AppLog.logInfo("ConfigurationUiAdapter",
                        "onConfigurationChanged the ui mode night mask is changed.");
                    // For example, uiMode 0x21 (night yes, normal type) masks to 0x20, so a change
                    // only in the type bits leaves the cached value equal and posts nothing.
                    adapter.nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    Message.obtain(adapter.handler, 38).sendToTarget();
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Empty interface that types the serviceCallback field; the instance registerCallback stores
     * there is a QueryStatusCallback.
     */
    public interface ServiceCallback {}
}
