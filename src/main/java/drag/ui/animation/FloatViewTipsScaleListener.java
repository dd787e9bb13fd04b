package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;

import java.util.Locale;

/**
 * Implements the AnimatorUpdateListener interface for scaling the tips bubble in a floating UI.
 * This class updates the scale of the tips bubble and manages when the tip count is displayed,
 * based on the current state of the animation.
 */
public final class FloatViewTipsScaleListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Held as the FloatUiHost interface but used as a FloatUiManager, so only a FloatUiManager may
     * be passed in.
     */
    public final FloatUiHost manager;

    public FloatViewTipsScaleListener(FloatUiHost manager) {
        this.manager = manager;
    }

    /**
     * Executes on each animation frame to adjust the scale of the tips view.
     * Also checks if the tips count should be displayed, based on the elapsed time of the animation
     * and whether the tips haven't already been shown
     *
     * @param valueAnimator The animator responsible for the scale transformation of the tips bubble
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager manager = (FloatUiManager) this.manager;
        AppLog.logDebug("FloatUiManager", "onFloatViewTipsViewScaleAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged("FloatUiManager", "onFloatViewTipsViewScaleAnimUpdate error, valueAnimator is null");
            return;
        }
        Object object = valueAnimator.getAnimatedValue();
        // Values that are not Float are ignored without a log.
        if (object instanceof Float) {
            manager.tipsTextView.setScaleX((Float) object);
            manager.tipsTextView.setScaleY((Float) object);
            // The count is written once, on the first frame at or after 50 ms of play time. While
            // isTipsShown stays true, later frames never refresh it.
            if (valueAnimator.getCurrentPlayTime() >= 50L && !manager.isTipsShown) {
                manager.isTipsShown = true;
                // Formatted with the default locale, so the digits follow the device locale.
                manager.tipsTextView.setText(String.format(Locale.getDefault(), "%d", manager.dragItemManager.getTotalItemCount()));
            }
        }
    }
}
