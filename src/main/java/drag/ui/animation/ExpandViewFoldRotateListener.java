/*
 * Tilts folded thumbnail views by up to ten degrees as a fold animation runs, with one listener
 * per slot of a shared animator array.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

public final class ExpandViewFoldRotateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final ValueAnimator[] animators;
    public final int index;

    public ExpandViewFoldRotateListener(ClipCallback state, ValueAnimator[] animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        String invalidMessage = "onExpandViewFoldRotateAnimUpdate valueAnimator is null";
        // Reads its own slot of the shared array, not the animator passed in, so the callback
        // argument is ignored.
        ValueAnimator animator = animators[index];
        TransAnimationManager mgr = (TransAnimationManager) state;
        if (animator == null) {
            AppLog.warnTagged("TransAnimationManager", invalidMessage);
            return;
        }

        float animatedValue = (float) animator.getAnimatedValue();
        // Slot i drives item i+1, so item 0 never rotates.
        int itemIndex = index + 1;
        if (mgr.thumbViews == null || itemIndex >= mgr.thumbViews.size()) {
            invalidMessage = "onExpandViewFoldRotateAnimUpdate mExpandItemViews is null or out of range";
        } else if (itemIndex >= mgr.thumbCount) {
            // Items at or beyond thumbCount are skipped without logging.
            return;
        } else {
            float rotation = itemIndex;
            // Item 1 turns clockwise and later items turn counter-clockwise; at value 0.5 item 1
            // gets 5 degrees and item 2 gets -5.
            mgr.thumbViews.get(itemIndex).setRotation(animatedValue * (rotation == 1.0f ? 10.0f : -10.0f));
            return;
        }
        AppLog.warnTagged("TransAnimationManager", invalidMessage);
    }
}
