/*
 * Cancels an accepted AnimatorSet only if it is running and logs under the FloatUiManager tag when
 * it does; idle sets are left untouched and nothing is logged.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class DeleteViewAnimatorCanceller implements Consumer {
    public static final DeleteViewAnimatorCanceller INSTANCE = new DeleteViewAnimatorCanceller();

    @Override
    public final void accept(Object obj) {
        AnimatorSet animatorSet = (AnimatorSet) obj;
        if (animatorSet.isRunning()) {
            AppLog.logInfo("FloatUiManager", "mDeleteViewChangeAnimator is running");
            animatorSet.cancel();
        }
    }
}
