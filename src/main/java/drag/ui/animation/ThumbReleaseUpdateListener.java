/*
 * Fades the thumbnail cover by passing each frame's animated float to the thumb view's cover alpha
 * setter.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import com.huawei.dragdrop.ui.FloatThumbView;

public final class ThumbReleaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatThumbView thumbView;

    public ThumbReleaseUpdateListener(FloatThumbView thumbView) {
        this.thumbView = thumbView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A non-Float value throws ClassCastException.
        float value = (float) valueAnimator.getAnimatedValue();
        thumbView.setThumbCoverAlpha(value);
    }
}
