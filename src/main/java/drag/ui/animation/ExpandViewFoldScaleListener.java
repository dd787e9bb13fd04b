package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

/**
 * Implementation of the AnimatorUpdateListener interface designed to manage scaling effects of tips view during fold animations.
 * This listener updates the scale and alpha transparency of the float view tips view
 */
public final class ExpandViewFoldScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;

    public ExpandViewFoldScaleListener(ClipCallback target) {
        this.target = target;
    }

    /**
     * Invoked on each frame of the animation to update the visual properties of the tips view.
     * It alters the x and y scale of the tips view based on the current animated value and keeps it fully opaque.
     *
     * @param valueAnimator The animator executing the animation, which provides the scale value
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The callback target must be a TransAnimationManager; this cast runs before the null
        // check.
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        if (valueAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", "onExpandViewFoldFloatViewTipsAnimUpdate valueAnimator is null");
        } else {
            // The animator must produce Float values. The same factor goes to both axes so the
            // tips view keeps its aspect ratio.
            float value = (Float) valueAnimator.getAnimatedValue();
            transAnimationManager.countView.setScaleX(value);
            transAnimationManager.countView.setScaleY(value);
            // Alpha is forced to 1 on every frame, so the tips view stays fully opaque for the
            // whole scale animation.
            transAnimationManager.countView.setAlpha(1.0F);
        }
    }
}
