/*
 * Each frame, applies three named values from one animator to the owner's config and then requests
 * a redraw: degrees set the angle, alpha sets the paint opacity, and scale resizes the drawing.
 */
package app.loading.anim;

import android.animation.ValueAnimator;
import android.util.Log;

public class LoadingAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingAnim owner;

    public LoadingAnimUpdateListener(LoadingAnim instance) {
        owner = instance;
    }

    /**
     * Called on each frame of the animation.
     *
     * @param animation The animation which was updated.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwLoadingAnim", "onAnimationUpdate: null animator");
            return;
        }
        float degrees = (float) animation.getAnimatedValue("degrees");
        int alpha = (int) animation.getAnimatedValue("alpha");
        float scale = (float) animation.getAnimatedValue("scale");
        owner.config.setAngle(degrees);
        owner.config.paint.setAlpha(alpha);
        // Size is always derived from baseSize, so scaling does not compound from frame to frame:
        // a scale of 0.5 on a baseSize of 24 gives 12.
        owner.config.size = owner.config.baseSize * scale;
        owner.invalidateSelf();
    }
}
