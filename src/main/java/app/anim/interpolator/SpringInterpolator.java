package app.anim.interpolator;

import android.os.SystemClock;
import android.util.Log;

import app.animation.spring2.AnimationProperty;
import app.animation.spring2.FloatValueHolder;
import app.animation.spring2.SpringAnimation;

import java.util.Objects;

public class SpringInterpolator extends AnimationInterpolator<SpringInterpolator> {
    /**
     * Default spring with stiffness 800 and damping 15, pulling from 0 to 1 with threshold
     * 0.00075.
     */
    public SpringInterpolator() {
        super(new FloatValueHolder(0), null);

        float stiffness = 800;
        float dampingRatio = 15;
        SpringAnimation spring = new SpringAnimation(stiffness,
                dampingRatio, getScaledThreshold());

        // This is always 1, so the precision equals EPSILON.
        float unitMultiplier = Math.abs(1 - 0);

        spring.setPrecision(SpringAnimation.EPSILON * unitMultiplier);
        // Every constructor snaps to 0 before setting the target, and passes -1 unchanged as the
        // last argument.
        spring.snapTo(0f);
        spring.setTarget(1f, 0f, -1);

        super.animation = spring;
    }

    /**
     * <p>Constructor for spring interpolator with a custom spring configuration.</p>
     *
     * @param stiffness    the stiffness of the spring animation
     * @param dampingRatio the damping ratio
     * @param toPosition   the end position where the spring will pull to
     * @param initValue    the start position of the spring animation
     */
    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float toPosition,
                              float initValue) {
        super(new FloatValueHolder(0), null);

        SpringAnimation spring = new SpringAnimation(stiffness,
                dampingRatio, getScaledThreshold());

        // Precision scales with the distance to the target. A toPosition of -2 gives 2 * EPSILON,
        // and a toPosition of 0 gives a precision of 0.
        float unitMultiplier = Math.abs(toPosition - 0);
        spring.setPrecision(SpringAnimation.EPSILON * unitMultiplier);

        spring.snapTo(0f);
        spring.setTarget(toPosition, initValue, -1);

        super.animation = spring;
    }

    /**
     * <p>Constructor for spring interpolator with a custom spring configuration.</p>
     *
     * @param stiffness       the stiffness of the spring animation
     * @param dampingRatio    the damping ratio
     * @param toPosition      the end position where the spring will pull to
     * @param initValue       the start position of the spring animation
     * @param minVisibleChange the minimum visible change threshold
     */
    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float toPosition,
                              float initValue,
                              float minVisibleChange) {
        // The parameter hides the field. The spring uses minVisibleChange * 0.75, while the field
        // stays at 0.001, and no precision is set.
        super(new FloatValueHolder(0), null);

        SpringAnimation spring = new SpringAnimation(stiffness, dampingRatio,
                minVisibleChange * 0.75f);
        spring.snapTo(0f);
        spring.setTarget(toPosition, initValue, -1);

        super.animation = spring;
    }

    /**
     * <p>Constructor for spring interpolator for a generic property.</p>
     *
     * @param property     the animation property
     * @param stiffness    the stiffness of the spring animation
     * @param dampingRatio the damping ratio
     * @param finalPosition     the end position where the spring will pull to
     */
    public <K> SpringInterpolator(AnimationProperty<K> property,
                                  float stiffness,
                                  float dampingRatio,
                                  float finalPosition) {
        // The threshold follows the property's field value. For SCALE that is about 0.0029.
        super(property, null);

        SpringAnimation spring = new SpringAnimation(stiffness, dampingRatio,
                getScaledThreshold());
        spring.snapTo(0f);
        spring.setTarget(finalPosition, 0, -1);

        super.animation = spring;
    }

    /**
     * <p>Constructor for spring interpolator for a generic property.</p>
     *
     * @param property     the animation property
     * @param stiffness    the stiffness of the spring animation
     * @param dampingRatio the damping ratio
     * @param finalPosition     the end position where the spring will pull to
     * @param startValue      the start position of the animation
     */
    public <K> SpringInterpolator(AnimationProperty<K> property,
                                  float stiffness,
                                  float dampingRatio,
                                  float finalPosition,
                                  float startValue) {
        super(property, null);

        SpringAnimation spring = new SpringAnimation(stiffness, dampingRatio,
                getScaledThreshold());
        spring.snapTo(0f);
        spring.setTarget(finalPosition, startValue, -1);

        super.animation = spring;
    }

    @Override
    public float getInterpolation(float input) {
        float interpolation = super.getInterpolation(input);
        // An input of exactly 1 always returns 1, so the end lands on the target whatever the
        // spring's residue.
        if (Float.compare(input, 1f) == 0) {
            return 1.0f;
        }
        float value = getDuration() * input / 1000;
        float position = animation.valueAt(value);
        SpringAnimation springAnimation = (SpringAnimation)animation;
        Objects.requireNonNull(springAnimation);
        // The clock is read only for a negative value, which comes from a negative input.
        float time = value < 0
                ? SystemClock.elapsedRealtime() - springAnimation.startTime / 1000.0f
                : value;
        float currentPosition = springAnimation.valueAt(time);
        float target = springAnimation.target;
        float threshold = springAnimation.positionThreshold;
        // This check only logs and does not change the returned value.
        boolean isAtEquilibrium = currentPosition > target - threshold
                && currentPosition < target + threshold
                && springAnimation.isNear(springAnimation.velocityAt(time), springAnimation.positionThreshold);
        if (isAtEquilibrium) {
            Log.i("SpringInterpolator", "done at" + value);
        }
        float range = animation.target - animation.value;
        // infLimit is the absolute solver peak, or 0 when there is no solver.
        float infLimit = animation instanceof SpringAnimation ?
                Math.abs(((SpringAnimation)animation).solver == null ?
                        0 : ((SpringAnimation)animation).solver.getPeak())
                : 0;
        // When |range| is below 1e-5, the result is normalised by infLimit + range. Otherwise it
        // is position / range with a signed range, so from 0 to 1 at position 0.6 gives 0.6.
        boolean b = Math.abs(range) < 0.00001f;
        interpolation =  b ? (position + (infLimit + range)) / (infLimit + range) : position / range;
        return interpolation;
    }
}
