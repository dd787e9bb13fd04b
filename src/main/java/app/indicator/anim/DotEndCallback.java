/*
 * Cleans up after one dot's animation. When it ends, the dot's entry is dropped from the model's
 * dotValues and from the animator's unselectedDotAnimators, both keyed by position, and the view
 * is asked to redraw without that state.
 */
package app.indicator.anim;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Clears the state kept for a dot once its animation ends.
 */
public class DotEndCallback extends IndicatorAnimator.AnimationCallback {

    public final IndicatorState indicatorState;
    public final int position;
    public final View view;

    public DotEndCallback(IndicatorState indicatorState, int position, View view) {
        this.indicatorState = indicatorState;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onEnd() {
        IndicatorModel model = indicatorState.model;
        ConcurrentHashMap<Integer, Float> dotValues = model.dotValues;
        if (dotValues != null) {
            Integer key = this.position;
            dotValues.remove(key);
        }
        IndicatorAnimator indicatorAnimator = indicatorState.animator;
        ConcurrentHashMap<Integer, ValueAnimator> unselectedDotAnimators = indicatorAnimator.unselectedDotAnimators;
        if (unselectedDotAnimators != null) {
            unselectedDotAnimators.remove(Integer.valueOf(this.position));
        }
        // Invalidate last, so the redraw sees both entries already removed.
        this.view.invalidate();
    }
}
