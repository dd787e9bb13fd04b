/*
 * Cancels an Animator that is still running, then resets the manager's float view status; idle
 * animators are skipped.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

public final class ClearAnimatorConsumer implements Consumer {
    public final FloatUiManager manager;

    public ClearAnimatorConsumer(FloatUiManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Object obj) {
        FloatUiManager self = manager;
        Animator animator = (Animator) obj;
        if (animator.isRunning()) {
            AppLog.logDebug("FloatUiManager", "clearAnimator, is showing, cancel it");
            animator.cancel();
            // Reached only after a cancel, with true and the side as isLeftSide reports it at that
            // moment.
            self.setFloatViewStatus(true, self.isLeftSide());
        }
    }
}
