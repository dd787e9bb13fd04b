/*
 * Reapplies the manager's float view layout parameters to its window through
 * UiUtil.updateViewLayoutSafely, reading all three fields when run executes.
 */
package app.clipboard.ui;

import app.drag.UiUtil;

public class ViewLayoutRunnable implements Runnable {
    public final FloatUiManager manager;

    public ViewLayoutRunnable(FloatUiManager mFloatUiManager) {
        manager = mFloatUiManager;
    }

    @Override
    public void run() {
        UiUtil.updateViewLayoutSafely(manager.windowManager,
                manager.floatView, manager.floatViewLayoutParams);
    }
}
