/*
 * Runs the indicator's animations: per-dot value animators, a morph between two IndicatorModel
 * snapshots, a focus-rect stretch, a spring on one focus edge and a slide. Each start method reads
 * an AnimationParams built from a Builder and returns early when required inputs such as the
 * interpolator are missing. On every frame it writes into the IndicatorModel held in a_5 of the
 * HwDotsPageIndicator passed as listener, then invalidates that indicator. The class is itself the
 * Animator listener for the dot, morph and slide animators. Callbacks registered with addCallback
 * sit in listenerMap and get onUpdate, onEnd or onCancel as those animators report. Started
 * animators are kept in fields so the is...Running queries can check them.
 */
package app.indicator.anim;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IndicatorAnimator is the animation manager class for the indicator.
 */
public class IndicatorAnimator implements Animator.AnimatorListener{

    /**
     * Maps an animator to its callbacks. Entries are added by addCallback and removed by
     * onAnimationEnd or onAnimationCancel, so each registered list fires its end or its cancel
     * once.
     */
    public final ConcurrentHashMap<Animator, List<AnimationCallback>> listenerMap = new ConcurrentHashMap<>();
    /**
     * Stretch animators, stored by startStretchAnimation according to expand; isExpandRunning
     * reads expandAnimator.
     */
    public ValueAnimator expandAnimator; public ValueAnimator shrinkAnimator;
    public ValueAnimator reverseAnimator; public ValueAnimator moveAnimator; public ValueAnimator slideAnimator;
    public ValueAnimator resizeAnimator; public ValueAnimator stretchAnimator;
    /**
     * Per-position animators for unselected dots, created lazily on the first startDotAnimation
     * with selected false; DotEndCallback removes the entry for its position when it ends.
     */
    public ConcurrentHashMap<Integer, ValueAnimator> unselectedDotAnimators;
    /**
     * Same for selected dots; a new call for a position replaces the old map entry, so
     * isSelectedRunning reports only on the newest animator.
     */
    public ConcurrentHashMap<Integer, ValueAnimator> selectedDotAnimators;
    /**
     * Set by each startSpringAnimation call to the spring it builds.
     */
    public SpringAnimation springAnimation;

