/*
 * Scales a thumbnail inside its recycler layout from its natural size to the manager's item size
 * as the fold animation runs. Image items and icon items have different natural sizes, read from
 * dimension resources on every frame.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

public final class FoldScaleListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final ValueAnimator[] animators;
    public final int index;

    public FoldScaleListener(ClipCallback state, ValueAnimator[] animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TransAnimationManager mgr = (TransAnimationManager) state;
        ValueAnimator animator = animators[index];
        // Runs only for slots below thumbCount with a non-null animator; isImageItems and
        // recyclerLayouts must hold at least that many entries.
        if (animator != null && index < mgr.thumbCount) {
            float animatedValue = (float) animator.getAnimatedValue();
            int itemHeight;
            if (mgr.isImageItems[index]) {
                itemHeight = UiUtil.getDimensionPixelsFromId(mgr.context, R.dimen.thumb_image_height);
            } else {
                itemHeight = UiUtil.getDimensionPixelsFromId(mgr.context, R.dimen.thumb_icon_height);
            }
            int itemWidth;
            if (mgr.isImageItems[index]) {
                itemWidth = UiUtil.getDimensionPixelsFromId(mgr.context, R.dimen.thumb_image_width);
            } else {
                itemWidth = UiUtil.getDimensionPixelsFromId(mgr.context, R.dimen.thumb_icon_width);
            }
            // With itemWidth 80 and a natural width of 40 the target is 2, and at value 0.25 the
            // applied scale is 1.25.
            float scaleX = mgr.itemWidth / (float) itemWidth;
            float scaleY = mgr.itemHeight / (float) itemHeight;
            // The view is looked up by id on each frame; a layout without that id gives null and
            // the next call throws.
            View view = mgr.recyclerLayouts.get(index).findViewById(R.id.thumb_item_view);
            view.setScaleX((scaleX - 1.0f) * animatedValue + 1.0f);
            view.setScaleY((scaleY - 1.0f) * animatedValue + 1.0f);
            return;
        }
        AppLog.warnTagged("TransAnimationManager", "onThumbViewFoldScaleAnimUpdate valueAnimator is null or out of range");
    }
}
