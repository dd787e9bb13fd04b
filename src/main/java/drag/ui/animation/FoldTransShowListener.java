/*
 * Moves each thumbnail's top margin from the common item spacing to its own stored offset during
 * the fold animation, and moves the expand layout's top margin between its two stored values. Only
 * layout params objects are changed; no setLayoutParams or relayout call is made here.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

public final class FoldTransShowListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final ValueAnimator[] animators;
    public final int index;

    public FoldTransShowListener(ClipCallback state, ValueAnimator[] animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TransAnimationManager mgr = (TransAnimationManager) state;
        ValueAnimator animator = animators[index];
        String invalidMessage = "onExpandViewFoldTransAnimUpdate valueAnimator is null";
        if (animator == null) {
            AppLog.warnTagged("TransAnimationManager", invalidMessage);
            return;
        }

        // The scroll offset maps the slot to the visible item, and both lists are checked against
        // that index.
        int itemIndex = index + mgr.scrollOffset;
        if (mgr.thumbParams == null || itemIndex >= mgr.thumbParams.size()) {
            invalidMessage = "onExpandViewFoldTransAnimUpdate mExpandItemViewLayoutParams is null or out of range";
        } else if (mgr.itemOffsets == null || itemIndex >= mgr.itemOffsets.size()) {
            invalidMessage = "onExpandViewFoldTransAnimUpdate mExpandItemTopMargins is null or out of range";
        } else {
            float animatedValue = (float) animator.getAnimatedValue();
            RelativeLayout.LayoutParams params = mgr.thumbParams.get(itemIndex);
            // With spacing 10, offset 50 and value 0.5 the margin is 10 + 20 = 30; the product is
            // truncated.
            params.topMargin = mgr.itemSpacing + (int) ((mgr.itemOffsets.get(itemIndex) - mgr.itemSpacing) * animatedValue);
            // While the touch is in range, the hovered item's height is pinned to sideMargin.
            if (mgr.isTouchInRange() && itemIndex == mgr.hoverIndex) {
                params.height = mgr.sideMargin;
            }
            RelativeLayout.LayoutParams expLayoutParams = mgr.expandLayoutParams;
            // Every slot's listener writes this same shared margin on each frame.
            expLayoutParams.topMargin = (int) (mgr.firstMarginTop + animatedValue * (mgr.firstMarginTopHistory - mgr.firstMarginTop));
            return;
        }
        AppLog.warnTagged("TransAnimationManager", invalidMessage);
    }
}
