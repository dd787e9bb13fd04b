/*
 * When the enter animation ends, starts the endless progress loop. On the first end only, it also
 * starts the fade and rotate animators, and exitStarted keeps that from repeating.
 */
package app.loading.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SeekableEndListener extends AnimatorListenerAdapter {
    public final SeekableLoadingAnim owner;

    public SeekableEndListener(SeekableLoadingAnim owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.loopAnimator.start();
        if (!owner.exitStarted) {
            owner.fadeAnimator.start();
            owner.rotateAnimator.start();
            owner.exitStarted = true;
        }
    }
}
