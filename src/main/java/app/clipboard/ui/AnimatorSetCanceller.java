/*
 * Stateless consumer, shared through one instance, that cancels an AnimatorSet only while it is
 * running and leaves an idle set untouched.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.function.Consumer;

/**
 * 取消动画
 *
 */
public final class AnimatorSetCanceller implements Consumer<AnimatorSet> {
    public static final AnimatorSetCanceller instance = new AnimatorSetCanceller();

    @Override
    public void accept(AnimatorSet animatorSet) {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
