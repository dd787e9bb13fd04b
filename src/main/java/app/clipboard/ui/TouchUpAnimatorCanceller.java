/*
 * Shared consumer run on touch up against the touch-down AnimatorSet; it cancels the set only if
 * it is running, but writes the debug line every time.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 抬起时取消正在进行的按下动画
 *
 */
public final class TouchUpAnimatorCanceller implements Consumer<AnimatorSet> {
    public static final TouchUpAnimatorCanceller instance = new TouchUpAnimatorCanceller();

    @Override
    public void accept(AnimatorSet animatorSet) {
        AppLog.logDebug("FloatView", "touchUpAnimator, mTouchDownAnimator is running, cancel it");
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
