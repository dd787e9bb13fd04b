package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

import java.util.List;

/**
 * Implementation of the AnimatorUpdateListener interface to manage position adjustments of thumbnail views during unfold animations.
 * Handles layout transitions and rotational changes in synchronization with the animation progress.
 */
public final class ThumbViewUnfoldLocationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;
    /**
     * A raw list; each entry is cast to ValueAnimator, and entries may be null.
     */
    public final List animatorList;
    public final int index;

    public ThumbViewUnfoldLocationListener(ClipCallback target, List animatorList, int index) {
        this.target = target;
        this.animatorList = animatorList;
        this.index = index;
    }

    /**
     * Invoked on each animation frame, this method updates the top margin and rotational position of the thumbnail view.
     * These adjustments are based on the current value of the animator, which dynamically changes the views visual state.
     *
     * @param valueAnimator The animator instance controlling the unfold sequence
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // index must be below the list size, or get throws before the null check.
        ValueAnimator unfoldAnimator = (ValueAnimator) animatorList.get(index);
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        if (unfoldAnimator != null && index < transAnimationManager.thumbCount) {
            float value = (Float) unfoldAnimator.getAnimatedValue();
            View view = transAnimationManager.thumbViews.get(index).findViewById(R.id.thumb_item_view);
            // Image and icon thumbs use separate top margin dimensions.
            int marginTop = UiUtil.getDimensionPixelsFromId(transAnimationManager.context,
                    transAnimationManager.isImageItems[index] ? R.dimen.thumb_image_margin_top : R.dimen.thumb_icon_margin_top);
            RelativeLayout.LayoutParams params = transAnimationManager.thumbLayoutParams[index];
            int thumbTopMargin = transAnimationManager.firstMarginTop;
            // Interpolates from marginTop at value 0 to (itemHeight + spacing) * index +
            // thumbTopMargin at value 1. For example, 40 + 8, index 1, thumbTopMargin 12 give 60
            // at value 1.
            params.topMargin = Math.round(((transAnimationManager.itemHeight + transAnimationManager.itemDecoration) * index
                    + thumbTopMargin - marginTop) * value + marginTop);
            // Rotation goes from THUMB_ROTATIONS[index] at value 0 to none at 1, so the array
            // needs an entry for every thumb index. The outer thumb view rotates, while the inner
            // item view takes the margins.
            transAnimationManager.thumbViews.get(index).setRotation((1.0F - value) * TransAnimationManager.THUMB_ROTATIONS[index]);
            view.setLayoutParams(transAnimationManager.thumbLayoutParams[index]);
        } else {
            AppLog.warnTagged("TransAnimationManager",
                    "onThumbViewUnfoldLocationAnimUpdate valueAnimator is null or index is error");
        }
    }
}
