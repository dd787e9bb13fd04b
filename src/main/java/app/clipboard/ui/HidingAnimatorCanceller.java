/*
 * Shared consumer used when clearing animators: it cancels the given animator only if it is
 * running and logs that a hide was in progress, while idle animators are skipped silently.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 检测如果是在隐藏状态，取消隐藏动画
 *
 */
public final class HidingAnimatorCanceller implements Consumer<Animator> {
    public static final HidingAnimatorCanceller instance = new HidingAnimatorCanceller();

    @Override
    public void accept(Animator valueAnimator) {
        if (valueAnimator.isRunning()) {
            AppLog.logDebug("ExpandViewManager", "clearAnimator, is hiding, cancel it");
            valueAnimator.cancel();
        }
    }
}
