package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Implementation of the AnimatorUpdateListener interface used to manage the alpha transparency of a view.
 * This listener adjusts the alpha value of a targeted view to create a fade effect, responding to the ongoing animation's value.
 */
public final class ViewAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewAlphaListener(View view) {
        this.view = view;
    }

    /**
     * Invoked on each animation frame, this method retrieves the current value provided by the animator and applies it to the view's alpha property.
     * The alpha adjustment facilitates a visual fade effect, with the changes synchronizing with the ongoing animation.
     *
     * @param valueAnimator The controller for the current animation, which supplies the changing alpha values
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // No null check: a null animator or a non-Float value throws here. The value is passed on
        // unchanged.
        AnimatorUtil.setCoverViewAlpha(view, (Float) valueAnimator.getAnimatedValue());
    }
}
