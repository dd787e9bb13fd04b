package drag.ui.animation;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

/**
 * Implementation of the AnimatorUpdateListener interface that handles the folding transformation of thumb views.
 * This listener is responsible for adjusting the layout properties of each thumb view during the animation.
 */
public final class ThumbViewFoldTransListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClipCallback target;
    public final ValueAnimator[] animators;
    public final int index;

    public ThumbViewFoldTransListener(ClipCallback target, ValueAnimator[] animators, int index) {
        this.target = target;
        this.animators = animators;
        this.index = index;
    }

    /**
     * Called on each frame of the animation, this method triggers the fold transformation of the targeted thumb view.
     * It does this by assessing the current animation value and applying the appropriate transformations to the view's layout parameters.
     *
     * @param valueAnimator The animator responsible for the current animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reads this listener's own animator from the shared array by index, not the one passed
        // in.
        ValueAnimator foldAnimator = animators[index];
        TransAnimationManager transAnimationManager = (TransAnimationManager) target;
        if (foldAnimator == null) {
            AppLog.warnTagged("TransAnimationManager", "onThumbViewFoldTransAnimUpdate valueAnimator is null");
        } else if (index < transAnimationManager.thumbCount) {
            boolean isImageItem = transAnimationManager.isImageItems[index];
            // Image and icon thumbs use separate start margin, height and top margin dimensions.
            int marginStart = UiUtil.getDimensionPixelsFromId(transAnimationManager.context,
                    isImageItem ? R.dimen.thumb_image_margin_start : R.dimen.thumb_icon_margin_start);
            int itemHeight = UiUtil.getDimensionPixelsFromId(transAnimationManager.context,
                    transAnimationManager.isImageItems[index] ? R.dimen.thumb_image_height : R.dimen.thumb_icon_height);
            int paddingLeft = UiUtil.getDimensionPixelsFromId(transAnimationManager.context, R.dimen.expand_view_padding_left);
            int marginTop = UiUtil.getDimensionPixelsFromId(transAnimationManager.context,
                    transAnimationManager.isImageItems[index] ? R.dimen.thumb_image_margin_top : R.dimen.thumb_icon_margin_top);
            float value = (Float) foldAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams[] thumbLayoutParams = transAnimationManager.thumbLayoutParams;
            RelativeLayout.LayoutParams params = thumbLayoutParams[index];
            // Interpolates from marginTop at value 0 to (itemHeight + spacing) * index at value 1.
            // For example, 40 + 8, index 2, marginTop 10 at value 0.5 give (96 - 10) * 0.5 + 10 =
            // 53.
            int topMargin = (int) (((transAnimationManager.itemHeight + transAnimationManager.itemDecoration) * index - marginTop) * value) + marginTop;
            // The first thumb either adds firstThumbTopOffset * value, when expansion starts at 0,
            // or rises by itemHeight * value from marginTop. The second case goes negative once
            // itemHeight * value exceeds marginTop.
            params.topMargin = index == 0
                    ? (int) (transAnimationManager.scrollOffset == 0
                        ? transAnimationManager.firstThumbTopOffset * value + topMargin
                        : marginTop - itemHeight * value)
                    : topMargin;
            // Interpolates from marginStart at 0 to paddingLeft at 1. For example, 24 and 16 at
            // value 0.5 give 20.
            thumbLayoutParams[index].leftMargin = Math.round((1.0F - value) * (marginStart - paddingLeft) + paddingLeft);
            // The params are changed in place and then set again, so the view picks up the new
            // margins.
            transAnimationManager.thumbViews.get(index).findViewById(R.id.thumb_item_view)
                    .setLayoutParams(transAnimationManager.thumbLayoutParams[index]);
            if (transAnimationManager.scrollOffset == 0) {
                RelativeLayout.LayoutParams firstLineLayoutParams = transAnimationManager.firstLineLayoutParams;
                int firstLineOffset = transAnimationManager.firstLineOffset;
                // Reaches firstLineTopMargin at value 1. The int cast truncates, where other
                // margins round.
                firstLineLayoutParams.topMargin = (int) ((transAnimationManager.firstLineTopMargin + firstLineOffset) * value - firstLineOffset);
            }
        }
    }
}
