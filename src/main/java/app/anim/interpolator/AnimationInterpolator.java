/*
 * Base for Android interpolators driven by a spring-style Animation. The constructors only pick
 * minVisibleChange from the property, and each subclass must assign animation before
 * getInterpolation or getDuration runs. getInterpolation turns the input fraction into seconds
 * using getDuration. It then samples animation.valueAt at that time and divides by the distance
 * between target and value.
 */
package app.anim.interpolator;

import android.view.animation.Interpolator;

import app.animation.spring2.Animation;
import app.animation.spring2.AnimationProperties;
import app.animation.spring2.AnimationProperty;
import app.animation.spring2.FloatValueHolder;
import app.animation.spring2.SpringAnimation;

import java.math.BigDecimal;

public abstract class AnimationInterpolator<T extends AnimationInterpolator<T>> implements Interpolator {
    /**
     * These work out to 0.1, 0.002, 1/256 = 0.00390625 and 0.001, in the order they are declared.
     */
    public static final float POSITION_THRESHOLD = new BigDecimal(1).divide(new BigDecimal("10")).floatValue();

    public static final float ALPHA_THRESHOLD = new BigDecimal(1).divide(new BigDecimal("500")).floatValue();

    public static final float SCALE_THRESHOLD = new BigDecimal(1).divide(new BigDecimal("256")).floatValue();

    public static final float SMALL_THRESHOLD = new BigDecimal(1).divide(new BigDecimal("1000")).floatValue();

    public Animation animation = null;

    public final AnimationProperty property;

    /**
     * getScaledThreshold returns three quarters of this value, so a position property gives 0.1 ×
     * 0.75 = 0.075.
     */
    public float minVisibleChange;

    /**
     * <p>Constructor for animation interpolator from a generic property.</p>
     *
     * @param property        the animation property
     */
    public <K> AnimationInterpolator(AnimationProperty<K> property, Animation initialAnimation) {
        this.property = property;

        // Properties are matched by reference, and any property not listed here gets a threshold
        // of 1.
        if (property == AnimationProperties.POSITION_X
                || property == AnimationProperties.POSITION_Y
                || property == AnimationProperties.POSITION_Z) {
            minVisibleChange = POSITION_THRESHOLD;
        } else if (property == AnimationProperties.SCALE) {
            minVisibleChange = SCALE_THRESHOLD;
        } else if (property == AnimationProperties.PRIMARY_ALPHA
                || property == AnimationProperties.SECONDARY_ALPHA) {
            minVisibleChange = ALPHA_THRESHOLD;
        } else {
            minVisibleChange = 1f;
        }
    }

    /**
     * <p>Constructor for animation interpolator from a FloatValueHolder.</p>
     *
     * @param holder the FloatValueHolder
     */
    public AnimationInterpolator(final FloatValueHolder holder, Animation initialAnimation) {
        // The anonymous property ignores its object argument and reads and writes only
        // holder.value.
        property = new AnimationProperty("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return holder.value;
            }

            @Override
            public void setValue(Object object, float value) {
                holder.value = value;
            }
        };
        minVisibleChange = SMALL_THRESHOLD;
    }

    /**
     * The solver root is in seconds and is scaled to milliseconds, so a root of 0.4 gives 400. A
     * root of exactly -1 falls back to 500 ms.
     */
    public float getDuration() {
        float duration = ((SpringAnimation)animation).solver.getRoot();
        return Float.compare(duration, -1f) == 0 ? 500f : duration * 1000;
    }

    @Override
    public float getInterpolation(float input) {
        // With a duration of 400 ms and an input of 0.5, this samples the animation at 0.2 s.
        float value = getDuration() * input / 1000;
        float position = animation.valueAt(value);
        float range = Math.abs(animation.target - animation.value);
        // A zero range returns 0 to avoid dividing by zero.
        return range == 0 ? 0f : position / Math.abs(animation.target - animation.value);
    }

    public final float getScaledThreshold() {
        return minVisibleChange * 0.75f;
    }
}
