package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

/**
 * Implementation of the AnimatorUpdateListener interface to manage updates to the distance from the top of the screen
 * for a float view element involved in animations
 * This class updates position based on the animation value
 */
public final class FloatTopDistanceListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;

    public FloatTopDistanceListener(ClipCallback target) {
        this.target = target;
    }

    /*
     * Callback method that gets invoked on each frame of the animation, reflecting the updated value for the "float top distance"
     * An integer value is stored in the animation manager; anything else is logged as an error
     * @param valueAnimator The animation controller providing the updated value for the "float top distance" property
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The callback target must be a TransAnimationManager; this cast runs before the null
        // check.
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        String message;
        if (valueAnimator == null) {
            message = "onFloatTopDistanceAnimUpdate valueAnimator is null";
        } else {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // The type is checked instead of cast, so a non-Integer value logs a warning and never
            // throws.
            if (animatedValue instanceof Integer) {
                // BackgroundAnimListener compares screenOffset with navBarHeight to pick how it
                // computes the top margin.
                transAnimationManager.screenOffset = (Integer) animatedValue;
                // Returns early so the shared warning below is only logged on the two failure
                // paths.
                return;
            }
            message = "value cannot be converted to integer type";
        }
        AppLog.warnTagged("TransAnimationManager", message);
    }
}
