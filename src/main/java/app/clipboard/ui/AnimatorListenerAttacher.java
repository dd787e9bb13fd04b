package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Adds a listener bound to the float UI manager to the given animator set.
 */
public final /* synthetic */ class AnimatorListenerAttacher implements Consumer {
    public final /* synthetic */ FloatUiManager floatUiManager;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        FloatUiManager floatUiManager = this.floatUiManager;
        AnimatorSet animatorSet = (AnimatorSet) obj;
        Objects.requireNonNull(floatUiManager);
        // A new listener is added on every call, so calling twice on one set attaches two.
        animatorSet.addListener(new ThumbAnimatorListener(floatUiManager));
    }

    public /* synthetic */ AnimatorListenerAttacher(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }
}
