/*
 * Stops the given animator only when it is running and then calls onAnimatorCanceled on the float
 * UI manager; an idle animator is left alone and no callback fires.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

/**
 * Cancels a running animator and notifies the float UI manager.
 *
 */
public final class AnimatorCancelConsumer implements Consumer<Animator> {
    private final FloatUiManager manager;

    public AnimatorCancelConsumer(FloatUiManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Animator animator) {
        if (animator.isRunning()) {
            animator.cancel();
            manager.onAnimatorCanceled();
        }
    }
}
