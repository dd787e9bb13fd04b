package app.clipboard.ui;

import android.os.Message;
import android.view.DragEvent;
import android.view.View;

import app.drag.ReportUtil;
import app.drag.UiUtil;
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
                // Marks that this view saw the start. Exit events are ignored before this and
                // again after the drag ends.
                manager.isReceiveDragStart = true;
                manager.dragStartTime = System.currentTimeMillis();
                AppLog.logDebug(TAG, "handleOnDragStarted");
                manager.updateDragState(true);
                if (!manager.hasStartDrag) {
                    manager.prepareDrag();
                }
                // Set at the start of every drag. If it is false again at the end, the expand view
                // is removed and the side bar is kept.
                UiUtil.isRevokeTriggered = true;
                manager.contentView.setVisibility(View.GONE);
                // -1 means no location has arrived yet, so the first ACTION_DRAG_LOCATION records
                // the start point.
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
                // While the drag animator runs, returning false reports the drop as not accepted,
                // and the end handling waits for ACTION_DRAG_ENDED.
                if (manager.dragAnimator.isPresent() && manager.dragAnimator.get().isRunning()) {
                    ReportUtil.updateDragStatus(0);
                    isHandled = false;
                    break;
                }
                // a drop without a running animator is handled like the drag end
            case DragEvent.ACTION_DRAG_ENDED:
                // This block runs for a drop without a running animator and again for the end
                // event that follows it. Steps that must run once are therefore guarded by the
                // action.
                AppLog.logDebug(TAG, "handleOnDragEnded");
                manager.contentView.setVisibility(View.VISIBLE);
                manager.restoreViewState();
                // A drag that stayed within touch slop of its first location counts as a press.
                // The active adapter (filter, list or grid) then enters multi-select at its
                // selected position.
                boolean isMoved = Math.abs(manager.dragStartX - manager.dragLastX) > manager.touchSlop
                        || Math.abs(manager.dragStartY - manager.dragLastY) > manager.touchSlop;
                if (!isMoved) {
                    AppLog.logInfo(TAG, "drag end and enter multi");
                    if (!manager.dataAdapter.isMultiSelectMode) {
                        boolean isFilterMode = manager.isFilterMode;
                        if (!isFilterMode || !manager.filterAdapter.isMultiSelectMode) {
                            DataAdapter adapter;
                            if (isFilterMode) {
                                DataAdapter filterAdapter = manager.filterAdapter;
                                filterAdapter.enterMultiSelectMode(filterAdapter.selectedPosition);
                                adapter = manager.filterAdapter;
                            } else if (manager.isListMode()) {
                                DataAdapter dataAdapter = manager.dataAdapter;
                                dataAdapter.enterMultiSelectMode(dataAdapter.selectedPosition);
                                adapter = manager.dataAdapter;
                            } else {
                                GridDataAdapter gridAdapter = manager.gridAdapter;
                                gridAdapter.enterMultiSelectMode(gridAdapter.selectedPosition);
                                adapter = manager.gridAdapter;
                            }
                            adapter.refreshData();
                            manager.switchMode(0);
                        }
                    }
                }
                if (manager.hasStartDrag) {
                    // A drop only reports status 1. The end event clears the drag flag and the
                    // report counters.
                    if (action == DragEvent.ACTION_DROP) {
                        ReportUtil.updateDragStatus(1);
                    }
                    if (action == DragEvent.ACTION_DRAG_ENDED) {
                        manager.hasStartDrag = false;
                        manager.updateDragState(false);
                        ReportUtil.updateDragStatus(0);
                        ReportUtil.isDragReported = false;
                        ReportUtil.dragCount = 0;
                    }
                }
                if (manager.isRevokeDrag) {
                    manager.isRevokeDrag = false;
                    manager.isDragInExpandView = false;
                    manager.isExpandViewExited = false;
                    manager.isSideBarExited = false;
                    manager.revokeState = 5;
                }
                if (!UiUtil.isRevokeTriggered) {
                    AppLog.logInfo(TAG,
                            "If revoke is not triggered and drop on the side bar, removed the expand view and retain the float view side bar.");
                    UiUtil.isRevokeTriggered = true;
                    manager.removeExpandView();
                } else {
                    if (action == DragEvent.ACTION_DRAG_ENDED) {
                        AppLog.logDebug(TAG, "showExpandViewInDrag");
                        (manager.isFilterMode ? manager.filterAdapter
                                : manager.isListMode() ? manager.dataAdapter : manager.gridAdapter).refreshData();
                        manager.setInDrag(false);
                    }
                    // A pending hide is consumed here, so it is sent at most once per drag.
                    if (manager.isPendingHide) {
                        Message.obtain(manager.handler, 46, Boolean.FALSE).sendToTarget();
                        manager.isPendingHide = false;
                    } else {
                        Message.obtain(manager.handler, 48, Boolean.TRUE).sendToTarget();
                    }
                }
                // Cleared last, so an ACTION_DRAG_EXITED arriving after the drag no longer acts.
                manager.isReceiveDragStart = false;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                AppLog.logDebug(TAG, "handleOnDragEntered, mIsRevokeDrag: " + manager.isRevokeDrag);
                // Only a revoke drag tracks entry, and re-entering cancels the hide that was
                // posted on exit.
                if (!manager.isRevokeDrag) {
                    break;
                }
                manager.isDragInExpandView = true;
                manager.isExpandViewExited = false;
                manager.isSideBarExited = false;
                if (manager.handler.hasCallbacks(manager.hideRunnable)) {
                    manager.handler.removeCallbacks(manager.hideRunnable);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (manager.isReceiveDragStart) {
                    AppLog.logDebug(TAG, "handleOnDragExited: has start drag: " + manager.hasStartDrag
                            + ", mIsRevokeDrag: " + manager.isRevokeDrag);
                    if (manager.isRevokeDrag) {
                        manager.isDragInExpandView = false;
                        manager.isExpandViewExited = true;
                        AppLog.logInfo(TAG, "receive expand view exit and wait side bar exit, post hide runnable.");
                        // The 100 ms delay gives a re-entry time to cancel the hide.
                        manager.handler.postDelayed(manager.hideRunnable, 100L);
                        break;
                    }
                    if (manager.hasStartDrag) {
                        manager.onDragExitExpandView();
                    }
                }
                break;
            default:
                break;
        }
        return isHandled;
    }
}
