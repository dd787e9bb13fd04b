/*
 * Keeps the drag-and-drop state: recent groups that feed the thumbnails, history groups, clipboard
 * history groups, and one combined group that merges every recent item. Incoming ClipData is
 * turned into DragData groups by updateDataItems and processDataItemFiles, which classify each
 * item, copy non-media URIs into media files through the file manager, and attach a
 * DragFileObserver to each backing file. When a watched file changes or disappears, its observer
 * removes the affected items, schedules a store of the recent data and, after a one-second quiet
 * period, posts a deletion count to the UI handler; clipboard history changes are also pushed to a
 * provider. Atomic counters track groups, items, drags and load steps across threads, and a
 * private worker HandlerThread runs video-duration queries.
 */
package app.dragdrop.manager;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import app.core.dragdrop.manager.DragFileManager;
import app.handler.WeakHandler;
import app.sync.SyncTaskExecutor;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.dragdrop.data.DragData;
import app.dragdrop.data.DragData.DragDropItem;
import app.dragdrop.data.DragData.DragDropItem.LinkInfo;
import app.drag.DragDropUtil;
import app.drag.ReportUtil;
import app.util.LogMessageBuilder;
import app.tips.util.TipsUtils;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Listens on its own worker handler, but onHandleMessage is empty, so that worker only runs posted
 * runnables such as VideoDurationQuery.
 */
public class DataManager implements WeakHandler.MessageListener {
    /**
     * Replaced by combineIntoOneDragDropData when absent or empty, and otherwise grown in place;
     * deleteDragDropItem takes recent items back out of it. Volatile because observers call into
     * this class from the FileObserver thread.
     */
    public volatile DragData combinedDragData;
    /**
     * Holds at most three items, rebuilt by updateThumbItems from the recent groups in list order;
     * null until the first rebuild.
     */
    public List<DragDropItem> thumbItems;
    /**
     * Last one-item group built by createDataGroup for a remote receive.
     */
    public DragData currentProcessRemoteData;
    public volatile int recentStatus;
    public volatile int historyStatus;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Raised by the item count of each group added through addDataGroupsFront and lowered by one
     * for each recent item deleted; getTotalItemCount returns it without walking the groups.
     */
    public final AtomicInteger recentItemCount = new AtomicInteger(0);
    /**
     * Kept apart from recentGroups.size(); getRemainingSlots subtracts it from 15, so 12 counted
     * groups leave 3 slots.
     */
    public final AtomicInteger recentGroupCount = new AtomicInteger(0);
    /**
     * The observer removes any pending copy of this runnable before posting it again with a
     * one-second delay, so a burst of deletions collapses into a single UI message.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logInfo("DataManager", "DragFileObserver onEvent: send message");
            DataManager dataManager = DataManager.this;
            // The message carries the number of deletions counted since the last run, and the
            // counter is cleared in the same step for the next burst.
            Message.obtain(dataManager.uiHandler, 16, Integer.valueOf(dataManager.deletedFileCount.getAndSet(0))).sendToTarget();
        }
    };
    /**
     * Cleared by resetDragStatus.
     */
    public final AtomicInteger dragCounter = new AtomicInteger(0);
    public final AtomicInteger pendingCounter = new AtomicInteger(0);
    /**
     * Raised once per checkLoadStatus call; its value decides when old files are cleaned up.
     */
    public final AtomicInteger loadCounter = new AtomicInteger(0);
    /**
     * Deletions accumulated by observers between two runs of updateRunnable.
     */
    public final AtomicInteger deletedFileCount = new AtomicInteger(0);
    public final Context context;
    public final List<DragData> recentGroups;
    /**
     * One observer per watched URI; items that share a URI share that observer through its
     * itemDataMap.
     */
    public final HashMap<Uri, DragFileObserver> fileObservers;
    public final List<DragData> historyGroups;
    /**
     * Clipboard history, newest first and capped at 20 groups by addHistoryDataGroupsFront; every
     * user checks it for null first.
     */
    public volatile List<DragData> historyClipDataGroups;
    public final Handler uiHandler;
    public final DragFileManager dragFileManager;
    /**
     * Cleared by resetDragStatus.
     */
    public boolean dropPending;
    /**
     * Runs on the private HandlerThread started in the constructor.
     */
    public final WeakHandler workHandler;

    /**
     * Groups being received from another device, in the order the sender sends their files.
     */
    public volatile List<DragData> dataList;

    /**
     * Number of files the sender announced.
     */
    public volatile int loadStatus;

    /**
     * Number of files received so far.
     */
    public volatile int receivedCount;

    /**
     * Whether a receive is in progress.
     */
    public volatile boolean fileReceiving;

    /**
     * Index in {@link #dataList} of the group the next received file belongs to.
     */
    public final AtomicInteger currentProcessRemoteDataIndex = new AtomicInteger(0);

    /**
     * Index, in that group, of the item the next received file belongs to.
     */
    public final AtomicInteger currentProcessRemoteItemIndex = new AtomicInteger(0);

    /**
     * Watches the one file behind a URI on behalf of every item in itemDataMap. On the first
     * matching event for a non-directory URI it sets handled, removes each mapped item from its
     * group or drops the whole clipboard history group, schedules the store and UI update, and
     * then stops watching; any later event only logs.
     */
    public class DragFileObserver extends FileObserver {
        /**
         * Maps each watched item to the group that owns it; replaceDataObserver can hand this map
         * over to a replacement observer.
         */
        public HashMap<DragDropItem, DragData> itemDataMap = new HashMap<>();
        /**
         * Set once the observer has acted; it is never reset, so an observer reused later from
         * fileObservers ignores its events.
         */
        public boolean handled = false;
        /**
         * The key under which this observer is stored in fileObservers.
         */
        public final Uri uri;
        /**
         * Event codes this observer acts on; onEvent compares the whole event value against the
         * list.
         */
        public final List<Integer> watchEvents;

