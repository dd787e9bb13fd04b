/*
 * Applies each frame's Float value as a uniform X and Y scale of the held view.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewScaleListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewScaleListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Null animations and non-Float values are ignored silently, leaving the previous scale in
        // place.
        if (animation == null) {
            return;
        }
        Object animatedValue = animation.getAnimatedValue();
        if (!(animatedValue instanceof Float)) {
            return;
        }
        view.setScaleX((Float) animatedValue);
        view.setScaleY((Float) animatedValue);
    }
}
