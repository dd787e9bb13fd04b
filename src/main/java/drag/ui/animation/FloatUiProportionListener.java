package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;

/**
 * Implementation of the AnimatorUpdateListener interface used to handle proportion changes in a float UI element during an animation
 * This class is typically used to capture and act upon the updated value of the animation that alters the proportion of the UI element
 */
public final class FloatUiProportionListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Held as the FloatUiHost interface but used as a FloatUiManager, so only a FloatUiManager may
     * be passed in.
     */
    public final FloatUiHost manager;

    public FloatUiProportionListener(FloatUiHost manager) {
        this.manager = manager;
    }

    /**
     * Called when each frame of the animation updates. This provides the new value for the "proportion" property,
     * updating the float view's current proportion state accordingly
     *
     * @param valueAnimator The animator executing the animation with the updated proportion data
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // This cast runs before the null check, so a host of any other type throws
        // ClassCastException even when the animator is null.
        FloatUiManager floatUiManager = (FloatUiManager) manager;
        AppLog.logInfo("FloatUiManager", "onUpdateProportion");
        if (valueAnimator == null) {
            AppLog.warnTagged("FloatUiManager", "onUpdateProportion error, valueAnimator is null");
        } else {
            // The animator must produce Integer values; a Float-valued animator throws
            // ClassCastException on this cast.
            floatUiManager.floatView.setCurProportion((Integer) valueAnimator.getAnimatedValue());
        }
    }
}