    /**
     * Animates one dot's value from startValue to endValue and writes each frame into the
     * indicator model through setDotValue; for the selected dot it also stores the value in
     * selectedValue. Nothing starts without an interpolator.
     */
    public void startDotAnimation(final int position, final boolean selected, final AnimationParams params) {
        if (params.interpolator == null) return;
        final ValueAnimator animator = ValueAnimator.ofFloat(params.startValue, params.endValue);
        if (selected) {
            if (selectedDotAnimators == null) selectedDotAnimators = new ConcurrentHashMap<>();
            selectedDotAnimators.put(position, animator);
        } else {
            if (unselectedDotAnimators == null) unselectedDotAnimators = new ConcurrentHashMap<>();
            unselectedDotAnimators.put(position, animator);
        }
        animator.setDuration(params.duration);
        animator.setInterpolator(params.interpolator);
        // Registering this class lets onAnimationEnd and onAnimationCancel run the callback added
        // on the next line.
        animator.addListener(this);
        if (params.callback != null) addCallback(animator, params.callback);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) return;
                // The animated value is a Float here because the animator was built with ofFloat.
                float value = (float) animator.getAnimatedValue();
                if (params.listener != null) {
                    // The cast throws ClassCastException if listener is a Target that is not an
                    // HwDotsPageIndicator.
                    HwDotsPageIndicator dotIndicator = (HwDotsPageIndicator) params.listener;
                    if (selected) dotIndicator.a_5.selectedValue = value;
                    dotIndicator.a_5.setDotValue(position, value);
                    dotIndicator.invalidate();
                }
            }
        });
        animator.start();
    }

    /**
     * Morphs the indicator between params.from and params.to using an animator the caller
     * supplies. It is skipped unless both models, both bounds and both dotPositions exist and the
     * dot arrays have equal length, since each frame indexes both arrays with the same i.
     */
    public final void startMorphAnimation(final ValueAnimator animator, final AnimationParams params) {
        final IndicatorModel from = params.from;
        final IndicatorModel to = params.to;
        final TimeInterpolator interpolator = params.interpolator;
        boolean isEnabled = !(from == null || to == null || interpolator == null || from.bounds == null || to.bounds == null || to.dotPositions == null || from.dotPositions == null || to.dotPositions.length != from.dotPositions.length);
        if (!isEnabled) return;
        final IndicatorModel result = from.copy();
        // The animator itself runs linearly and params.interpolator is applied by hand in each
        // frame, so its curve shapes the motion once rather than twice.
        animator.setInterpolator(new LinearInterpolator());
        // ArgbEvaluator blends each colour channel separately, so the colour passes through
        // in-between shades instead of an integer lerp of the packed values.
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) return;
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Example: an animated 0.5 that the curve maps to 0.7 puts every lerped value 70%
                // of the way from the from model to the to model.
                float interpolation = params.interpolator.getInterpolation(animatedValue);
                result.color = (int) evaluator.evaluate(interpolation, from.color, to.color);
                float radius = lerp(from.radius, to.radius, interpolation);
                float focusStart = lerp(from.getFocusStart(), to.getFocusStart(), interpolation);
                float focusEnd = lerp(from.getFocusEnd(), to.getFocusEnd(), interpolation);
                float focusTop = lerp(from.getFocusTop(), to.getFocusTop(), interpolation);
                float focusBottom = lerp(from.getFocusBottom(), to.getFocusBottom(), interpolation);
                float left = lerp(from.bounds.left, to.bounds.left, interpolation);
                float top = lerp(from.bounds.top, to.bounds.top, interpolation);
                float right = lerp(from.bounds.right, to.bounds.right, interpolation);
                float bottom = lerp(from.bounds.bottom, to.bounds.bottom, interpolation);
                result.setBounds(left, top, right, bottom);
                result.radius = radius;
                result.setFocusStart(focusStart);
                result.refreshFocusRect();
                // The lerped top and bottom are written right after each refreshFocusRect call, so
                // they are the last writes to focusRect in the frame.
                result.focusRect.top = focusTop;
                result.setFocusEnd(focusEnd);
                result.refreshFocusRect();
                result.focusRect.bottom = focusBottom;
                // A fresh array is built each frame, so an array already handed to the indicator
                // is not overwritten by later frames.
                float[] xArray = new float[to.dotPositions.length];
                for (int i = 0; i < to.dotPositions.length; i++) {
                    xArray[i] = lerp(from.dotPositions[i], to.dotPositions[i], interpolation);
                }
                IndicatorModel model = result;
                model.dotPositions = xArray;
                // Dot sizes jump straight to the target's array instead of being interpolated.
                model.dotSizes = to.dotSizes;
                if (params.listener != null) {
                    HwDotsPageIndicator indicator = (HwDotsPageIndicator) params.listener;
                    if (model != null) {
                        indicator.a_5.updateBounds(model.bounds);
                        // Only bounds, color, dotPositions, radius and focusRect reach the
                        // indicator's model. focusRect is assigned by reference, so the indicator
                        // then shares result's focusRect object, which later frames keep changing.
                        IndicatorModel target = indicator.a_5;
                        target.color = model.color;
                        target.dotPositions = model.dotPositions;
                        target.radius = model.radius;
                        target.focusRect = model.focusRect;
                        indicator.invalidate();
                    }
                }
            }
        });
        // params.callback goes into listenerMap, so it gets end or cancel through this class's
        // listener methods.
        animator.addListener(this);
        if (params.callback != null) addCallback(animator, params.callback);
        animator.setDuration(params.duration);
        animator.start();
    }

    /**
     * Grows or shrinks the focus rect from startRect by animating height only; only endRect's
     * height is read. expand picks whether expandAnimator or shrinkAnimator holds the animator.
     */
    public void startStretchAnimation(final boolean expand, final AnimationParams params) {
        final RectF startRect = params.startRect;
        final RectF endRect = params.endRect;
        if (startRect == null || endRect == null || params.interpolator == null) return;
        final float left = startRect.left;
        final float top = startRect.top;
        final float right = startRect.right;
        final float bottom = startRect.bottom;
        final float startHeight = bottom - top;
        final float endHeight = endRect.bottom - endRect.top;
        // Example: a startRect height of 10 and an endRect height of 6 animate from 10 to 6,
        // moving each edge inward by up to 2.
        final ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight);
        if (expand) {
            expandAnimator = animator;
        } else {
            shrinkAnimator = animator;
        }
        // This animator gets neither this class as listener nor params.callback, so listenerMap
        // never holds callbacks for it.
        animator.setInterpolator(params.interpolator);
        final RectF rect = new RectF();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) return;
                float fullHeight = (float) animator.getAnimatedValue();
                // The height change is split between top and bottom, and left and right each
                // move by half of it as well. Example: start height 10, animated 14 gives
                // top -2, bottom +2, left -2, right +2, so width and height both grow 4.
                float halfDiff = (fullHeight - startHeight) / 2.0F;
                rect.top = top - halfDiff;
                float newHeightHalf = (fullHeight - startHeight) / 2.0F;
                rect.left = left - newHeightHalf;
                rect.right = right + newHeightHalf;
                rect.bottom = bottom + halfDiff;

                if (params.listener != null) {
                    HwDotsPageIndicator indicator = (HwDotsPageIndicator) params.listener;
                    // When indicator.t is true, the focus start takes the right edge and the focus
                    // end the left; otherwise it is the other way round.
                    indicator.a_5.setFocusStart(indicator.t ? rect.right : rect.left);
                    indicator.a_5.setFocusEnd(indicator.t ? rect.left : rect.right);
                    indicator.a_5.setFocusTop(rect.top);
                    indicator.a_5.setFocusBottom(rect.bottom);
                    indicator.invalidate();
                }
            }
        });
        animator.setDuration(params.duration);
        animator.start();
    }

    /**
     * Springs one focus edge from startSize to endSize. horizontal true moves the focus start, and
     * false moves the focus end.
     */
    public void startSpringAnimation(final boolean horizontal, final AnimationParams params) {
        float start = params.startSize;
        // The FloatValueHolder carries the spring's value, starting at startSize; each step is
        // reported through the update listener below.
        FloatValueHolder force = new FloatValueHolder(start);
        SpringAnimation animation = new SpringAnimation(force);
        // Stored in springAnimation, replacing any earlier spring reference.
        springAnimation = animation;
        float target = params.endSize;
        // Update listeners can only be registered while the spring is idle; addUpdateListener
        // throws otherwise.
        animation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation dynamicAnimation, float value, float velocity) {
                if (params.listener != null) {
                    HwDotsPageIndicator indicator = (HwDotsPageIndicator) params.listener;
                    // Frames change the model only when indicator.q is not 1 and
                    // InterpolatorUtils.debugEnabled is false; otherwise the spring still runs but
                    // draws nothing.
                    if (indicator.q != 1 && !InterpolatorUtils.debugEnabled) {
                        if (horizontal) {
                            indicator.a_5.setFocusStart(value);
                        } else {
                            indicator.a_5.setFocusEnd(value);
                        }
                        indicator.invalidate();
                    }
                }
            }
        });
        if (params.callback != null) {
            // canceled is ignored, so params.callback.onEnd runs whether the spring finished or
            // was canceled.
            this.springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value,
                        float velocity) {
                    params.callback.onEnd();
                }
            });
        }
        // setDampingRatio throws for a negative ratio and setStiffness for a stiffness of zero or
        // below.
        SpringForce springForce = new SpringForce();
        springForce.setDampingRatio(params.dampingRatio);
        springForce.setStiffness(params.stiffness);
        springForce.setFinalPosition(target);
        this.springAnimation.setSpring(springForce);
        // start throws when the target is out of range, when the start value is out of range, or
        // when called from a thread other than the main looper's.
        this.springAnimation.start();
    }

    /**
     * Drives a slide with a linear animator from 0 to 1. The raw fraction goes to the listenerMap
     * callbacks through notifyUpdate, and the interpolated fraction sets the size passed to the
     * indicator's E method.
     */
    public void startSlideAnimation(final AnimationParams params) {
        if (params.interpolator == null) return;
        slideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(params.duration);
        slideAnimator.addListener(this);
        if (params.callback != null) addCallback(slideAnimator, params.callback);
        final float startSize = params.startSize;
        final float endSize = params.endSize;
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) return;
                float animatedValue = (float) animator.getAnimatedValue();
                // Callbacks get the linear fraction, not the interpolated one.
                notifyUpdate(IndicatorAnimator.this, animator, animatedValue);
                float interpolation = params.interpolator.getInterpolation(animatedValue);
                if (params.listener != null) {
                    // Example: startSize 20, endSize 60 and interpolation 0.25 give (60 - 20) *
                    // 0.25 + 20 = 30.
                    float diff = lerp(startSize, endSize, interpolation);
                    ((HwDotsPageIndicator) params.listener).E(true, diff);
                }
            }
        });
        slideAnimator.start();
    }

    /**
     * cancel is called only on a running animator; ValueAnimator.cancel reports onAnimationCancel
     * and then onAnimationEnd to its listeners.
     */
    public void cancelResizeAnimation() {
        if (this.resizeAnimator != null && this.resizeAnimator.isRunning()) {
            this.resizeAnimator.cancel();
        }
    }

    /**
     * Returns a at fraction 0 and b at 1, and extrapolates outside that range; lerp(10, 20, 0.25)
     * = 10 * 0.25 + 10 = 12.5.
     */
    public static float lerp(float a, float b, float fraction) {
        return (b - a) * fraction + a;
    }

    /**
     * Finds the entry for animator by reference and calls onUpdate with value on each of its
     * callbacks, in the order they were added; nothing happens if the animator has no entry.
     */
    public static void notifyUpdate(IndicatorAnimator indicatorAnimator, Animator animator, float value) {
        Set<Animator> keys = indicatorAnimator.listenerMap.keySet();
        if (keys == null || keys.size() == 0) return;
        for (Animator key : keys) {
            if (key != animator) continue;
            List<AnimationCallback> callbacks = indicatorAnimator.listenerMap.get(key);
            if (callbacks == null || callbacks.size() == 0) return;
            for (AnimationCallback callback : callbacks) callback.onUpdate(value);
        }
    }

    /**
     * Only checks the starting animator's callbacks for null; no callback method is called on
     * start.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        Set<Animator> animatorSet = listenerMap.keySet();
        if (animatorSet == null || animatorSet.size() == 0) return;

        for (Animator anim : animatorSet) {
            if (anim != animator) continue;

            List<AnimationCallback> callbacks = listenerMap.get(anim);
            if (callbacks == null || callbacks.size() == 0) return;

            for (AnimationCallback callback : callbacks) Objects.requireNonNull(callback);
        }
    }

    /**
     * The entry is removed before onEnd is called, so a later end or cancel report for the same
     * animator finds nothing.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        Set<Animator> animatorSet = listenerMap.keySet();
        if (animatorSet == null || animatorSet.size() == 0) return;
        for (Animator anim : animatorSet) {
            if (anim != animator) continue;
            List<AnimationCallback> callbacks = listenerMap.remove(anim);
            if (callbacks == null || callbacks.size() == 0) return;
            for (AnimationCallback callback : callbacks) callback.onEnd();
        }
    }

    /**
     * Cancel is reported before end, so this removal leaves nothing for the following
     * onAnimationEnd; a canceled animator's callbacks get onCancel but not onEnd.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        Set<Animator> animatorSet = listenerMap.keySet();
        if (animatorSet == null || animatorSet.size() == 0) return;

        for (Animator anim : animatorSet) {
            if (anim != animator) continue;

            List<AnimationCallback> callbacks = listenerMap.remove(anim);
            if (callbacks == null || callbacks.size() == 0) return;

            for (AnimationCallback callback : callbacks) callback.onCancel();
        }
    }

    /**
     * Appends to the animator's list, so callbacks run in registration order; the list is put back
     * into the map to cover the first registration.
     */
    public void addCallback(Animator animator, AnimationCallback callback) {
        List<AnimationCallback> callbacks = listenerMap.get(animator);
        if (callbacks == null) callbacks = new ArrayList<>();
        callbacks.add(callback);
        listenerMap.put(animator, callbacks);
    }

    /**
     * Repeats are ignored.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * False when no selected dot animators exist yet or none is stored for position.
     */
    public boolean isSelectedRunning(int position) {
        boolean running;
        if (this.selectedDotAnimators != null) {
            ValueAnimator animator = selectedDotAnimators.get(position);
            running = animator != null && animator.isRunning();
        } else {
            running = false;
        }
        return running;
    }

    public boolean isUnselectedRunning(int position) {
        boolean running;
        if (this.unselectedDotAnimators != null) {
            ValueAnimator animator = this.unselectedDotAnimators.get(position);
            running = animator != null && animator.isRunning();
        } else {
            running = false;
        }
        return running;
    }

    public boolean isSlideRunning() {
        return this.slideAnimator != null && slideAnimator.isRunning();
    }

    public boolean isExpandRunning() {
        return this.expandAnimator != null && expandAnimator.isRunning();
    }

    public boolean isReverseRunning() {
        return this.reverseAnimator != null && reverseAnimator.isRunning();
    }

    public boolean isMoveRunning() {
        return this.moveAnimator != null && moveAnimator.isRunning();
    }

    /**
     * Marker type for params.listener; every start method that uses it casts it to
     * HwDotsPageIndicator.
     */
    public interface Target {
    }

    /**
     * Immutable snapshot of a Builder; the arrays, rects, models, interpolator and callback are
     * shared by reference with the builder.
     */
    public static class AnimationParams {
        public final IndicatorModel from;
        public final IndicatorModel to;
        public final float startValue;
        public final float endValue;
        public final float[] startArray;
        public final float[] endArray;
        public final float startSize;
        public final float endSize;
        public final RectF startRect;
        public final RectF endRect;
        public final float stiffness;
        public final float dampingRatio;
        public final long duration;
        public final TimeInterpolator interpolator;
        public final Target listener;
        public final AnimationCallback callback;

        public AnimationParams(Builder builder) {
            from = builder.from;
            to = builder.to;
            startValue = builder.startValue;
            endValue = builder.endValue;
            startArray = builder.startArray;
            endArray = builder.endArray;
            startSize = builder.startSize;
            endSize = builder.endSize;
            startRect = builder.startRect;
            endRect = builder.endRect;
            stiffness = builder.stiffness;
            dampingRatio = builder.dampingRatio;
            duration = builder.duration;
            interpolator = builder.interpolator;
            listener = builder.listener;
            callback = builder.callback;
        }

        /**
         * Plain holder with no build step: fill the fields and pass the builder to new
         * AnimationParams. Unset fields stay 0 or null, and a null interpolator makes the dot,
         * morph, stretch and slide methods return without animating.
         */
        public static class Builder {
            public float startValue;
            public float endValue;
            public float[] startArray;
            public float[] endArray;
            public float startSize;
            public float endSize;
            public float stiffness;
            public float dampingRatio;
            public long duration;
            public RectF startRect;
            public RectF endRect;
            public IndicatorModel from;
            public IndicatorModel to;
            public TimeInterpolator interpolator;
            public Target listener;
            public AnimationCallback callback;
        }
    }

    /**
     * Hooks with empty defaults, so subclasses override only what they need. onUpdate comes from
     * notifyUpdate, and onEnd and onCancel come from this class's listener methods or, for
     * springs, from the end listener.
     */
    public abstract static class AnimationCallback {

        public void onCancel() {
        }

        public void onUpdate(float value) {
        }

        public void onEnd() {
        }

    }

}
