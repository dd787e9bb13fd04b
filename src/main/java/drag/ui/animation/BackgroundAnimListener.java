package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;
import app.drag.UiUtil;

/**
 * Implementation of the AnimatorUpdateListener interface tailored to handle updates for background animations within the transition animation framework.
 * This listener enacts dynamic state changes to the background's size, position, and appearance.
 * It also manages the transformation of ancillary views,
 * ensuring visual consistency and correspondence with the animation's progression.
 */
public final class BackgroundAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;

    public BackgroundAnimListener(ClipCallback target) {
        this.target = target;
    }

    /**
     * Invoked on each animation frame, this method updates the properties of the background and transitional views.
     * It executes a set of transformations based on the interpolated animation value.
     *
     * @param valueAnimator The animator for the running animation, providing the updated value for each frame
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The callback target must be a TransAnimationManager; this cast runs before the null
        // check.
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        if (valueAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", "onBackgroundAnimUpdate get value animator error");
            return;
        }
        // foldProgress is only written while unfolding. It holds the animator's fraction, not its
        // animated value.
        if (transAnimationManager.isUnfolding) {
            transAnimationManager.foldProgress = valueAnimator.getAnimatedFraction();
        }
        // The animator must produce Float values, with 0 as the folded state and 1 as the expanded
        // one.
        float value = (float) valueAnimator.getAnimatedValue();
        // The width interpolates from the float view width to the expand content width. For
        // example, 100 and 400 at value 0.25 give 100 + 0.25 * 300 = 175.
        transAnimationManager.unfoldLayoutParams.width = Math.round(UiUtil.getFloatViewWidth(transAnimationManager.context)
            + value * (UiUtil.getExpandContentViewWidth(transAnimationManager.context) - UiUtil.getFloatViewWidth(transAnimationManager.context)));
        transAnimationManager.unfoldLayoutParams.height = Math.round(transAnimationManager.bottomSafeArea + (transAnimationManager.screenWidth - transAnimationManager.bottomSafeArea) * value);
        // Below the nav bar the margin grows from 0 to topOffsetAlt. Otherwise it shrinks from
        // screenOffset - navBarHeight to 0, so offset 300 and bar 100 at value 0.5 give 100.
        // windowMargin is added in both cases.
        transAnimationManager.unfoldLayoutParams.topMargin = (transAnimationManager.screenOffset < transAnimationManager.navBarHeight
            ? Math.round(transAnimationManager.topOffsetAlt * value)
            : Math.round((1.0F - value) * (transAnimationManager.screenOffset - transAnimationManager.navBarHeight))) + transAnimationManager.windowMargin;
        // Only the margin on the aligned side is written; the opposite margin keeps whatever value
        // it already had.
        if (transAnimationManager.isRightAligned) {
            transAnimationManager.unfoldLayoutParams.rightMargin = Math.round(UiUtil.getExpandViewPaddingLeft(transAnimationManager.context) * value);
        } else {
            transAnimationManager.unfoldLayoutParams.leftMargin = Math.round(UiUtil.getExpandViewPaddingLeft(transAnimationManager.context) * value);
        }
        // In each array, positions 2 to 5 scale with value and the rest stay at cornerRadius. The
        // other array keeps the first two and last two scaled instead.
        float[] leftTrans = {transAnimationManager.cornerRadius, transAnimationManager.cornerRadius, transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius * value,
            transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius, transAnimationManager.cornerRadius};
        float[] rightTrans = {transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius, transAnimationManager.cornerRadius,
            transAnimationManager.cornerRadius, transAnimationManager.cornerRadius, transAnimationManager.cornerRadius * value, transAnimationManager.cornerRadius * value};
        transAnimationManager.background.setCornerRadii(transAnimationManager.isRightAligned ? leftTrans : rightTrans);
        transAnimationManager.transView.setBackground(transAnimationManager.background);
        transAnimationManager.transView.setLayoutParams(transAnimationManager.unfoldLayoutParams);
        // getHeight returns the size from the last layout pass, not the height set just above.
        int height = transAnimationManager.transView.getHeight();
        // At value 0 the expand layout matches transView; at value 1 it is transBottomHeight
        // shorter.
        transAnimationManager.expandLayoutParams.height = (int) (height - transAnimationManager.transBottomHeight * value);
        transAnimationManager.expandItemsLayout.setLayoutParams(transAnimationManager.expandLayoutParams);
    }
}
