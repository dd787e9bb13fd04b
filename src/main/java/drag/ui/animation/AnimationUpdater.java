/*
 * Declares the callback shape that takes the ValueAnimator driving each animation frame.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

public interface AnimationUpdater {

    void onAnimationUpdate(ValueAnimator valueAnimator);
}
