/*
 * Cancels the accepted AnimatorSet when isRunning reports true and otherwise does nothing; it
 * never logs.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.function.Consumer;

public final class SetAnimatorCanceller implements Consumer {
    public static final SetAnimatorCanceller INSTANCE = new SetAnimatorCanceller();

    @Override
    public final void accept(Object obj) {
        AnimatorSet animatorSet = (AnimatorSet) obj;
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
