/*
 * Stateless Consumer that cancels a running Animator and logs only when a cancellation actually
 * happened; a stopped animator is left alone without logging.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

public final class ShowAnimatorCancelAction implements Consumer {
    public static final ShowAnimatorCancelAction INSTANCE = new ShowAnimatorCancelAction();

    @Override
    public final void accept(Object anim) {
        Animator animator = (Animator) anim;
        if (animator.isRunning()) {
            animator.cancel();
            AppLog.logInfo("FloatUiManager", "cancel on show animation");
        }
    }
}
