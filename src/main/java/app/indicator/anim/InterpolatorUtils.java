package app.indicator.anim;

import android.animation.TimeInterpolator;

/**
 * Utility methods for comparing TimeInterpolators.
 */
public class InterpolatorUtils {

    /**
     * Shared mutable statics, not per indicator. While debugEnabled is true, spring updates no
     * longer move any indicator's focus.
     */
    public static long time;
    public static boolean debugEnabled;
    public static boolean useFloatValues;

    /**
     * Compares two TimeInterpolators and finds the point at which they have the greatest difference, with a granularity of 0.05.
     *
     * Step through the range [0, 0.95] with a step size of 0.05, calculate the difference between the two interpolations, and record the maximum difference found.
     */
    public static float findCrossoverPoint(TimeInterpolator interpolatorA, TimeInterpolator interpolatorB) {
        float crossoverPoint = 0.0F;
        if (interpolatorA != null && interpolatorB != null) {
            float maxDiff = 0.0F;

            // Samples 0, 0.05 … 0.95; 1.0 is never tested. Strict > keeps the earliest peak on
            // ties, so identical curves or null input return 0.
            for(int i = 0; i < 100; i += 5) {
                float frac = (float)i / 100.0F;
                float diff = Math.abs(interpolatorA.getInterpolation(frac) - interpolatorB.getInterpolation(frac));
                if (diff > maxDiff) {
                    maxDiff = diff;
                    crossoverPoint = frac;
                }
            }
        }

        return crossoverPoint;
    }

    public static class Settings2 {
        public float minValue;
        public float maxValue;
        public float stiffness;
        public float damping;
        public float threshold;
        public boolean enabled = true;
    }
}
