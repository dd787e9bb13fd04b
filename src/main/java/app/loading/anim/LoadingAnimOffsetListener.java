/*
 * Each frame, reads the animated offset fraction, scales it by the owner's params size into
 * offsetSize, and then asks the owner to redraw. A null animator is logged and skipped.
 */
package app.loading.anim;

import android.animation.ValueAnimator;
import android.util.Log;

public class LoadingAnimOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingAnim owner;

    public LoadingAnimOffsetListener(LoadingAnim instance) {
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
            Log.e("HwLoadingAnim", "onAnimationUpdate:null animator");
            return;
        }
        // The offset is a fraction of the size, so an offset of 0.5 with a size of 40 gives an
        // offsetSize of 20.
        owner.offsetSize = (float) animation.getAnimatedValue("offset") * owner.params.size;
        owner.invalidateSelf();
    }

}
