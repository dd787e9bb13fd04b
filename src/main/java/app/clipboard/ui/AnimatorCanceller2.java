/*
 * Cancels the accepted Animator only while it is running; one shared stateless INSTANCE serves
 * every caller and logs nothing.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

public final class AnimatorCanceller2 implements Consumer {
    public static final AnimatorCanceller2 INSTANCE = new AnimatorCanceller2();

    @Override
    public final void accept(Object obj) {
        Animator animator = (Animator) obj;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
