/*
 * Gives both held animators the same interpolator when accepted, so the pair eases alike.
 */
package drag.ui.animation;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import java.util.function.Consumer;

public final class PairInterpolatorSetterAlt implements Consumer {

    public final ObjectAnimator animator;
    public final ObjectAnimator secondAnimator;

    public PairInterpolatorSetterAlt(ObjectAnimator animator, ObjectAnimator secondAnimator) {
        this.animator = animator;
        this.secondAnimator = secondAnimator;
    }

    @Override
    public final void accept(Object o) {
        // The raw Consumer accepts any object; anything that is not an Interpolator throws
        // ClassCastException, while null passes through to both.
        Interpolator interpolator = (Interpolator) o;
        animator.setInterpolator(interpolator);
        secondAnimator.setInterpolator(interpolator);
    }
}
