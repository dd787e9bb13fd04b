/*
 * Attach-state listener that shows the float UI as soon as its view joins a window, but only while
 * the side bar is locked; detaching from the window does nothing.
 */
package app.clipboard.ui;

import android.view.View;

import app.log.AppLog;

/**
 * 监听View依附与树
 *
 */
public class FloatUiAttachListener implements View.OnAttachStateChangeListener {
    public final FloatUiManager floatUiManager;

    public FloatUiAttachListener(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (floatUiManager.isSideBarLocked) {
            AppLog.logInfo("FloatUiManager", "first drag.");
            floatUiManager.onShow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // no need to implement
    }
}