        /**
         * The file is what the kernel watches, while the uri names the observer in fileObservers
         * and is what the directory check in onEvent is run against.
         */
        public DragFileObserver(File file, Uri uri) {
            // Narrowing to the handled events happens in onEvent.
            super(file, FileObserver.ALL_EVENTS);
            this.uri = uri;
            ArrayList arrayList = new ArrayList();
            this.watchEvents = arrayList;
            // Only modification, attribute, move and delete events are handled.
            arrayList.add(2);
            this.watchEvents.add(4);
            this.watchEvents.add(64);
            this.watchEvents.add(128);
            this.watchEvents.add(512);
            this.watchEvents.add(1024);
            this.watchEvents.add(2048);
        }

        /**
         * Runs on the FileObserver's own thread rather than the UI thread, so it touches the
         * shared lists and counters directly from that thread.
         */
        @Override
        public void onEvent(int event, String path) {
            if (this.watchEvents.contains(Integer.valueOf(event))) {
                AppLog.logInfo("DataManager", LogMessageBuilder.concat("DragFileObserver onEvent: ", event));
                // After the first handled event, each further event ends here with a log line.
                if (this.handled) {
                    AppLog.logInfo("DataManager", "DragFileObserver onEvent return");
                } else if (DataManager.this.historyClipDataGroups == null) {
                    // Without clipboard history the event is dropped and handled stays false, so a
                    // later event is tried again.
                    AppLog.logError("DataManager", "HistoryClipDataGroups is null.");
                } else if (!ClipDataUtils.isDirectoryUri(DataManager.this.context, this.uri)) {
                    this.handled = true;
                    // The map is copied into parallel lists before anything is deleted, because
                    // deleteDragDropItem removes entries from this same itemDataMap during the
                    // loop.
                    ArrayList groups = new ArrayList();
                    ArrayList items = new ArrayList();
                    for (Map.Entry next : this.itemDataMap.entrySet()) {
                        groups.add((DragData) next.getValue());
                        items.add((DragDropItem) next.getKey());
                    }
                    boolean historyChanged = false;
                    for (int index = 0; index < groups.size(); index++) {
                        DragData dragData = (DragData) groups.get(index);
                        // Action 1 deletes one item from its recent or history group, 0 skips it,
                        // and 2 drops the whole clipboard history group. A group in neither
                        // recentGroups nor historyGroups but present in clipboard history gets 2,
                        // unless drag-drop is quitting.
                        int action = 1;
                        if (!DataManager.this.recentGroups.contains(dragData)
                                && !DataManager.this.historyGroups.contains(dragData)) {
                            action = 0;
                        }
                        if (action == 0 && DataManager.this.historyClipDataGroups.contains(dragData)
                                && !DragDropManager.isQuitDragDrop) {
                            historyChanged = true;
                            action = 2;
                        }
                        DragData dragData2 = (DragData) groups.get(index);
                        DragDropItem dragItem = (DragDropItem) items.get(index);
                        // The item must still belong to its group, so an item that has already
                        // been removed some other way is skipped.
                        if (dragData2.items.contains(dragItem) && action != 0) {
                            DataManager dataManager = DataManager.this;
                            DragData dragData3 = (DragData) groups.get(index);
                            if (action == 2) {
                                dataManager.deleteHistoryItem(dragData3);
                            } else {
                                dataManager.deleteDragDropItem(dragData3, (DragDropItem) items.get(index));
                            }
                            // Groups of type 2 are deleted without the store, the counter bump or
                            // the delayed UI message.
                            if (((DragData) groups.get(index)).type != 2) {
                                DataManager.this.saveRecentDragDropData();
                                DataManager.this.deletedFileCount.getAndIncrement();
                                AppLog.logInfo("DataManager", LogMessageBuilder.newBuilder("DragFileObserver seedUpdateMessage has callback: ").append(DataManager.this.uiHandler.hasCallbacks(DataManager.this.updateRunnable)).toString());
                                // Removing and reposting restarts the one-second timer; for
                                // example, deletions at 0 ms and 600 ms produce one message at
                                // about 1600 ms that carries the count 2.
                                DataManager.this.uiHandler.removeCallbacks(DataManager.this.updateRunnable);
                                DataManager.this.uiHandler.postDelayed(DataManager.this.updateRunnable, 1000);
                            }
                        }
                    }
                    // Clipboard history is synced once after the loop, not once per removed group.
                    if (historyChanged) {
                        DataManager.this.syncClipboardDatasToDps();
                    }
                    // The observer stays in fileObservers after it stops; only deleteDragDropItem
                    // or replaceDataObserver take it out of the map.
                    stopWatching();
                }
            }
        }
    }

    /**
     * Falls back to the application context when null. The UI handler and file manager are taken
     * from the DragDropManager holder instance, and a new thread named DataManager is started to
     * back workHandler.
     */
    public DataManager(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        this.recentGroups = new ArrayList<>();
        this.fileObservers = new HashMap<>();
        this.historyGroups = new ArrayList<>();
        this.historyClipDataGroups = new ArrayList<>();
        DragDropManager container = DragDropManager.InstanceHolder.instance;
        this.uiHandler = container.uiHandler;
        this.dragFileManager = container.dragFileManager;
        this.dropPending = false;
        HandlerThread handlerThread = new HandlerThread("DataManager");
        handlerThread.start();
        this.workHandler = new WeakHandler(this, handlerThread.getLooper());
    }

    /**
     * Puts the newest group at index 0 and raises both counters. Thumbnails and the combined group
     * are left as they are, which is why createDataGroup calls updateThumbItems and
     * combineIntoOneDragDropData after this.
     */
    public final void addDataGroupsFront(DragData dragData) {
        AppLog.logInfo("DataManager", "addDataGroupsFront in DataManager.");
        this.recentGroups.add(0, dragData);
        this.recentGroupCount.getAndIncrement();
        int itemCount = dragData.getItemCount();
        AtomicInteger atomicInteger = this.recentItemCount;
        atomicInteger.getAndAdd(itemCount);
    }

