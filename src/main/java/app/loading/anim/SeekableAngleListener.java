/*
 * Feeds the enter animator's single float value into the seekable anim's config angle each frame,
 * then redraws.
 */
package app.loading.anim;

import android.animation.ValueAnimator;
import android.util.Log;

public class SeekableAngleListener implements ValueAnimator.AnimatorUpdateListener {
    public final SeekableLoadingAnim owner;

    public SeekableAngleListener(SeekableLoadingAnim owner) {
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
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate: null animator");
            return;
        }
        // The unnamed getAnimatedValue returns the animator's only value, so during the enter
        // animation the angle moves from 15 to 35.
        owner.config.setAngle((float) animation.getAnimatedValue());
        owner.invalidateSelf();
    }
}
