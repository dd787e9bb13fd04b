/*
 * Stateless Consumer that cancels an AnimatorSet if it is running and does nothing for a stopped
 * set; any other argument type fails the cast.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.function.Consumer;

public final class AnimatorSetCancelAction implements Consumer {
    public static final AnimatorSetCancelAction INSTANCE = new AnimatorSetCancelAction();

    @Override
    public final void accept(Object anim) {
        AnimatorSet animator = (AnimatorSet) anim;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