    /**
     * Moves the group to the front, inserting it if it was absent, reports how long the clip took
     * to arrive, then trims the history from the end to 20 groups and deletes each dropped group's
     * files.
     */
    public final void addHistoryDataGroupsFront(DragData dragData) {
        AppLog.logInfo("DataManager", "addHistoryDataGroupsFront in DataManager.");
        if (this.historyClipDataGroups == null) {
            AppLog.logError("DataManager", "addHistoryDataGroupsFront error, the history clip data groups is null.");
            return;
        }
        // indexOf relies on DragData equality, so an equal group already in the list is replaced
        // rather than duplicated.
        int indexOf = this.historyClipDataGroups.indexOf(dragData);
        // The existing copy, if any, is removed, and the group is then re-inserted at index 0.
        if (indexOf >= 0 && indexOf < this.historyClipDataGroups.size()) {
            this.historyClipDataGroups.remove(indexOf);
        }
        this.historyClipDataGroups.add(0, dragData);
        if (dragData.clipData != null && dragData.clipData.getDescription() != null) {
            long timestamp = dragData.clipData.getDescription().getTimestamp();
            // Reports the milliseconds elapsed since the clip description's timestamp, tagged with
            // the device type.
            HiView.report(new HiEvent(991310420).putInt("DEVICE_TYPE", ReportUtil.getDeviceType()).putLong("CLIP_COST", System.currentTimeMillis() - timestamp));
        } else {
            AppLog.logError("ReportUtil", "drag drop data or description is null.");
        }
        // Without a file manager the method returns before trimming, so the list may exceed 20
        // groups until a later call trims it.
        if (this.dragFileManager == null) {
            AppLog.logError("DataManager", "addHistoryClipboardDataGroupsFront error, the drag file manager is null.");
            return;
        }
        // For example, 21 groups after the insert remove the oldest one and delete its files,
        // leaving 20.
        while (this.historyClipDataGroups.size() > 20) {
            List<DragData> list = this.historyClipDataGroups;
            DragData remove = list.remove(list.size() - 1);
            this.dragFileManager.deleteDragDataFiles(remove);
        }
        AppLog.logInfo("DataManager", LogMessageBuilder.newBuilder("addHistoryClipboardDataGroupsFront HistoryClipData final size: ").append(this.historyClipDataGroups.size()).toString());
    }

    public final synchronized void checkLoadStatus() {
        AppLog.logInfo("DataManager", "checkLoadStatus");
        this.loadCounter.getAndIncrement();
        // Uses equality, so useless files are deleted only on the third call; a fourth call does
        // not delete them again. synchronized keeps the increment and the check together.
        if (this.loadCounter.get() == 3) {
            // Passes DragDropManager's init time along with the request so the file manager can
            // decide which files count as useless.
            this.dragFileManager.deleteUselessFiles(DragDropManager.InstanceHolder.instance.initTime);
        }
    }

    /**
     * When there is no combined group or it is empty, a copy of the given group becomes the
     * combined group. Otherwise each non-null item is appended to the combined ClipData, its item
     * list and its description's MIME types; a null argument with an existing combined group is
     * only logged.
     */
    public final void combineIntoOneDragDropData(DragData dragData) {
        int i2;
        AppLog.logInfo("DataManager", "combineIntoOneDragDropData.");
        DragData dragData2 = this.combinedDragData;
        if (dragData2 == null || dragData2.isEmpty()) {
            this.combinedDragData = new DragData(dragData);
            return;
        }
        DragData dragData3 = this.combinedDragData;
        ContentResolver contentResolver = this.context.getContentResolver();
        if (dragData == null) {
            AppLog.logError("DragDropData", "The other drag drop data is null, can not combine.");
        } else {
            int itemCount = dragData.getItemCount();
            for (i2 = 0; i2 < itemCount; i2++) {
                DragDropItem item = dragData.getItem(i2);
                // Items are also skipped when the combined group has no ClipData, leaving its item
                // list and ClipData in step.
                if (!(item == null || dragData3.clipData == null)) {
                    dragData3.clipData.addItem(contentResolver, item.clipItem);
                    dragData3.items.add(item);
                    if (dragData3.description != null) {
                        dragData3.description.mimeTypes.addAll(item.mimeTypes);
                    }
                }
            }
        }
    }

    /**
     * Each clip becomes a type-3 group that is resolved, classified and file-processed in that
     * order; the returned list keeps the input order.
     */
    public final List<DragData> convertHistoryClipboardDatasToDragDropDatas(List<ClipData> list) {
        ArrayList arrayList = new ArrayList();
        AppLog.logInfo("DataManager", "convertHistoryClipboardDatasToDragDropDatas.");
        for (ClipData dragData : list) {
            DragData dragData2 = new DragData(dragData, 3);
            dragData2.resolveItems(this.context.getContentResolver());
            updateDataItems(dragData2);
            processDataItemFiles(dragData2);
            arrayList.add(dragData2);
        }
        return arrayList;
    }

