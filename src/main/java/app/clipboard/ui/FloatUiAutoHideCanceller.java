/*
 * Consumer applied to the auto-hide animator. If that animator is still running when a drag
 * starts, it is cancelled and the float UI is shown again; an idle animator is left alone and
 * nothing is shown.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 浮球自动隐藏检测，如果检测到拖入事件，取消收起动画，显示浮球
 *
 */
public final class FloatUiAutoHideCanceller implements Consumer<Animator> {
    public final FloatUiManager floatUiManager;

    public FloatUiAutoHideCanceller(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }

    @Override
    public void accept(Animator animator) {
        if (animator.isRunning()) {
            AppLog.logInfo("FloatUiManager",
                    "If the process of auto hide receive start drag event, cancel hide animator andstart show animator.");
            animator.cancel();
            floatUiManager.onShow();
        }
    }
}
