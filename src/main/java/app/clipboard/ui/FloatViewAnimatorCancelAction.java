/*
 * Stateless Consumer that cancels a running AnimatorSet for the float view; it logs its debug
 * message on every call, even when the set is already stopped.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class FloatViewAnimatorCancelAction implements Consumer {
    public static final FloatViewAnimatorCancelAction INSTANCE = new FloatViewAnimatorCancelAction();

    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        AppLog.logDebug("FloatView", "touchUpAnimator, mLongClickAnimator is running, cancel it");
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