    /**
     * A single-item group is removed whole from its list according to its type (1 and 4 from the
     * recent groups with the group counter lowered, 2 from history) and all its files are deleted;
     * otherwise only the item and its files go. The item is then detached from its URI's observer,
     * and for types 1 and 4 it also leaves the combined group.
     */
    public void deleteDragDropItem(DragData dragData, DragDropItem dragItem) {
        String str;
        AppLog.logInfo("DataManager", "deleteDragDropItem");
        if (dragData == null || dragData.isEmpty()) {
            str = "deleteDragDropItem error, the given drag drop data can not be null or empty.";
        } else if (!dragData.items.contains(dragItem)) {
            str = "deleteDragDropItem error, the given drag drop data does not contain the item.";
        } else {
            DragFileManager dragFileManager = this.dragFileManager;
            if (dragFileManager == null) {
                str = "deleteDragDropItem error, the dragFileManager is null.";
            } else {
                // A single-item group of any other type matches no branch below and is taken out
                // of no list, but its files are still deleted.
                if (dragData.getItemCount() == 1) {
                    AppLog.logInfo("DataManager", "Delete single item drag drop data, directly remove the drag drop data.");
                    int i2 = dragData.type;
                    if (i2 == 1) {
                        AppLog.logInfo("DataManager", "Delete recent drag drop data group.");
                        this.recentGroups.remove(dragData);
                        this.recentGroupCount.getAndDecrement();
                    } else if (i2 == 2) {
                        AppLog.logInfo("DataManager", "Delete history drag drop data group.");
                        this.historyGroups.remove(dragData);
                    } else if (i2 == 4) {
                        AppLog.logInfo("DataManager", "Delete recent drag drop data group.");
                        this.recentGroups.remove(dragData);
                        this.recentGroupCount.getAndDecrement();
                    }
                    dragFileManager.deleteDragDataFiles(dragData);
                } else {
                    AppLog.logInfo("DataManager", "Delete one of multi item drag drop data, remove the item in dragDropData");
                    dragData.items.remove(dragItem);
                    dragData.refreshDescription();
                    dragFileManager.deleteItemFiles(dragItem);
                }
                // The observer is looked up under the item's current URI.
                Uri uri = dragItem.clipItem.getUri();
                if (uri != null && this.fileObservers.containsKey(uri)) {
                    DragFileObserver dragFileObserver = this.fileObservers.get(uri);
                    if (dragFileObserver.itemDataMap.containsKey(dragItem)) {
                        dragFileObserver.itemDataMap.remove(dragItem);
                    }
                    // An observer left with no items is taken out of the map and stopped, while
                    // one that still serves other items keeps watching.
                    if (dragFileObserver.itemDataMap.size() == 0) {
                        this.fileObservers.remove(uri);
                        dragFileObserver.stopWatching();
                    }
                }
                // Only recent group types lower the item counter, one per deleted item, matching
                // what addDataGroupsFront added.
                int i3 = dragData.type;
                if (i3 == 1 || i3 == 4) {
                    DragData dragData2 = this.combinedDragData;
                    dragData2.items.remove(dragItem);
                    dragData2.refreshDescription();
                    this.recentItemCount.getAndDecrement();
                    return;
                }
                return;
            }
        }
        AppLog.logError("DataManager", str);
    }

    /**
     * Removes the group from clipboard history and deletes its files; a group that is not in the
     * history keeps its files.
     */
    public void deleteHistoryItem(DragData dragData) {
        if (dragData == null) {
            AppLog.logError("DataManager", "deleteHistoryItem error, the drag drop data is null.");
            return;
        }
        int indexOf = this.historyClipDataGroups.indexOf(dragData);
        if (this.dragFileManager == null) {
            AppLog.logError("DataManager", "deleteHistoryItem error, the drag file manager is null.");
            return;
        }
        if (indexOf >= 0 && indexOf < this.historyClipDataGroups.size()) {
            this.historyClipDataGroups.remove(indexOf);
            this.dragFileManager.deleteDragDataFiles(dragData);
        }
    }

    public int getTotalItemCount() {
        return this.recentItemCount.get();
    }

    /**
     * Unlike recentGroupCount, this is the list's actual size.
     */
    public int getRecentGroupCount() {
        return this.recentGroups.size();
    }

    /**
     * Not clamped: 4 counted groups leave 11 slots, while 17 would give -2.
     */
    public int getRemainingSlots() {
        return 15 - this.recentGroupCount.get();
    }

    /**
     * Builds a type-4 group holding just the given item from a copy of the source ClipData, then
     * puts it first among the recent groups, rebuilds the thumbnails with message code 1, and
     * merges it into the combined group.
     */
    public final void createDataGroup(DragData dragData, DragDropItem dragItem) {
        this.currentProcessRemoteData = new DragData(dragData.getClipDataCopy(), dragItem, 4);
        this.currentProcessRemoteData.resolveItems(this.context.getContentResolver());
        addDataGroupsFront(this.currentProcessRemoteData);
        updateThumbItems(1);
        combineIntoOneDragDropData(this.currentProcessRemoteData);
    }

    /**
     * The counter and the pending flag are cleared at once, while message 34 reaches the UI
     * handler half a second later.
     */
    public final void resetDragStatus() {
        this.dragCounter.set(0);
        Handler handler = this.uiHandler;
        handler.sendMessageDelayed(Message.obtain(handler, 34), 500);
        this.dropPending = false;
    }

    public boolean isRecentEmpty() {
        return this.recentGroups.isEmpty();
    }

