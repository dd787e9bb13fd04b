package app.clipboard.ui;

import android.animation.ValueAnimator;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * Shared stateless instance. It cancels the top-distance animator only while it runs and leaves
 * idle ones alone.
 */
public final /* synthetic */ class TopDistanceAnimatorCanceller implements Consumer {
    public static final /* synthetic */ TopDistanceAnimatorCanceller INSTANCE = new TopDistanceAnimatorCanceller();

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ValueAnimator valueAnimator = (ValueAnimator) obj;
        if (valueAnimator.isRunning()) {
            AppLog.logInfo("TransAnimationManager", "mFloatTopDistanceAnimator is running");
            valueAnimator.cancel();
        }
    }
}
