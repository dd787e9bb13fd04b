package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

import com.huawei.distributedpasteboard.R;

import java.util.List;

/**
 * Handles the alpha transformations of the thumb views during fold animations.
 * This listener adjusts the transparency of the representation views.
 */
public final class ThumbViewFoldAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;
    public final ValueAnimator[] animators;
    public final int index;

    public ThumbViewFoldAlphaListener(ClipCallback target, ValueAnimator[] animators, int index) {
        this.target = target;
        this.animators = animators;
        this.index = index;
    }

    /**
     * Applies the animated alpha to the thumb view at this index; the first thumb is hidden when there are no
     * items or thumbs, and kept opaque when it is an image item that is not a layer item.
     *
     * @param valueAnimator The animator responsible for the current frame
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reads this listener's own animator from the shared array by index, not the one passed
        // in. Array entries may be null.
        ValueAnimator alphaAnimator = animators[index];
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        // index must also be within the animators array, or the lookup above throws before this
        // check.
        if (alphaAnimator != null && index < transAnimationManager.thumbCount) {
            float value = (Float) alphaAnimator.getAnimatedValue();
            View view = transAnimationManager.thumbViews.get(index).findViewById(R.id.thumb_item_view);
            // The first thumb is hidden when there are no items.
            if (index == 0 && (transAnimationManager.itemCount == 0 || transAnimationManager.thumbCount == 0)) {
                value = 0.0F;
            } else if (index == 0 && transAnimationManager.isImageItems[index] && transAnimationManager.scrollOffset == 0) {
                List<Boolean> isLayerItems = transAnimationManager.foldStates;
                if (isLayerItems == null || index >= isLayerItems.size() || !transAnimationManager.foldStates.get(index)) {
                    value = 1.0F;
                }
            }
            view.setAlpha(value);
        } else {
            AppLog.warnTagged("TransAnimationManager",
                    "onThumbViewFoldAlphaAnimUpdate valueAnimator is null or out of range");
        }
    }
}