    /**
     * Sends the ClipData of every clipboard history group, newest first, to the history clipboard
     * provider. When the call returns null, the same list is written locally under
     * history_clipboard_data instead; a reply whose result is not 1 is only logged.
     */
    public void syncClipboardDatasToDps() {
        if (this.historyClipDataGroups == null || this.context == null) {
            AppLog.logError("DataManager", "mHistoryClipDataGroups or mContext is null.");
            return;
        }
        AppLog.logInfo("DataManager", LogMessageBuilder.newBuilder("syncClipboardDatasToDps HistoryClipData size: ").append(this.historyClipDataGroups.size()).toString());
        ArrayList<ClipData> arrayList = new ArrayList<>();
        // An empty history still sends an empty list to the provider.
        if (this.historyClipDataGroups.size() > 0) {
            for (DragData clipData : this.historyClipDataGroups) {
                arrayList.add(clipData.clipData);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("delete_dps_data", arrayList);
        Bundle callProvider = ClipDataUtils.callProvider(this.context, "com.huawei.distributedpasteboard.HistoryClipboardProvider", "syncClipDataList", bundle);
        if (callProvider == null) {
            AppLog.logInfo("DataManager", "syncClipboardDatasToDps failure: dps died,writeHistoryClipboardData.");
            ClipDataUtils.writeClipDataList(this.context, arrayList, "history_clipboard_data");
        } else if (callProvider.getInt("clipboard_history_syn_result") == 1) {
            AppLog.logInfo("DataManager", "syncClipboardDatasToDps success.");
        } else {
            AppLog.logInfo("DataManager", "syncClipboardDatasToDps failure: data transfer error.");
        }
    }

    /**
     * Takes the first three non-null items, walking the groups in order and the items within each
     * group; groups of 2 and 5 items yield both items of the first and the first of the second.
     * The loops run to the end but add nothing after three, and the argument becomes the message
     * code sent to uiHandler.
     */
    public void updateThumbItems(int i2) {
        AppLog.logDebug("DataManager", LogMessageBuilder.concat("updateThumbItems, type: ", i2));
        if (this.thumbItems == null) {
            AppLog.logDebug("DataManager", "updateThumbItems, init thumb list");
            this.thumbItems = new ArrayList<>();
        }
        this.thumbItems.clear();
        int i3 = 0;
        for (int i4 = 0; i4 < this.recentGroups.size(); i4++) {
            DragData dragData = this.recentGroups.get(i4);
            for (int i5 = 0; i5 < dragData.getItemCount(); i5++) {
                if (dragData.getItem(i5) != null && i3 < 3) {
                    this.thumbItems.add(dragData.getItem(i5));
                    i3++;
                    AppLog.logDebug("DataManager", "updateThumbItems, group: + " + i4 + ", item: " + i5 + ", count: " + i3);
                }
            }
        }
        Message.obtain(this.uiHandler, i2).sendToTarget();
    }

    /**
     * Called when every item of a received group has arrived: the group is stored and the next
     * one starts a group of its own.
     */
    public void processNextRemoteData() {
        AppLog.logInfo("DataManager", "processNextRemoteData: " + this.currentProcessRemoteDataIndex.get());
        // The store is queued asynchronously and the remote data and item indices are left where
        // they are.
        saveRecentDragDropData();
    }

    /**
     * Ends a receive: the cursor goes back to the start, the groups are stored and the ball and
     * window are told.
     */
    public void finishReceiving() {
        AppLog.logInfo("DataManager", "finishReceiving");
        this.fileReceiving = false;
        // Both indices go back to zero, so the next receive starts at the first item of the first
        // group.
        this.currentProcessRemoteDataIndex.set(0);
        this.currentProcessRemoteItemIndex.set(0);
        saveRecentDragDropData();
        // The message carries the announced file count as arg1 and the received count as arg2.
        Message.obtain(this.uiHandler, 33, this.loadStatus, this.receivedCount).sendToTarget();
    }

    /**
     * Each call queues a separate writer, so several calls in quick succession queue several
     * writes.
     */
    public synchronized void saveRecentDragDropData() {
        // The write itself runs later on the shared executor, under this manager's lock.
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new RecentDragDropWriter(this));
    }

    // Messages on the worker thread need no handling here.
    @Override
    public void onHandleMessage(Message message) {
    }

    /**
     * Watches the item's current URI once it is processed, and otherwise the URI of its original
     * clip item; a null URI is only logged.
     */
    public void addDataObserver(DragData dragData, DragDropItem dragItem) {
        Uri uri;
        AppLog.logInfo("DataManager", "addDataObserver");
        // A processed item may already point at its media copy, so its current URI is the file to
        // follow.
        if (dragItem.processed) {
            uri = dragItem.clipItem.getUri();
        } else {
            uri = dragItem.oldClipDataItem.getUri();
        }
        if (uri == null) {
            AppLog.logWarn("DataManager", "addDataObserver, invalid url");
            return;
        }
        observeFile(dragData, dragItem, uri);
    }

    /**
     * Finds a file first through the provider's _data column, and otherwise through the link
     * behind an opened read descriptor under /proc/self/fd, accepted only when it is a regular
     * file. The item then joins the URI's existing observer, or a new one is created and
     * registered, and watching is started either way.
     */
    public final void observeFile(DragData dragData, DragDropItem dragItem, Uri uri) {
        String dataPath = ClipDataUtils.queryColumn(this.context, uri, "_data");
        File file = null;
        if (!TextUtils.isEmpty(dataPath)) {
            file = new File(dataPath);
        } else {
            // Resolve the real path of the file behind the opened descriptor.
            Context context = this.context;
            if (context != null && context.getContentResolver() != null && uri != null) {
                String error = null;
                // try-with-resources closes the descriptor once the link has been read, and the
                // resolved path stays usable after that.
                try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
                    if (descriptor != null && descriptor.getFileDescriptor() != null) {
                        String linkPath = Os.readlink("/proc/self/fd/" + descriptor.getFd());
                        // Os.stat checks the target path, so a directory or special file leaves
                        // file null.
                        if (linkPath != null && !linkPath.equals("") && OsConstants.S_ISREG(Os.stat(linkPath).st_mode)) {
                            AppLog.logInfo("CommonUtil", "getFile" + linkPath);
                            file = new File(linkPath);
                        }
                    }
                } catch (FileNotFoundException e) {
                    error = "getFile error, file not found.";
                } catch (IOException e) {
                    error = "getFile error, IO exception.";
                } catch (SecurityException e) {
                    error = "getFile error SecurityException";
                } catch (ErrnoException e) {
                    error = "getFile error, ErrnoException.";
                } catch (Exception e) {
                    error = "getFile error common exception.";
                }
                // Any caught error discards whatever was resolved and leads to the file-null log
                // below.
                if (error != null) {
                    AppLog.logError("CommonUtil", error);
                    file = null;
                }
            }
        }
        if (file == null) {
            AppLog.logError("DataManager", "addDataObserver file is null");
            return;
        }
        DragFileObserver dragFileObserver = null;
        // A stored observer is reused even if it has already stopped, and its handled flag keeps
        // the value it had.
        if (this.fileObservers.containsKey(uri)) {
            AppLog.logDebug("DataManager", "addDataObserver, already in list");
            dragFileObserver = this.fileObservers.get(uri);
            dragFileObserver.itemDataMap.put(dragItem, dragData);
        } else {
            AppLog.logDebug("DataManager", "addDataObserver, new observer");
            dragFileObserver = new DragFileObserver(file, uri);
            dragFileObserver.itemDataMap.put(dragItem, dragData);
            this.fileObservers.put(uri, dragFileObserver);
        }
        dragFileObserver.startWatching();
    }

