package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;

/**
 * Implementation of the AnimatorUpdateListener interface to handle updates for the resume margin animations
 * within a FloatUiManager. This listener adjusts the margins of the UI element during the animation.
 */
public final class ResumeMarginListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Held as the FloatUiHost interface but used as a FloatUiManager, so only a FloatUiManager may
     * be passed in.
     */
    public final FloatUiHost manager;

    public ResumeMarginListener(FloatUiHost manager) {
        this.manager = manager;
    }

    /**
     * Called on each animation frame to update the start and top margins of the UI element
     * This method obtains the updated animated values for the margins from the provided ValueAnimator
     * and applies them to the UI element's layout
     *
     * @param valueAnimator The animator executing the animation with the updated margin data
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager floatUiManager = (FloatUiManager) manager;
        AppLog.logDebug("FloatUiManager", "onResumeMarginAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged("FloatUiManager", "onResumeMarginAnimUpdate error, valueAnimator is null");
        } else {
            // The animator must hold Integer properties named "offset_start_margin" and
            // "offset_top_margin". getAnimatedValue returns null for a name it does not have.
            floatUiManager.offsetStartMargin = (Integer) valueAnimator.getAnimatedValue("offset_start_margin");
            floatUiManager.offsetTopMargin = (Integer) valueAnimator.getAnimatedValue("offset_top_margin");
            // Both offsets are stored before a single apply, so start and top move together in one
            // update.
            floatUiManager.updateLayoutMargins();
        }
    }
}
