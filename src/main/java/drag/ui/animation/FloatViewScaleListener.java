package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;

/**
 * Implementation of the AnimatorUpdateListener interface designed to manage scale changes to the floating view during animations.
 * This listener handles the scaling effects applied to both the main floating view and its associated shadow
 */
public final class FloatViewScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatUiHost manager;

    public FloatViewScaleListener(FloatUiHost manager) {
        this.manager = manager;
    }

    /**
     * Invoked during each frame of the animation sequence to modify the scale of the floating view and its shadow
     * based on the current animation value
     * Updates are first validated against expected data types to maintain animation integrity.
     *
     * @param valueAnimator An instance controlling the scale animation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager manager = (FloatUiManager) this.manager;
        AppLog.logDebug("FloatUiManager", "onFloatViewScaleAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged("FloatUiManager", "onFloatViewScaleAnimUpdate error, valueAnimator is null");
            return;
        }
        Object object = valueAnimator.getAnimatedValue("reset_scale");
        if (object instanceof Float) {
            manager.floatScale = (Float) object;
            manager.shadowView.updateShadowRadius(false, valueAnimator);
            manager.updateScaleAndPivot();
        }
    }
}