    /**
     * Copies the title, description, URL and app name extras into a new LinkInfo on the item.
     * Remote items carry the thumbnail and app icon as encoded strings that are decoded here,
     * while local items carry them as parcelable extras.
     */
    public final void parseLinkUrlItem(DragDropItem dragItem, boolean z) {
        if (dragItem.clipItem == null) {
            AppLog.logError("DataManager", "parseLinkUrlItem error, the given item is invalid.");
            return;
        }
        Intent intent = dragItem.clipItem.getIntent();
        if (intent == null) {
            AppLog.logError("DataManager", "parseLinkUrlItem error, the given item's intent is null.");
            return;
        }
        String intentString = ClipDataUtils.getStringExtra(intent, "Title");
        String intentString2 = ClipDataUtils.getStringExtra(intent, "Description");
        String intentString3 = ClipDataUtils.getStringExtra(intent, "LinkUrl");
        String intentString4 = ClipDataUtils.getStringExtra(intent, "AppName");
        LinkInfo dragLinkInfo = new LinkInfo();
        dragLinkInfo.title = intentString;
        dragLinkInfo.description = intentString2;
        dragLinkInfo.url = intentString3;
        dragLinkInfo.appName = intentString4;
        dragItem.linkInfo = dragLinkInfo;
        // The references receive the decode results from the ifPresent callbacks, so a failed or
        // empty decode leaves the bitmap null.
        AtomicReference atomicReference = new AtomicReference();
        AtomicReference atomicReference2 = new AtomicReference();
        if (z) {
            AppLog.logInfo("DataManager", "parseLinkUrlItem from remote drag drop");
            DragDropUtil.decodeBitmapFromString(ClipDataUtils.getStringExtra(intent, "ThumbData")).ifPresent(atomicReference::set);
            DragDropUtil.decodeBitmapFromString(ClipDataUtils.getStringExtra(intent, "AppIcon")).ifPresent(atomicReference2::set);
        } else {
            AppLog.logInfo("DataManager", "parseLinkUrlItem from local drag drop");
            atomicReference.set(ClipDataUtils.getParcelableExtra(intent, "ThumbData"));
            atomicReference2.set(ClipDataUtils.getParcelableExtra(intent, "AppIcon"));
        }
        dragLinkInfo.thumbData = (Bitmap) atomicReference.get();
        dragLinkInfo.appIcon = (Bitmap) atomicReference2.get();
    }

