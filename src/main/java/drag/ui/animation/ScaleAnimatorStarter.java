/*
 * Sets one accepted interpolator on both held animators and starts neither of them.
 */
package drag.ui.animation;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import java.util.function.Consumer;

public final class ScaleAnimatorStarter implements Consumer {

    public final ObjectAnimator firstAnimator;
    public final ObjectAnimator secondAnimator;

    public ScaleAnimatorStarter(ObjectAnimator firstAnimator, ObjectAnimator secondAnimator) {
        this.firstAnimator = firstAnimator;
        this.secondAnimator = secondAnimator;
    }

    @Override
    public final void accept(Object o) {
        // A non-Interpolator argument throws ClassCastException before either animator is touched,
        // so the pair never ends up with different interpolators.
        Interpolator interpolator = (Interpolator) o;
        firstAnimator.setInterpolator(interpolator);
        secondAnimator.setInterpolator(interpolator);
    }
}
