/*
 * Copies the loop animator's value into the owner's config progress each frame and requests a
 * redraw.
 */
package app.loading.anim;

import android.animation.ValueAnimator;
import android.util.Log;

public class SeekableProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final SeekableLoadingAnim owner;

    public SeekableProgressListener(SeekableLoadingAnim owner) {
        this.owner = owner;
    }

    /**
     * Called on each frame of the animation.
     *
     * @param animation The animation which was updated.
     */
    @Override
    public void onAnimationUpdate(
        ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate:null animator");
            return;
        }
        // The loop animator runs linearly from 0 to 60 over 480 ms and repeats forever, so
        // progress climbs to 60 and then restarts at 0.
        owner.config.setProgress((float) animation.getAnimatedValue());
        owner.invalidateSelf();
    }
}
