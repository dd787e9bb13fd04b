package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.function.Consumer;

/**
 * Shared stateless instance that cancels an animator set only while it is running.
 */
public final /* synthetic */ class SetAnimatorCanceller implements Consumer {
    public static final /* synthetic */ SetAnimatorCanceller INSTANCE = new SetAnimatorCanceller();

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        AnimatorSet animatorSet = (AnimatorSet) obj;
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
