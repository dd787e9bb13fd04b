/*
 * Scales and fades in expanding item views during the unfold animation, with one listener per
 * animator in a shared list. The target scale depends on fold state, on whether the item is out of
 * bounds, and on whether its view uses a custom scale. Both axes move linearly from 1 toward their
 * target.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.ExpandItemView;
import app.clipboard.ui.TransAnimationManager;

import java.util.List;

public final class UnfoldScaleAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final List animators;
    public final int index;

    public UnfoldScaleAnimListener(ClipCallback state, List animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        String invalidMessage = "onExpandViewUnfoldScaleAnimUpdate valueAnimator is null";
        ValueAnimator itemAnimator = (ValueAnimator) animators.get(index);
        TransAnimationManager mgr = (TransAnimationManager) state;
        if (itemAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", invalidMessage);
            return;
        }

        if (mgr.thumbViews == null || index >= mgr.thumbViews.size()) {
            invalidMessage = "onExpandViewUnfoldScaleAnimUpdate mExpandItemViews is null or out of range";
        } else if (mgr.foldStates != null && index < mgr.foldStates.size()) {
            float animatedValue = (float) itemAnimator.getAnimatedValue();
            ExpandItemView itemView = mgr.thumbViews.get(index);
            float scaleX;
            // Folded items target startX, or startY once out of bounds; unfolded custom-scale
            // items target scaleRatio; all other items target startY.
            if (mgr.foldStates.get(index)) {
                if (!mgr.isItemOutOfBounds(index, false)) {
                    scaleX = mgr.startX;
                } else {
                    scaleX = mgr.startY;
                }
            } else if (itemView.useCustomScale) {
                scaleX = mgr.scaleRatio;
            } else {
                scaleX = mgr.startY;
            }
            float scaleY;
            if (mgr.foldStates.get(index)) {
                if (!mgr.isItemOutOfBounds(index, false)) {
                    scaleY = mgr.startX;
                } else {
                    scaleY = mgr.startY;
                }
            } else if (itemView.useCustomScale) {
                scaleY = mgr.alphaValue;
            } else {
                scaleY = mgr.startY;
            }
            // With startX 0.8 and value 0.5 the applied scale is (0.8 - 1) * 0.5 + 1 = 0.9.
            itemView.setScaleX((scaleX - 1.0f) * animatedValue + 1.0f);
            itemView.setScaleY((scaleY - 1.0f) * animatedValue + 1.0f);
            // The first item keeps its current alpha when its folded flag is set but its fold
            // state is false; every other item fades in with the animated value.
            if (index == 0 && mgr.foldedFlags[index] && !mgr.foldStates.get(0)) {
                return;
            }
            itemView.setAlpha(animatedValue);
            return;
        } else {
            invalidMessage = "onExpandViewUnfoldScaleAnimUpdate mIsLayerItems is null or out of range";
        }

        AppLog.warnTagged("TransAnimationManager", invalidMessage);
    }
}
