/*
 * Drag listener for the expanded view that drives ExpandViewManager mostly by reading and writing
 * its fields directly, so each event leaves state that later events and manager code depend on. A
 * start raises the manager's and DragDropManager's in-progress flags and resets the start point;
 * location events record the first and latest coordinates. A drop or end restores the background,
 * uses the distance moved to decide on multi-select, clears drag and revoke flags, and posts a
 * message to the manager's main handler. During a revoke drag, an exit schedules hideRunnable 100
 * ms ahead and a later enter cancels it; otherwise, exiting a drag this view started hides the
 * view.
 */
package app.clipboard.ui;

import android.os.Message;
import android.view.DragEvent;
import android.view.View;

import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;

/**
 * Handle drag expand View.
 *
 */
public final class ExpandDragListener implements View.OnDragListener {
    private static final String TAG = "ExpandViewManager";

    private final ExpandViewManager manager;

    public ExpandDragListener(ExpandViewManager expandViewManager) {
        manager = expandViewManager;
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        ExpandViewManager manager = this.manager;
        int action = dragEvent.getAction();
        boolean isHandled = true;
        AppLog.logDebug(TAG, "hasHandleOnDrag action: " + action + ", eventX: " + dragEvent.getX() + ", eventY: "
                + dragEvent.getY() + " , mIsReceiveDragStart: " + manager.isReceiveDragStart);
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // This flag gates the exit handling below and is cleared again at the end of every
                // drop or end.
                manager.isReceiveDragStart = true;
                manager.exitTimestamp = System.currentTimeMillis();
                AppLog.logDebug(TAG, "handleOnDragStarted");
                DragDropManager.InstanceHolder.instance.isDragInProgress = true;
                if (!manager.hasStartDrag) {
                    // Clip items are locked only when the drag did not start here; the lock is
                    // released at ACTION_DRAG_ENDED when UiUtil.initialized is still set.
                    manager.setClipItemTouchLock(true);
                }
                // If this static flag is false when the drag ends, the end handler detaches the
                // expand view instead of refreshing it.
                UiUtil.initialized = true;
                manager.backgroundWindowView.setVisibility(View.GONE);
                // -1 means no location has been seen yet, so the first ACTION_DRAG_LOCATION
                // records the start point.
                manager.dragStartX = -1.0F;
                manager.dragStartY = -1.0F;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (manager.dragStartX == -1.0F) {
                    manager.dragStartX = dragEvent.getX();
                    manager.dragStartY = dragEvent.getY();
                }
                manager.dragLastX = dragEvent.getX();
                manager.dragLastY = dragEvent.getY();
                break;
            case DragEvent.ACTION_DROP:
                // While hideAnimator runs, the drop is refused: returning false from ACTION_DROP
                // tells the system the data was not accepted, and revoke 0 is reported.
                if (manager.hideAnimator.isPresent() && manager.hideAnimator.get().isRunning()) {
                    ReportUtil.reportRevoke(0);
                    isHandled = false;
                    break;
                }
                // a drop without a running animator is handled like the drag end
            case DragEvent.ACTION_DRAG_ENDED:
                AppLog.logDebug(TAG, "handleOnDragEnded");
                // The background window hidden at drag start becomes visible again. The active
                // adapter (clipboard, first-view data or group) restores its thumbnail alpha.
                manager.backgroundWindowView.setVisibility(View.VISIBLE);
                (manager.isClipboardMode ? manager.clipboardAdapter : manager.isFirstView() ? manager.dataAdapter : manager.groupAdapter).restoreThumbAlpha();
                // A drag that stayed within touch slop of its first location counts as a press.
                // The active list (clipboard, recent or detail) then enters multi-select with the
                // dragged group selected.
                boolean isMoved = Math.abs(manager.dragStartX - manager.dragLastX) > manager.touchSlop
                        || Math.abs(manager.dragStartY - manager.dragLastY) > manager.touchSlop;
                // Example: with touchSlop 8, a start of (100, 200) and a last point of (105, 196)
                // move 5 and 4, so the drag counts as a press.
                if (!isMoved) {
                    AppLog.logInfo(TAG, "drag end and enter multi");
                    // Multi-select starts only when the data adapter is not already selecting and,
                    // in clipboard mode, neither is the clipboard adapter. The dragged item, if
                    // any, is added before enterMultiSelect(0).
                    if (!manager.dataAdapter.selectMode) {
                        boolean isFilterMode = manager.isClipboardMode;
                        if (!isFilterMode || !manager.clipboardAdapter.selectMode) {
                            ClipExpandAdapter adapter;
                            if (isFilterMode) {
                                adapter = manager.clipboardAdapter;
                            } else if (manager.isFirstView()) {
                                adapter = manager.dataAdapter;
                            } else {
                                adapter = manager.groupAdapter;
                            }
                            if (adapter.draggedItem != null) {
                                adapter.addSelectedItem(adapter.draggedItem);
                            }
                            manager.enterMultiSelect(0);
                        }
                    }
                }
                // ACTION_DROP falls through and the system still delivers ACTION_DRAG_ENDED, so an
                // accepted drop of this view's own drag reaches this block twice. The drop reports
                // revoke 1; the end reports revoke 0, clears hasStartDrag and resets ReportUtil's
                // counters.
                if (manager.hasStartDrag) {
                    if (action == DragEvent.ACTION_DROP) {
                        ReportUtil.reportRevoke(1);
                    }
                    if (action == DragEvent.ACTION_DRAG_ENDED) {
                        manager.hasStartDrag = false;
                        DragDropManager.InstanceHolder.instance.isDragInProgress = false;
                        ReportUtil.reportRevoke(0);
                        ReportUtil.sReported = false;
                        ReportUtil.sRevokeCount = 0;
                    }
                }
                if (action == DragEvent.ACTION_DRAG_ENDED) {
                    DragDropManager.InstanceHolder.instance.isDragInProgress = false;
                }
                // Ends a revoke drag by clearing the enter, leave and hide flags that the ENTERED
                // and EXITED cases maintain.
                if (manager.isRevokeDrag) {
                    manager.isRevokeDrag = false;
                    manager.isReceiveEnter = false;
                    manager.isDragLeaving = false;
                    manager.isHideAfterDrag = false;
                    manager.dragEvent = 5;
                }
                // The flag was set at drag start, so false here means other code cleared it during
                // the drag. The expand view is then removed and the flag set back.
                if (!UiUtil.initialized) {
                    AppLog.logInfo(TAG,
                            "If revoke is not triggered and drop on the side bar, removed the expand view and retain the float view side bar.");
                    UiUtil.initialized = true;
                    manager.detachExpandView();
                } else {
                    if (action == DragEvent.ACTION_DRAG_ENDED) {
                        AppLog.logDebug(TAG, "showExpandViewInDrag");
                        manager.updateItem();
                        manager.setClipItemTouchLock(false);
                    }
                    // A pending hide is sent as message 46 with FALSE and otherwise message 48
                    // with TRUE; both run on mainHandler after this callback returns.
                    if (manager.isPendingHide) {
                        Message.obtain(manager.mainHandler, 46, Boolean.FALSE).sendToTarget();
                        manager.isPendingHide = false;
                    } else {
                        Message.obtain(manager.mainHandler, 48, Boolean.TRUE).sendToTarget();
                    }
                }
                manager.isReceiveDragStart = false;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                AppLog.logDebug(TAG, "handleOnDragEntered, mIsRevokeDrag: " + manager.isRevokeDrag);
                // Outside a revoke drag, entering the view needs no handling.
                if (!manager.isRevokeDrag) {
                    break;
                }
                manager.isReceiveEnter = true;
                manager.isDragLeaving = false;
                manager.isHideAfterDrag = false;
                // Cancels the delayed hide posted by ACTION_DRAG_EXITED, so a drag that leaves and
                // returns within 100 ms keeps the view.
                if (manager.mainHandler.hasCallbacks(manager.hideRunnable)) {
                    manager.mainHandler.removeCallbacks(manager.hideRunnable);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Exits are ignored unless this view saw the start of the current drag.
                if (manager.isReceiveDragStart) {
                    AppLog.logDebug(TAG, "handleOnDragExited: has start drag: " + manager.hasStartDrag
                            + ", mIsRevokeDrag: " + manager.isRevokeDrag);
                    if (manager.isRevokeDrag) {
                        manager.isReceiveEnter = false;
                        manager.isDragLeaving = true;
                        AppLog.logInfo(TAG, "receive expand view exit and wait side bar exit, post hide runnable.");
                        manager.mainHandler.postDelayed(manager.hideRunnable, 100L);
                        break;
                    }
                    // Outside a revoke, leaving the view during a drag it started hides the view
                    // at once.
                    if (manager.hasStartDrag) {
                        manager.hideExpandViewInDrag();
                    }
                }
                break;
            default:
                break;
        }
        return isHandled;
    }
}
