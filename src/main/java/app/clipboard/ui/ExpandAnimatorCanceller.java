/*
 * Cancels an accepted Animator only while it runs and writes a debug line under the
 * ExpandViewManager tag first; stopped animators are ignored.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

public final class ExpandAnimatorCanceller implements Consumer {
    public static final ExpandAnimatorCanceller INSTANCE = new ExpandAnimatorCanceller();

    @Override
    public final void accept(Object obj) {
        Animator animator = (Animator) obj;
        if (animator.isRunning()) {
            AppLog.logDebug("ExpandViewManager", "clearAnimator, is showing, cancel it");
            animator.cancel();
        }
    }
}
