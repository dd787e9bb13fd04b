/*
 * Positions the expanding thumbnail views during the unfold animation, with one listener per
 * animator in a shared list. Each frame it checks the manager's params, view and top-margin lists
 * at its own index, then writes the interpolated margin and applies the params to the view.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

import java.util.List;

/**
 * Moves the item at index from screenOffset toward its stored top margin, driven by the
 * animator at the same index.
 */
public final class UnfoldLocationListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final List animators;
    public final int index;

    public UnfoldLocationListener(ClipCallback state, List animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        String invalidMessage = "onExpandViewUnfoldLocationAnimUpdate valueAnimator is null";
        // The list must hold ValueAnimators and reach this index; otherwise the get or the cast
        // throws before any check.
        ValueAnimator itemAnimator = (ValueAnimator) animators.get(index);
        TransAnimationManager mgr = (TransAnimationManager) state;
        if (itemAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", invalidMessage);
            return;
        }

        if (mgr.thumbParams == null || index >= mgr.thumbParams.size()) {
            invalidMessage = "onExpandViewUnfoldLocationAnimUpdate mExpandItemViewLayoutParams is null or out of range";
        } else if (mgr.thumbViews == null || index >= mgr.thumbViews.size()) {
            invalidMessage = "onExpandViewUnfoldLocationAnimUpdate mExpandItemViews is null or out of range";
        } else if (mgr.itemOffsets == null || index >= mgr.itemOffsets.size()) {
            invalidMessage = "onExpandViewUnfoldLocationAnimUpdate mExpandItemTopMargins is null or out of range";
        } else {
            float animatedValue = (float) itemAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams params = mgr.thumbParams.get(index);
            int startMargin = mgr.screenOffset;
            // The margin is rounded, not truncated; with screenOffset 200, stored margin 50 and
            // value 0.5 it is round(-75) + 200 = 125.
            params.topMargin = Math.round((mgr.itemOffsets.get(index) - startMargin) * animatedValue) + startMargin;
            // Setting the params again makes the view lay out with the new margin.
            mgr.thumbViews.get(index).setLayoutParams(params);
            return;
        }
        AppLog.warnTagged("TransAnimationManager", invalidMessage);
    }
}
