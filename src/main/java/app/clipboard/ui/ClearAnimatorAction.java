/*
 * Consumer that cancels a running AnimatorSet and, only in that case, asks the FloatUiManager to
 * reset the float view status.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import app.log.AppLog;

import java.util.function.Consumer;

public final class ClearAnimatorAction implements Consumer {
    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        if (animator.isRunning()) {
            AppLog.logDebug("FloatUiManager", "clearAnimator, is moving, cancel it");
            animator.cancel();
            // Passing isLeftSide() keeps the view on the side it already occupies; a set that was
            // not running leaves the status unchanged.
            owner.setFloatViewStatus(true, owner.isLeftSide());
        }
    }

    public ClearAnimatorAction(FloatUiManager mOwner) {
        owner = mOwner;
    }

    public final FloatUiManager owner;
}
