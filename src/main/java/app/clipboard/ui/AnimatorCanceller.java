/*
 * Consumer that casts each object it receives to an AnimatorSet and cancels it only while it is
 * running. It holds no state, so one shared INSTANCE serves every caller.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.function.Consumer;

public final class AnimatorCanceller implements Consumer {
    public static final AnimatorCanceller INSTANCE = new AnimatorCanceller();

    @Override
    public final void accept(Object object) {
        AnimatorSet animatorSet = (AnimatorSet) object;
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
