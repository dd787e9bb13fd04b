package app.animation.spring;

import android.view.animation.Interpolator;

import app.animation.spring2.FloatValueHolder;
import app.animation.spring2.SpringAnimation;
import app.animation.spring2.Animation;

/**
 * Subclasses must assign spring to a SpringAnimation, because getDuration casts it to one.
 */
public abstract class BaseSpringInterpolator<T extends BaseSpringInterpolator<T>> implements Interpolator {

    /**
     * The spring state.
     */
    public Animation spring = null;


    public BaseSpringInterpolator(FloatValueHolder config,
        Animation state) {

    }

    /**
     * Returns the total duration of the spring motion.
     *
     * @return the duration in milliseconds, or 500 when the duration is -1
     */
    public float getDuration() {
        final SpringAnimation.Solver springParams =
            ((SpringAnimation) spring).solver;
        // A duration of zero or less counts as unresolved and is resolved on first use. The value
        // is then read back from params.
        if (Float.compare(springParams.root, 0) <= 0) {
            springParams.getRoot();
        }
        final float duration = springParams.root;
        // Duration is in seconds, so 0.4 becomes 400 ms. A value of exactly -1 becomes a fixed 500
        // ms.
        return Float.compare(duration, -1f) == 0 ?
            500 : duration * 1000;
    }

    @Override
    public float getInterpolation(float input) {
        // The input fraction is turned back into seconds: input 0.5 with 400 ms gives 0.2.
        float startTime = getDuration() * input / 1000;
        final float ret = spring.valueAt(startTime);
        // The value is divided by the absolute start-to-end span.
        return ret / Math.abs(spring.target - spring.value);
    }

}
