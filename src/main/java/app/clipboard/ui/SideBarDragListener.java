/*
 * Drag listener for the side bar that keeps the manager's isRemoveSideBar flag in step with each
 * drag and drives its handler. Entering either queues showRunnable for 500 ms or sends message 47,
 * and exiting removes that queued runnable. A drop while the runnable is still queued counts as a
 * revoke. The flag is reset at both the start and the end of every drag. The method returns true
 * for every event except a null event and the two early exits on drop.
 */
package app.clipboard.ui;

import android.os.Message;
import android.view.DragEvent;
import android.view.View;

import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.log.AppLog;

/**
 * 处理侧边栏的拖拽事件
 *
 */
public final class SideBarDragListener implements View.OnDragListener {
    public final SideBarManager sideBarManager;

    public SideBarDragListener(SideBarManager sideBarManager) {
        this.sideBarManager = sideBarManager;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // A null event is logged and refused, and no drag state changes.
        if (event == null) {
            AppLog.logError("SideBarManager", "hasHandleSideBarOnDrag error, dragEvent is null.");
            return false;
        }
        int action = event.getAction();
        AppLog.logDebug("SideBarManager", "hasHandleSideBarOnDrag action: " + action + ", mIsRemoveSideBar: "
                + sideBarManager.isRemoveSideBar + ", mIsExpandViewAnimEnd: " + sideBarManager.isExpandViewAnimEnd);
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                sideBarManager.isRemoveSideBar = false;
                break;
            case DragEvent.ACTION_DROP:
                // A queued runnable means the drop came less than 500 ms after entering, so the
                // pending show is removed, message 48 is sent with FALSE, revoke 0 is reported and
                // the drop is refused.
                if (sideBarManager.handler.hasCallbacks(sideBarManager.showRunnable)) {
                    AppLog.logInfo("SideBarManager", "If side bar receive drop event, cancel revoke drop.");
                    sideBarManager.handler.removeCallbacks(sideBarManager.showRunnable);
                    UiUtil.initialized = false;
                    Message.obtain(sideBarManager.handler, 48, Boolean.FALSE).sendToTarget();
                    ReportUtil.reportRevoke(0);
                    return false;
                }
                // Otherwise the drop is accepted, and reported as revoke 1, only when remove mode
                // is on and the expand view animation has ended.
                if (!sideBarManager.isRemoveSideBar || !sideBarManager.isExpandViewAnimEnd) {
                    return false;
                }
                ReportUtil.reportRevoke(1);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // handleDragEnded runs while isRemoveSideBar still holds this drag's value; the
                // flag is reset only after that call.
                sideBarManager.handleDragEnded();
                sideBarManager.isRemoveSideBar = false;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // In remove mode, message 47 carries 5 on enter and 6 on exit.
                if (sideBarManager.isRemoveSideBar) {
                    Message.obtain(sideBarManager.handler, 47, 5).sendToTarget();
                } else {
                    sideBarManager.handler.postDelayed(sideBarManager.showRunnable, 500L);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (sideBarManager.handler.hasCallbacks(sideBarManager.showRunnable)) {
                    sideBarManager.handler.removeCallbacks(sideBarManager.showRunnable);
                }
                if (sideBarManager.isRemoveSideBar) {
                    Message.obtain(sideBarManager.handler, 47, 6).sendToTarget();
                }
                break;
            default:
                AppLog.logDebug("SideBarManager", "unexpected default switch.");
                break;
        }
        return true;
    }
}
