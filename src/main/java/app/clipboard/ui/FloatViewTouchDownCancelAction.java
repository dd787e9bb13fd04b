/*
 * Stateless Consumer that cancels the given AnimatorSet when it is running; the debug message is
 * written before the check, so it appears on every call.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class FloatViewTouchDownCancelAction implements Consumer {
    public static final FloatViewTouchDownCancelAction INSTANCE = new FloatViewTouchDownCancelAction();

    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        AppLog.logDebug("FloatView", "touchDownAnimator running, cancel it");
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
