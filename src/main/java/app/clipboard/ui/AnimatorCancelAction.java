/*
 * Stateless Consumer that cancels an Animator only while it is running, so the single shared
 * INSTANCE can be reused anywhere.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

public final class AnimatorCancelAction implements Consumer {
    public static final AnimatorCancelAction INSTANCE = new AnimatorCancelAction();

    @Override
    public final void accept(Object anim) {
        Animator animator = (Animator) anim;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
