package com.pasteboard.dragdrop.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Runs an animator through keyframe values: between two keyframes the value follows that
 * segment's interpolator, and the result is given back as a fraction of the animator's range
 * (first to last value), so a keyframe outside the range overshoots.
 */
public class KeyframeInterpolator implements Interpolator {
    private final float[] fractions;

    private final float[] values;

    private final Interpolator[] segments;

    /**
     * Creates the interpolator.
     *
     * @param fractions input fraction of each keyframe, rising from 0 to 1
     * @param values value of each keyframe
     * @param segments interpolator of each segment between two keyframes
     */
    public KeyframeInterpolator(float[] fractions, float[] values, Interpolator[] segments) {
        this.fractions = fractions;
        this.values = values;
        this.segments = segments;
    }

    @Override
    public float getInterpolation(float input) {
        int last = values.length - 1;
        int index = 0;
        while (index < last - 1 && input > fractions[index + 1]) {
            index++;
        }
        float span = fractions[index + 1] - fractions[index];
        float local = span == 0.0F ? 1.0F : (input - fractions[index]) / span;
        float value = values[index] + (values[index + 1] - values[index]) * segments[index].getInterpolation(local);
        float range = values[last] - values[0];
        return range == 0.0F ? value : (value - values[0]) / range;
    }
}
