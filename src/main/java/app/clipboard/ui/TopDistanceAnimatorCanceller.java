/*
 * Cancels a running ValueAnimator after logging under the TransAnimationManager tag; a stopped
 * animator is left alone and nothing is logged.
 */
package app.clipboard.ui;

import android.animation.ValueAnimator;

import app.log.AppLog;

import java.util.function.Consumer;

public final class TopDistanceAnimatorCanceller implements Consumer {
    public static final TopDistanceAnimatorCanceller INSTANCE = new TopDistanceAnimatorCanceller();

    @Override
    public final void accept(Object obj) {
        ValueAnimator valueAnimator = (ValueAnimator) obj;
        if (valueAnimator.isRunning()) {
            AppLog.logInfo("TransAnimationManager", "mFloatTopDistanceAnimator is running");
            valueAnimator.cancel();
        }
    }
}
