/*
 * Copies the animator's current value into the loading drawable's progress on every frame, so the
 * drawable's progress follows the animation.
 */
package app.progress.drawable;

import android.animation.ValueAnimator;

import com.huawei.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final HwLoadingDrawableImpl loadingDrawable;

    public ProgressUpdateListener(HwLoadingDrawableImpl loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        // The cast assumes a float animator, such as one from ValueAnimator.ofFloat; any other
        // value type throws ClassCastException here.
        loadingDrawable.setProgress((Float) valueAnimator.getAnimatedValue());
    }
}
