/*
 * Stateless Consumer that cancels the given AnimatorSet if it is running; its debug line is logged
 * before the check, on every call.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class LongClickCancelAction implements Consumer {
    public static final LongClickCancelAction INSTANCE = new LongClickCancelAction();

    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        AppLog.logDebug("DataAdapter", "touchUpAnimator, mLongClickAnimator is running, cancel it");
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
