/*
 * Exposes the drag-and-drop manager to other processes through the ContentProvider call method
 * only, while the query, insert, update, delete and type overrides return null or 0. Each method
 * name picks a branch that reads arguments from the bundle, sets fields on the DragDropManager
 * singleton or posts work to its work or UI handler, and some branches answer with a result
 * bundle. Branches that break out of the switch end in the base class call, and unknown names
 * return null. Work is handed to handlers rather than done in the calling thread, so a result of 1
 * means the work was queued, not finished.
 */
package com.huawei.dragdrop.provider;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.handler.WeakHandler;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.CloseDragDropTask;
import app.dragdrop.manager.DeleteGroupsTask;
import app.clipboard.ui.ExpandViewManager;
import app.drag.ReportUtil;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.sync.SyncTaskExecutor;
import app.dragdrop.data.DragData;

import java.util.ArrayList;
import java.util.Iterator;

public class DragDropProvider extends ContentProvider {
    private static final String TAG = "DragDropProvider";

    @Override
    public boolean onCreate() {
        // No setup is needed because call reads the manager singleton at the moment each request
        // arrives.
        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // Queries are not supported, so callers always get a null cursor; the other data methods
        // below likewise return null or 0.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method,
                       String arg,
                       Bundle bundle) {
        // Read on every call so each branch sees the manager's current handlers and fields.
        DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
        AppLog.logInfo(TAG, "call methods: " + method);
        Bundle bundleResult = null;
        switch (method) {
            case "OnPrimaryClipChanged":
                bundleResult = new Bundle();
                AppLog.logInfo(TAG, "onPrimaryClipChanged.");
                // A null bundle is handled like a missing ClipData, so both reach the result 0
                // reply below.
                ClipData clipData = bundle == null ? null : (ClipData) bundle.getParcelable("history_clipboard_data");
                if (clipData == null) {
                    AppLog.logWarn(TAG, "add clip data failed, the clip data is null.");
                    bundleResult.putInt("clipboard_history_syn_result", 0);
                    return bundleResult;
                }
                AppLog.logInfo("DragDropManager", "addHistoryClipboardData.");
                // The clip travels as the obj of message code 106 on the work handler, so history
                // insertion happens on that handler's thread; the result of 1 is written before
                // that work runs.
                Message.obtain(dragDropManager.workHandler, 106, clipData).sendToTarget();
                bundleResult.putInt("clipboard_history_syn_result", 1);
                return bundleResult;
            case "setCallByOthers":
                AppLog.logInfo(TAG, "setCallByOthers");
                // Only the flag changes here; the branch then ends in the base class call after
                // the switch.
                dragDropManager.callByOthers = true;
                break;
            case "showDragDrop":
                AppLog.logInfo(TAG, "showDragDrop");
                if (bundle == null) {
                    AppLog.logInfo(TAG, "bundle is null");
                    break;
                }
                // A missing key defaults to 0, and only 1 and 2 act; any other value just breaks
                // out.
                int pcCallShelfType = bundle.getInt("trigger_hw_drag_drop_type", 0);
                if (pcCallShelfType == 1 || pcCallShelfType == 2) {
                    AppLog.logInfo(TAG,
                            "dragdrop is open by others, the type is ",
                            pcCallShelfType);
                    // type 2 is reported as entrance 3, type 1 as entrance 2
                    int pcDragName = pcCallShelfType != 2 ? 2 : 3;
                    ReportUtil.reportEntrance(pcDragName, ClipDataUtils.isKeyguardLocked(getContext()));
                    // With no UI handler the flag is still set but neither message is sent;
                    // otherwise message 53 is queued before the flag is set and 108 after it.
                    WeakHandler mainHandler = dragDropManager.uiHandler;
                    if (mainHandler != null) {
                        Message.obtain(mainHandler, 53).sendToTarget();
                    }
                    dragDropManager.callByOthers = true;
                    if (mainHandler != null) {
                        Message.obtain(mainHandler, 108).sendToTarget();
                    }
                }
                break;
            case "closeDragDrop":
                AppLog.logInfo(TAG, "close drag drop");
                AppLog.logInfo("DragDropManager", "confirmCloseDragDrop");
                // The close task and message 110 go to the same UI handler, the task first, so it
                // is queued ahead of the message; with no handler nothing is closed.
                Handler handler = dragDropManager.uiHandler;
                if (handler != null) {
                    handler.post(new CloseDragDropTask(dragDropManager));
                    Message.obtain(dragDropManager.uiHandler, 110).sendToTarget();
                }
                break;
            case "setNeedShowGuidance":
                AppLog.logInfo(TAG, "setNeedShowGuidance");
                if (bundle == null) {
                    AppLog.warnTagged(TAG, "bundle is null");
                    break;
                }
                // A missing key clears the flag, since the default is false.
                boolean state = bundle.getBoolean("guidance_state", false);
                dragDropManager.needShowGuidance = state;
                break;
            case "deleteAllHistoryClipData":
                Bundle bundleDelete = new Bundle();
                // Starts at 1 and drops to 0 when there is no expand view manager, no expand view
                // or no UI handler; 1 only means the clearing was posted.
                int result = 1;
                ExpandViewManager expandViewManager = dragDropManager.expandViewManager;
                if (expandViewManager != null) {
                    Handler deleteHandler = dragDropManager.uiHandler;
                    if (expandViewManager.expandView != null && deleteHandler != null) {
                        deleteHandler.post(() -> {
                            // Taken before clearing, so the refresh and sync run only when entries
                            // existed; for example 3 groups give size 3 and a refresh, 0 groups
                            // skip both.
                            int size = dragDropManager.dataManager.historyClipDataGroups.size();
                            // The removed groups' cache files go with them.
                            SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new DeleteGroupsTask(dragDropManager.dragFileManager,
                                new ArrayList<>(dragDropManager.dataManager.historyClipDataGroups)));
                            // clear every history entry, then refresh only if something was removed
                            Iterator<DragData> iterator = dragDropManager.dataManager.historyClipDataGroups.iterator();
                            while (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                            if (size > 0) {
                                expandViewManager.updateHistoryClipboardRecyclerView();
                                dragDropManager.dataManager.syncClipboardDatasToDps();
                            }
                        });
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
                bundleDelete.putInt("clipboard_history_delete_result", result);
                return bundleDelete;
            // Unknown names get null without reaching the base class.
            default:
                AppLog.logInfo(TAG, "call nothing");
                return null;
        }
        // Reached by setCallByOthers, showDragDrop, closeDragDrop and setNeedShowGuidance after
        // their break; the base ContentProvider call returns null.
        return super.call(method, arg, bundle);
    }
}
