/*
 * Closes the expand view when a touch lands outside its content area while the view is visible and
 * opaque. The content area is the content width and height shifted by the window's extend padding.
 * A touch outside that area, or an ACTION_OUTSIDE event, counts as outside unless it lies near the
 * bottom, left or right screen edge. An outside touch records the exit time, dismisses dialogs,
 * restores the float view and consumes the event. Every other touch, and any touch while the view
 * is closing, returns false.
 */
package app.clipboard.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.log.AppLog;
import app.drag.UiUtil;

/**
 * This class is used to deal with the touch event outside expand view window.
 *
 */
public final class ExpandWindowOutsideTouchListener implements View.OnTouchListener {
    public final ExpandViewManager manager;

    public ExpandWindowOutsideTouchListener(ExpandViewManager expandViewManager) {
        manager = expandViewManager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AppLog.logInfo("ExpandViewManager", "dispatchTouchEvent");
        if (manager.isClosing()) {
            AppLog.logDebug("ExpandViewManager", "ExpandView is closing");
        } else {
            Context context = manager.context;
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            int padding = UiUtil.getExpandViewWindowExtend(context);
            // Rect.contains excludes the right and bottom edges. With padding 24, width 300 and
            // height 400, the area covers x 24 to 323 and y 24 to 423, so a touch at x 10 is
            // outside.
            if ((!new Rect(padding, padding, UiUtil.getExpandContentViewWidth(context) + padding,
                    UiUtil.getExpandContentViewHeight(context) + padding).contains(x, y)
                    || motionEvent.getActionMasked() == MotionEvent.ACTION_OUTSIDE) && manager.isVisibleAndOpaque()) {
                Context expandContext = manager.context;
                // Touches close to the screen edges are not treated as clicks outside.
                boolean isNearEdge = motionEvent.getRawY() + UiUtil.dpToPx(18) > UiUtil.getScreenHeight(expandContext)
                        || motionEvent.getRawX() < UiUtil.dpToPx(16)
                        || motionEvent.getRawX() + UiUtil.dpToPx(16) > UiUtil.getScreenWidth(expandContext);
                // The margins are 18 dp at the bottom and 16 dp at each side, measured in raw
                // screen coordinates rather than view coordinates.
                if (!isNearEdge) {
                    AppLog.logInfo("ExpandViewManager", "Click outside");
                    // exitTimestamp is set before the dialogs are dismissed and the UI is torn
                    // down; returning true consumes the touch.
                    manager.exitTimestamp = System.currentTimeMillis();
                    manager.dismissDialogs();
                    manager.destroyUIAndShowFloatView();
                    return true;
                }
            }
        }
        return false;
    }
}
