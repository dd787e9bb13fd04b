/*
 * Runs the floating view's expand animation from two named values: expand_scale sets the float
 * scale and pivot, and move_scale scales the content-margin shift. The shadow radius follows the
 * same animator.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;

public final class FloatExpandAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatUiHost host;

    public FloatExpandAnimListener(FloatUiHost host) {
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager mgr = (FloatUiManager) host;
        AppLog.logDebug("FloatUiManager", "onExpandAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged("FloatUiManager", "onExpandAnimUpdate error, valueAnimator is null");
            return;
        }

        // The animator must carry Float-valued properties with both of these names.
        mgr.floatScale = (float) valueAnimator.getAnimatedValue("expand_scale");
        mgr.updateScaleAndPivot();
        float progress = (float) valueAnimator.getAnimatedValue("move_scale");
        mgr.shadowView.updateShadowRadius(true, valueAnimator);
        // For scaleX 2, ratioX 30, range 20 and progress 0.5, the margin is (60 - 20) * 0.5 = 20,
        // truncated toward zero.
        mgr.offsetStartMargin = (int) ((mgr.scaleX * mgr.ratioX - mgr.contentOffsetRange) * progress);
        mgr.offsetTopMargin = (int) ((mgr.scaleY * mgr.ratioY - mgr.contentOffsetRange) * progress);
        mgr.updateLayoutMargins();
    }
}
