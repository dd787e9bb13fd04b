/*
 * Stateless Consumer that cancels the given AnimatorSet while it is running; it writes its debug
 * line before the check, so every call logs.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class TouchAnimatorCancelAction implements Consumer {
    public static final TouchAnimatorCancelAction INSTANCE = new TouchAnimatorCancelAction();

    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        AppLog.logDebug("DataAdapter", "touchDownAnimator, touchUpAnimator running, cancel it");
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
