package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

/**
 * Implementation of the AnimatorUpdateListener interface to manage the alpha transitions of the first line views within a transition animation context.
 * This listener specifically adjusts the transparency of the title and menu views during the animation to create a fading effect.
 */
public final class ExpandViewFirstLineAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;

    public ExpandViewFirstLineAlphaListener(ClipCallback target) {
        this.target = target;
    }

    /**
     * Triggered on each frame of the animation cycle.
     * It updates the transparency of the title and menu views based on the current animation progress to achieve a fading transition.
     *
     * @param valueAnimator The animator instance running the transition, providing the alpha value for the fading effect
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The callback target must be a TransAnimationManager; this cast runs before the null
        // check.
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        if (valueAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", "onExpandViewFirstLineAnimUpdate valueAnimator is null");
        } else {
            // The animator must produce Float values. Title and menu always share the same alpha.
            float value = (Float) valueAnimator.getAnimatedValue();
            transAnimationManager.titleView.setAlpha(value);
            transAnimationManager.menuLayout.setAlpha(value);
        }
    }
}