    /**
     * For each item, a media URI is kept, named, registered and watched; a directory gets a marker
     * intent and is done; text is turned into a media file; and any other non-empty URI is copied
     * into a new media file, or reuses an earlier copy whose source is unchanged. Items with no
     * HTML, text or URI are marked processed, and type-1 groups are then merged into the combined
     * group.
     */
    public final void processDataItemFiles(DragData dragData) {
        int itemCount = dragData.getItemCount();
        for (int i3 = 0; i3 < itemCount; i3++) {
            DragDropItem item = dragData.getItem(i3);
            AppLog.logInfo("DataManager", "processDataItemFile");
            if (item == null || item.clipItem == null) {
                AppLog.logError("DataManager", "Convert to local item error, the given item is null.");
                continue;
            }
            Uri uri = item.clipItem.getUri();
            // Media URIs need no copy, so the item is marked processed right away and watched at
            // its own URI.
            if (TipsUtils.isMediaUri(uri)) {
                AppLog.logInfo("DataManager", "processDataItemFile : media uri no need to convert.");
                item.fileName = DragDropUtil.getFileName(uri);
                item.setProcessed(true);
                this.dragFileManager.addUriItem(uri, item);
                addDataObserver(dragData, item);
                continue;
            }
            // Directory items are marked with a filemanagerdir intent and receive no observer.
            if (DragDropUtil.isFileDir(item)) {
                Intent intent = new Intent();
                intent.setType("filemanagerdir");
                item.setIntent(intent);
                item.fileName = DragDropUtil.getFileName(uri);
                dragData.refreshDescription();
                item.setProcessed(true);
                continue;
            }
            if (this.dragFileManager == null) {
                AppLog.logError("DataManager", "processDataItemFile convertItemUriToMediaUri error, the drag file manager is null.");
                continue;
            }
            // The URI check below uses the URI read before text conversion.
            if (item.clipItem.getText() != null) {
                this.dragFileManager.convertTextToMediaFile(dragData, item);
            }
            if (!DragDropUtil.isUriEmpty(uri)) {
                DragFileManager fileManager = this.dragFileManager;
                AppLog.logInfo("DragFileManager", "convertItemUriToMediaUri");
                if (uri == null || item.clipItem == null) {
                    AppLog.logError("DragFileManager", "convertItemUriToMediaUri error, the given parameters occur null.");
                } else if (DragDropUtil.isUriEmpty(uri)) {
                    AppLog.logError("DragFileManager", "convertItemUriToMediaUri error, the uri is empty.");
                } else {
                    DataManager dataManager = DragDropManager.InstanceHolder.instance.dataManager;
                    // A copy is reused only when both a recorded name and a recorded timestamp
                    // exist for the source URI and its current modification time equals the
                    // recorded one; a file edited after its first copy therefore gets a fresh
                    // copy.
                    if (fileManager.uriNames.containsKey(uri.toString()) && fileManager.uriTimestamps.containsKey(uri.toString())
                            && ClipDataUtils.getLastModified(fileManager.context, uri) == fileManager.uriTimestamps.get(uri.toString()).longValue()) {
                        AppLog.logInfo("DragFileManager", "uri has been converted and file mod-time no change, update converted uri");
                        Uri convertedUri = Uri.parse(fileManager.uriNames.get(uri.toString()));
                        item.setUri(convertedUri);
                        fileManager.addUriItem(convertedUri, item);
                        // The file name is taken from the first item registered under the
                        // converted URI.
                        List<DragDropItem> list = fileManager.itemsByUri.get(convertedUri.toString());
                        if (list != null && !list.isEmpty()) {
                            item.fileName = list.get(0).fileName;
                        }
                        dragData.refreshDescription();
                        if (!fileManager.itemsByUri.containsKey(convertedUri.toString())) {
                            AppLog.logError("DragFileManager", "onUriItemProcessFinish error, the mUriItemsMap does not contain uri.");
                        } else {
                            List<DragDropItem> matchedItems = fileManager.itemsByUri.get(convertedUri.toString());
                            if (matchedItems == null || matchedItems.isEmpty()) {
                                AppLog.logError("DragFileManager", "onUriItemProcessFinish error, the matched item list is null or empty.");
                            } else {
                                DragDropItem firstItem = matchedItems.get(0);
                                if (firstItem == null) {
                                    AppLog.logError("DragFileManager", "onUriItemProcessFinish error, the first item or the target item is null.");
                                } else if (firstItem.processed) {
                                    AppLog.logInfo("DragFileManager", "onUriItemProcessFinish, the first item was processed, directly onItemProcessFinish");
                                    item.setProcessed(true);
                                    Message.obtain(fileManager.resultHandler, 103).sendToTarget();
                                } else {
                                    AppLog.logInfo("DragFileManager", "onUriItemProcessFinish, the first item was not processed, wait for the first item.");
                                }
                            }
                        }
                        dataManager.addDataObserver(dragData, item);
                    } else {
                        // A new unique name yields a new media URI. The item is pointed at it,
                        // registered and watched before ProcessUriTask copies the content in the
                        // background.
                        String fileName = fileManager.uniqueFileName(DragDropUtil.getFileName(uri));
                        Optional<Uri> optional = ClipDataUtils.createMediaFileUri(fileManager.context, fileManager.cacheDir, fileName);
                        if (optional.isPresent()) {
                            Uri mediaUri = optional.get();
                            item.setUri(mediaUri);
                            fileManager.addUriItem(mediaUri, item);
                            item.fileName = fileName;
                            dragData.refreshDescription();
                            // Recording the source-to-copy mapping and the source's modification
                            // time lets a later drag of the same unchanged source reuse this copy.
                            fileManager.uriNames.put(uri.toString(), mediaUri.toString());
                            fileManager.uriTimestamps.put(uri.toString(), ClipDataUtils.getLastModified(fileManager.context, uri));
                            dataManager.addDataObserver(dragData, item);
                            SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new ProcessUriTask(fileManager, uri, item, fileName, dragData));
                        } else {
                            // When no media URI can be created, the item keeps its original URI.
                            AppLog.logError("DragFileManager", "genMediaFileUri error, return origin uri");
                        }
                    }
                }
            }
            // Checks the item's current clip fields, after any conversion above.
            if (item.clipItem.getHtmlText() == null && item.clipItem.getText() == null && item.clipItem.getUri() == null) {
                AppLog.logInfo("DataManager", "Does not need to process file, just set item processed true.");
                item.setProcessed(true);
            }
        }
        // Only type-1 groups are merged here; other types reach the combined group through other
        // paths or not at all.
        if (dragData.type == 1) {
            combineIntoOneDragDropData(dragData);
        }
    }

    /**
     * Moves watching from uri to uri2 on the given file. The old observer is stopped and dropped
     * and its item map, if any, is carried over to the new one, while the given item is added only
     * when there was no old observer.
     */
    public final void replaceDataObserver(DragDropItem dragItem, File file, DragData dragData, Uri uri, Uri uri2) {
        DragFileObserver dragFileObserver;
        DragFileObserver dragFileObserver2;
        HashMap<DragDropItem, DragData> hashMap = null;
        if (this.fileObservers.containsKey(uri)) {
            this.fileObservers.get(uri).stopWatching();
            hashMap = this.fileObservers.get(uri).itemDataMap;
            this.fileObservers.remove(uri);
        }
        DragFileObserver dragFileObserver3 = new DragFileObserver(file, uri2);
        this.fileObservers.put(uri2, dragFileObserver3);
        if (hashMap != null) {
            dragFileObserver2 = dragFileObserver3;
            dragFileObserver2.itemDataMap = hashMap;
            dragFileObserver = dragFileObserver2;
        } else {
            dragFileObserver3.itemDataMap.put(dragItem, dragData);
            dragFileObserver = dragFileObserver3;
        }
        dragFileObserver.startWatching();
    }

    /**
     * Fills in the MIME type and display name from the resolver, and the duration only for type-2
     * items.
     */
    public final void updateItemFileInfo(DragDropItem dragItem, Uri uri) {
        dragItem.mimeType = ClipDataUtils.getMimeType(this.context, uri);
        dragItem.fileName = ClipDataUtils.queryColumn(this.context, uri, "_display_name");
        if (dragItem.type == 2) {
            dragItem.duration = ClipDataUtils.getVideoDuration(this.context, uri);
        }
    }

    /**
     * Sets the item type from its contents. Type-2 items queue a duration query on the worker
     * thread and become type 3 unless their extension is in DragDropUtil.streamVideoExtensions;
     * items other than types 1 and 2 get an icon resource, and items with a link URL get a
     * LinkInfo built from local extras.
     */
    public final void updateDataItem(DragDropItem dragItem) {
        if (dragItem == null || dragItem.clipItem == null) {
            AppLog.logDebug("DataManager", "updateDataItem fail, invalid object");
            return;
        }
        int dataItemType = DragDropUtil.getDataItemType(dragItem);
        dragItem.type = dataItemType;
        if (dataItemType == 2) {
            AppLog.logDebug("DataManager", "handle video file.");
            // The query is queued before the type check below, so it also runs for items that end
            // up as type 3.
            this.workHandler.post(new VideoDurationQuery(this, dragItem));
            Uri uri = dragItem.clipItem.getUri();
            AppLog.logInfo("DragDropUtil", "canGetFirstFrameVideoType");
            String mimeType = DragDropUtil.getFileExtension(uri);
            if (!DragDropUtil.streamVideoExtensions.contains(mimeType)) {
                AppLog.logDebug("DataManager", "updateDataItem, as video file");
                dragItem.type = 3;
            }
        }
        int i2 = dragItem.type;
        if (!(i2 == 1 || i2 == 2)) {
            AppLog.logDebug("DataManager", "updateDataItem, as none image and video");
            dragItem.iconResId = DragDropUtil.getIconResourceId(dragItem);
        }
        if (DragDropUtil.hasLinkUrl(dragItem)) {
            AppLog.logDebug("DataManager", "updateDataItem, as the item has url");
            parseLinkUrlItem(dragItem, false);
        }
    }

    /**
     * For type-1 groups, an item intent that is neither a pure typed card nor a valid link is
     * removed before classification. For type-2 groups, each item is registered under its URI and
     * watched unless the URI is a directory; an item without a URI has the path in its
     * hw_drag_drop_text_file extra watched instead, and each of these items is then marked
     * processed.
     */
    public final void updateDataItems(DragData dragData) {
        Uri uri;
        if (dragData == null) {
            AppLog.logError("DataManager", "updateDataItems error, the drag drop data is null.");
            return;
        }
        int itemCount = dragData.getItemCount();
        for (int i2 = 0; i2 < itemCount; i2++) {
            DragDropItem item = dragData.getItem(i2);
            if (dragData.type == 1) {
                if (item == null || item.clipItem == null) {
                    AppLog.logError("DragDropUtil", "checkAndInterceptItemIntent error, the item is null.");
                } else {
                    Intent itemIntent = item.clipItem.getIntent();
                    if (itemIntent == null) {
                        AppLog.logInfo("DragDropUtil", "checkAndInterceptItemIntent does not need, the item intent is null.");
                    } else if (item.clipItem.getText() == null && item.clipItem.getHtmlText() == null
                            && item.clipItem.getUri() == null && DragDropUtil.isTypeFlagSet(itemIntent)) {
                        AppLog.logInfo("DragDropUtil", "checkAndInterceptItemIntent return, the pure card intent has checked before.");
                    } else if (DragDropUtil.isValidLinkIntent(itemIntent, false)) {
                        AppLog.logInfo("DragDropUtil", "checkAndInterceptItemIntent return, the item intent or link url is valid.");
                    } else {
                        AppLog.logInfo("DragDropUtil", "checkAndInterceptItemIntent, the item intent is invalid and will be intercepted.");
                        // Removing the intent changes the group's contents, so the description is
                        // rebuilt right away.
                        item.setIntent(null);
                        dragData.refreshDescription();
                    }
                }
            }
            // getItem may return null here; updateDataItem logs and returns for a null item.
            updateDataItem(item);
            if (dragData.type == 2 && item != null && item.clipItem != null) {
                if (item.clipItem.getUri() != null) {
                    uri = item.clipItem.getUri();
                } else {
                    uri = null;
                }
                // Registers the text-file path from the extras under the file manager before the
                // URI branch below.
                updateItemUriState(item);
                if (DragDropUtil.isUriEmpty(uri)) {
                    Intent intent = item.clipItem.getIntent();
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            // Only a non-empty String value is parsed and watched; values of any
                            // other type are ignored.
                            Object obj = extras.get("hw_drag_drop_text_file");
                            if (obj instanceof String) {
                                String str = (String) obj;
                                if (!TextUtils.isEmpty(str)) {
                                    Uri parse = Uri.parse(str);
                                    if (parse == null) {
                                        AppLog.logWarn("DataManager", "addDataObserver, dragDropData or item or uri is null");
                                    } else {
                                        observeFile(dragData, item, parse);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    DragFileManager dragFileManager = this.dragFileManager;
                    if (dragFileManager != null) {
                        dragFileManager.addUriItem(uri, item);
                    }
                    updateItemFileInfo(item, uri);
                    // Among URI items here, only non-directories get a file observer.
                    if (!ClipDataUtils.isDirectoryUri(this.context, uri)) {
                        observeFile(dragData, item, uri);
                    }
                }
                // Each type-2 item with a clip item is marked processed whether or not an observer
                // could be attached.
                item.setProcessed(true);
            }
        }
    }

    /**
     * Registers the item under the URI stored as a String in the hw_drag_drop_text_file extra, and
     * does nothing when there is no intent, no extras or no such String.
     */
    public final void updateItemUriState(DragDropItem dragItem) {
        if (dragItem.clipItem == null) {
            AppLog.logError("DataManager", "the item is null or empty, updateItemUriState failed.");
            return;
        }
        if (dragItem.clipItem.getIntent() != null && ClipDataUtils.getExtras(dragItem.clipItem.getIntent()) != null) {
            Bundle bundle = ClipDataUtils.getExtras(dragItem.clipItem.getIntent());
            Object obj = bundle.get("hw_drag_drop_text_file");
            if (obj instanceof String) {
                this.dragFileManager.addUriItem(Uri.parse((String) obj), dragItem);
            }
        }
    }
}
