/*
 * Maps animation progress onto a spring simulation. Each constructor builds a SpringAnimation from
 * a stiffness and damping ratio, sets its precision to 0.1% of the distance from 0 to the end
 * position, snaps it to 0, targets the end position and stores it in the inherited spring field.
 * getInterpolation turns the input fraction into seconds using the base class's getDuration and
 * samples the spring's value at that time. It then divides the sample by the travel distance, or
 * by a peak-adjusted distance when the travel is almost zero. An input of exactly 1 returns 1.
 */
package app.animation.spring;

import android.os.SystemClock;
import android.util.Log;

import app.animation.spring2.SpringAnimation;
import app.animation.spring2.FloatValueHolder;

/**
 * Interpolator that mimics the behavior of a spring.
 *
 * Use this class for simulating spring-like animations.
 */
public class SpringInterpolator
    extends BaseSpringInterpolator<SpringInterpolator> {

    public static final String TAG = SpringInterpolator.class.getSimpleName();

    /**
     * Travels from 0 to 1, so absEndValue is 1 and the value threshold becomes 1 * 0.001 = 0.001.
     */
    public SpringInterpolator() {
        super(new FloatValueHolder(0f), null);
        final float stiffness = 800.f;
        final float dampingRatio = 15.f;
        // 0.75 / 1000 = 0.00075 is passed as the third SpringAnimation argument by every
        // constructor here.
        final float velocity = 0.75f / 1000;
        final float absEndValue = Math.abs(1f);
        final float valueThreshold = absEndValue * 0.001f;

        SpringAnimation springModel =
            new SpringAnimation(stiffness, dampingRatio, velocity);

        springModel.setPrecision(valueThreshold);
        springModel.snapTo(0f);
        // The second argument is 0 here, while the four-argument constructor passes its initValue
        // in this position.
        springModel.setTarget(1f, 0f, -1);

        // This must be a SpringAnimation, because the base getDuration and this class's
        // getInterpolation both cast spring to one.
        spring = springModel;
    }

    /**
     * Sets the rest threshold of the spring.
     *
     * @param velocity The threshold value.
     * @return This SpringInterpolator.
     */
    public SpringInterpolator setRestThreshold(float velocity) {
        // The given value is scaled by 0.75 before it becomes the spring's precision, so 0.01
        // gives 0.0075. With no spring set, the call changes nothing and still returns this for
        // chaining.
        if (spring == null) {
            return this;
        }
        ((SpringAnimation) spring).setPrecision(
            velocity * 0.75f);
        return this;
    }

    /**
     * The third argument becomes the end position. Because travel starts at 0, the threshold is
     * 0.1% of that position's absolute value: 2 gives 0.002, and 0 gives a threshold of 0.
     */
    public SpringInterpolator(float stiffness, float dampingRatio, float velocityThreshold) {
        super(new FloatValueHolder(0f), null);
        float currentValue = 0f;
        final float finalPosition = velocityThreshold;
        final float velocity = 0.75f / 1000;
        final float absEndValue = Math.abs(finalPosition - currentValue);
        final float valueThreshold = absEndValue * 0.001f;

        SpringAnimation springModel =
            new SpringAnimation(stiffness, dampingRatio, velocity);

        springModel.setPrecision(valueThreshold);
        springModel.snapTo(currentValue);
        springModel.setTarget(finalPosition, 0f, -1);

        spring = springModel;
    }

    /**
     * Same setup as the three-argument constructor, except that initValue is forwarded as the
     * second setTarget argument instead of 0.
     */
    public SpringInterpolator(float stiffness, float dampingRatio, float velocityThreshold, float initValue) {
        super(new FloatValueHolder(0f), null);
        float currentValue = 0f;
        final float finalPosition = velocityThreshold;
        final float velocity = 0.75f / 1000;
        final float absEndValue = Math.abs(finalPosition - currentValue);
        final float valueThreshold = absEndValue * 0.001f;

        SpringAnimation springModel =
            new SpringAnimation(stiffness, dampingRatio, velocity);

        springModel.setPrecision(valueThreshold);
        springModel.snapTo(currentValue);
        springModel.setTarget(finalPosition, initValue, -1);

        spring = springModel;
    }

    @Override
    public float getInterpolation(float input) {
        // The returned value is ignored. The call still runs getDuration, which computes the
        // solver root when it is not yet positive.
        super.getInterpolation(input);
        float pValue = 0;
        // Exactly 1 short-circuits to 1, so the animation ends exactly on its end value whatever
        // the spring sample is.
        if(Float.compare(input, 1f) == 0){
            return 1;
        }
        // getDuration is in milliseconds, so this yields seconds: a 500 ms duration with input 0.4
        // gives 500 * 0.4 / 1000 = 0.2 s.
        float startTime = getDuration() * input / 1000;
        final float ret = spring.valueAt(startTime);
        SpringAnimation springModel = (SpringAnimation)spring;
        // negative times fall back to the elapsed realtime clock
        float checkTime = startTime < 0
            ? SystemClock.elapsedRealtime() - springModel.startTime / 1000f
            : startTime;
        // checkValue and the velocity test feed only the debug log below, which fires when the
        // value is within positionThreshold of target and isNear accepts the velocity.
        float checkValue = springModel.valueAt(checkTime);
        if (checkValue > springModel.target - springModel.positionThreshold
            && checkValue < springModel.target + springModel.positionThreshold
            && springModel.isNear(springModel.velocityAt(checkTime), springModel.positionThreshold)) {
            Log.d(TAG, "done at" + startTime);
        }
        SpringAnimation.Solver params = springModel.solver;
        // Uses the magnitude of the solver's peak, or 0 when the model has no solver.
        float targetEndValue = Math.abs(params != null ? params.getPeak() : 0);
        float xend;

        xend = spring.target - spring.value;

        float xvalue = targetEndValue + xend;

        // A travel below 1e-5 would make the plain division explode. Instead, the sample is
        // shifted by the peak and divided by peak plus travel: with travel 0 and peak 0.2 this
        // gives (ret + 0.2) / 0.2.
        if (Math.abs(xend) < 1e-5f) {
            pValue = (ret+xvalue)/xvalue;
        } else {
            // Normal case: the sample is normalised by the travel, so travel 1 and ret 0.6 give
            // 0.6.
            pValue = ret/xend;
        }
        return pValue;
    }
}
