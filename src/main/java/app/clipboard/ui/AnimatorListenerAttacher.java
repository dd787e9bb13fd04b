/*
 * Attaches a new ThumbAnimatorListener, built around the captured FloatUiManager, to each
 * AnimatorSet it accepts.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.Objects;
import java.util.function.Consumer;

public final class AnimatorListenerAttacher implements Consumer {
    public final FloatUiManager floatUiManager;

    @Override
    public final void accept(Object obj) {
        FloatUiManager floatUiManager = this.floatUiManager;
        AnimatorSet animatorSet = (AnimatorSet) obj;
        // Throws NullPointerException before any listener is added if the manager was null.
        Objects.requireNonNull(floatUiManager);
        animatorSet.addListener(new ThumbAnimatorListener(floatUiManager));
    }

    public AnimatorListenerAttacher(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }
}
