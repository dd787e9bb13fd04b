/*
 * Cancels a running Animator and then resets the float view status for the manager's current side;
 * a stopped animator causes no change and no log.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.Objects;
import java.util.function.Consumer;

public final class FloatHidingAnimatorCanceller implements Consumer {
    public final FloatUiManager floatUiManager;

    @Override
    public final void accept(Object obj) {
        FloatUiManager floatUiManager = this.floatUiManager;
        Animator animator = (Animator) obj;
        Objects.requireNonNull(floatUiManager);
        if (animator.isRunning()) {
            AppLog.logDebug("FloatUiManager", "clearAnimator, is hiding, cancel it");
            animator.cancel();
            // Called after cancel, whose listeners run synchronously, so this status, false with
            // the side from isLeftSide, is the last one written.
            floatUiManager.setFloatViewStatus(false, floatUiManager.isLeftSide());
        }
    }

    public FloatHidingAnimatorCanceller(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }
}
