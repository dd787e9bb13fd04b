package drag.ui.animation;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.ExpandItemView;
import app.clipboard.ui.TransAnimationManager;

import java.util.List;

/**
 * Implementation of the AnimatorUpdateListener interface to handle the alpha transitions of the ImageView associated with expand views during animations.
 * This listener specifically manages the fading effect applied to the image views representing the content of the expand views.
 */
public final class ExpandViewFoldAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;
    public final ValueAnimator[] animators;
    public final int index;

    public ExpandViewFoldAlphaListener(ClipCallback target, ValueAnimator[] animators, int index) {
        this.target = target;
        this.animators = animators;
        this.index = index;
    }

    /**
     * Executed during each animation frame, this method is responsible for updating the alpha value of the ImageView representing the content of the expand view.
     * The first item is hidden when it is flagged as an image item and is not a layer item.
     *
     * @param valueAnimator The animator driving the current frame of the expand view folding animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reads this listener's own animator from the shared array by index, not the one passed
        // in.
        ValueAnimator argAnimator = animators[index];
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        String message;
        if (argAnimator == null) {
            message = "onExpandViewFoldAlphaAnimUpdate valueAnimator is null";
        } else {
            // Maps the animator index into the full item list. For example, index 1 with
            // scrollOffset 3 targets item 4.
            int itemIndex = index + transAnimationManager.scrollOffset;
            List<ExpandItemView> expandItemViews = transAnimationManager.thumbViews;
            // Both the view list and the layer-flag list must cover itemIndex; each failure logs
            // its own message.
            if (expandItemViews != null && itemIndex < expandItemViews.size()) {
                List<Boolean> isLayerItems = transAnimationManager.foldStates;
                if (isLayerItems != null && itemIndex < isLayerItems.size()) {
                    // The animator must produce Float values.
                    float value = (Float) argAnimator.getAnimatedValue();
                    ImageView view = transAnimationManager.thumbViews.get(itemIndex);
                    // Only item 0 gets special handling, which requires scrollOffset 0.
                    if (transAnimationManager.itemCount > 0 && itemIndex == 0) {
                        boolean[] isImageItems = transAnimationManager.isImageItems;
                        boolean inRange = false;
                        if (isImageItems != null) {
                            int length = isImageItems.length;
                            if (length != 0 && itemIndex < length && isImageItems[itemIndex]) {
                                inRange = true;
                            }
                        }
                        // Item 0 is hidden whenever the image-flag array marks it as an image and it
                        // is not a layer item.
                        if (inRange && !transAnimationManager.foldStates.get(itemIndex)) {
                            value = 0.0F;
                        }
                    }
                    view.setAlpha(value);
                    // Returns so the warning below is only logged on the failure paths.
                    return;
                }
                message = "onExpandViewFoldAlphaAnimUpdate mIsLayerItems is null or out of range";
            } else {
                message = "onExpandViewFoldAlphaAnimUpdate mExpandItemViews is null or out of range";
            }
        }
        AppLog.warnTagged("TransAnimationManager", message);
    }
}
