/*
 * Shrinks or grows each thumbnail inside its recycler layout during the unfold animation, and
 * fades it according to its slot and the item counts of the two data sources. The manager supplies
 * scale targets per image or icon item, and the slot's stored layout params are applied again on
 * every frame.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.TransAnimationManager;

import com.huawei.distributedpasteboard.R;

import java.util.List;

public final class UnfoldScaleListener implements ValueAnimator.AnimatorUpdateListener {

    public final ClipCallback state;
    public final List animators;
    public final int index;

    public UnfoldScaleListener(ClipCallback state, List animators, int index) {
        this.state = state;
        this.animators = animators;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ValueAnimator animator = (ValueAnimator) animators.get(index);
        TransAnimationManager mgr = (TransAnimationManager) state;
        if (animator != null && index < mgr.thumbCount) {
            float animatedValue = (float) animator.getAnimatedValue();
            View view = mgr.recyclerLayouts.get(index).findViewById(R.id.thumb_item_view);
            boolean isSelected = mgr.isImageItems[index];
            float scaleX = mgr.getThumbScale(isSelected, true);
            float scaleY = mgr.getThumbScale(isSelected, false);
            view.setScaleY((scaleY - 1.0f) * animatedValue + 1.0f);
            view.setScaleX((scaleX - 1.0f) * animatedValue + 1.0f);
            // The default fade is 1 - value: at value 0.3 the alpha is 0.7.
            float alpha = 1.0f - animatedValue;
            // Slots at or past maxVisibleItems are hidden outright, before any per-slot rule.
            if (index >= mgr.maxVisibleItems) {
                alpha = 0.0f;
            } else if (index == 0) {
                // the first folded item stays fully visible while a single item is dragged
                if (mgr.foldedFlags[index] && mgr.dataSource.getItemCount() == 1) {
                    alpha = 1.0f;
                }
            } else if (index == 1) {
                // The second slot is hidden when the count exceeds one, unless a secondary source
                // exists and the count is exactly 2.
                if (mgr.dataSource.getItemCount() > 1 && (mgr.secondaryDataSource == null || mgr.dataSource.getItemCount() != 2)) {
                    alpha = 0.0f;
                }
            } else if (index == 2) {
                // The third slot is hidden with a count of two or more, or with a count of one and
                // at least two items in the secondary source.
                boolean semiSelected = mgr.dataSource.getItemCount() == 1 && mgr.secondaryDataSource != null && mgr.secondaryDataSource.getItemCount() >= 2;
                alpha = semiSelected || mgr.dataSource.getItemCount() >= 2 ? 0.0F : alpha;
            }
            view.setAlpha(alpha);
            view.setLayoutParams(mgr.thumbLayoutParams[index]);
            return;
        }
        AppLog.warnTagged("TransAnimationManager", "onThumbViewUnfoldScaleAnimUpdate get value animator error or index is error");
    }
}
