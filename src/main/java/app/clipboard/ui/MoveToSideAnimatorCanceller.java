/*
 * Shared consumer that cancels a running move-to-side AnimatorSet and then logs it; the log line
 * appears only when a cancel actually happened.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 取消移动到边缘的动画
 *
 */
public final class MoveToSideAnimatorCanceller implements Consumer<AnimatorSet> {
    public static final MoveToSideAnimatorCanceller instance = new MoveToSideAnimatorCanceller();

    @Override
    public void accept(AnimatorSet animatorSet) {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
            AppLog.logInfo("FloatUiManager", "cancel move to side animation");
        }
    }
}
