package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

/**
 * Shared stateless instance that cancels an animator only while it is running.
 */
public final /* synthetic */ class AnimatorCanceller2 implements Consumer {
    public static final /* synthetic */ AnimatorCanceller2 INSTANCE = new AnimatorCanceller2();

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Animator animator = (Animator) obj;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
