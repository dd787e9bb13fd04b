package drag.ui.animation;

import android.animation.ValueAnimator;

import com.huawei.dragdrop.ui.FloatThumbView;

/**
 * Implementation of the AnimatorUpdateListener interface to manage the alpha transitions of the FloatThumbView.
 * This listener is specifically tailored to handle the animation of the thumb cover's opacity.
 * It helps in providing a smooth transition for visual effects such as fading in or out the thumb cover
 * during a fraction-based animation.
 */
public final class ThumbViewFractionListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The animator set on this listener must produce Float values. Its range sets the cover alpha
     * range.
     */
    public final FloatThumbView thumbView;

    public ThumbViewFractionListener(FloatThumbView thumbView) {
        this.thumbView = thumbView;
    }

    /**
     * Invoked on each frame of the ongoing animation.
     * It alters the alpha or transparency of the thumb view's cover, to execute a smooth fade-in or fade-out effect.
     *
     * @param valueAnimator The animator responsible for the transition, supplying the alpha value for the fractions
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // No null check: a null animator or a non-Float value throws here.
        thumbView.setThumbCoverAlpha((Float) valueAnimator.getAnimatedValue());
    }
}
