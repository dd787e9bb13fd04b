package drag.ui.animation;

import android.animation.ValueAnimator;

import com.huawei.dragdrop.ui.FloatThumbView;

/**
 * Implementation of the AnimatorUpdateListener interface to handle the progress update during the animation
 * of the FloatThumbView. This listener adjusts the alpha value of the view's cover to provide a visual
 * cue associated with the progression of the animation.
 */
public final class ThumbViewProgressListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The animator set on this listener must produce Float values. Its range sets the cover alpha
     * range.
     */
    public final FloatThumbView thumbView;

    public ThumbViewProgressListener(FloatThumbView thumbView) {
        this.thumbView = thumbView;
    }

    /**
     * Called on each frame of the animation, this method updates the alpha (opacity) of the thumb view's cover
     * based on the current animation progress. This creates a smooth visual transition effect that follows
     * the animation's trajectory.
     *
     * @param valueAnimator The animator managing the animation. The animated value is used to update the view's properties
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // No null check: a null animator or a non-Float value throws here.
        thumbView.setThumbCoverAlpha((Float) valueAnimator.getAnimatedValue());
    }
}
