/*
 * Scales each thumbnail between its folded and expanded size as a fold or expand animation runs,
 * with one listener per slot of a shared animator array. The slot is shifted by the scroll offset
 * to find the view, and the item's fold state picks the target height.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

public final class FoldExpandTransListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final ValueAnimator[] animators;
    public final int index;

    public FoldExpandTransListener(ClipCallback state, ValueAnimator[] animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        String invalidMessage = "onExpandViewFoldScaleAnimUpdate valueAnimator is null or out of range";
        ValueAnimator itemAnimator = animators[index];
        TransAnimationManager mgr = (TransAnimationManager) state;
        if (itemAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", invalidMessage);
            return;
        }

        Object notHovered = null;
        // Both lists are checked against this shifted index; a miss logs which list failed.
        int itemIndex = index + mgr.scrollOffset;
        if (mgr.thumbViews == null || itemIndex >= mgr.thumbViews.size()) {
            invalidMessage = "onExpandViewFoldScaleAnimUpdate mExpandItemViews is null or out of range";
        } else if (mgr.foldStates == null || itemIndex >= mgr.foldStates.size()) {
            invalidMessage = "onExpandViewFoldScaleAnimUpdate mIsLayerItems is null or out of range";
        } else {
            float animatedValue = (float) itemAnimator.getAnimatedValue();
            // Interpolates from 1 toward target height over thumbImageHeight; with layer height
            // 60, image height 40 and value 0.5 the result is 1.25.
            float scaleY = ((float) (mgr.foldStates.get(itemIndex) ? mgr.layerItemHeight : mgr.itemHeight) / mgr.thumbImageHeight - 1.0f) * animatedValue + 1.0f;
            float scaleX = ((float) mgr.splitHistoryWidth / mgr.foldItemWidth - 1.0f) * animatedValue + 1.0f;
            float adjustedScaleY = animatedValue * 1.0f;
            ImageView view = mgr.thumbViews.get(itemIndex);
            // The hovered item scales around a pivot twice the item decoration below its top.
            if (mgr.isHoverIndex(itemIndex)) {
                view.setPivotY(mgr.itemDecoration + mgr.itemDecoration);
            }
            if (!mgr.isHoverIndex(itemIndex)) {
                notHovered = 1;
            }
            // Items that are not hovered use the height factor on both axes and keep their aspect
            // ratio; the hovered item uses the width factor on X.
            view.setScaleX(notHovered != null ? scaleY : scaleX);
            if (mgr.isHoverIndex(itemIndex)) {
                // The hovered item's Y scale is the raw animated value, so it grows from zero.
                scaleY = adjustedScaleY;
            }
            view.setScaleY(scaleY);
            // A folded item past the bounds has its X scale replaced with startY after both scales
            // are set.
            if (mgr.foldStates.get(itemIndex) && mgr.isItemOutOfBounds(itemIndex, true)) {
                view.setScaleX(mgr.startY);
                return;
            }
            return;
        }
        AppLog.warnTagged("TransAnimationManager", invalidMessage);
    }
}
