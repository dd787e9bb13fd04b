/*
 * Consumer that cancels the AnimatorSet it receives and logs a line when that set is still
 * running; idle sets are left untouched. It holds no state, so one INSTANCE is shared.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class DeleteAnimatorCanceller implements Consumer {
    public static final DeleteAnimatorCanceller INSTANCE = new DeleteAnimatorCanceller();

    @Override
    public final void accept(Object object) {
        AnimatorSet animatorSet = (AnimatorSet) object;
        if (animatorSet.isRunning()) {
            AppLog.logInfo("FloatUiManager", "mDeleteViewChangeAnimator is running");
            animatorSet.cancel();
        }

    }
}
