/*
 * Builds the Android animators behind the floating drag and clipboard UI: the bucket lid and
 * delete circles of the fast delete ball, the staggered fold and unfold of expand view items,
 * float view show, hide and move, tips fades and thumb rotation. Factory methods configure
 * interpolators, durations and listeners but do not start anything; callers start the returned
 * animators, and bad input yields an empty Optional or list. The static bucketState is shared
 * between getDeleteViewCorrectAnimator and BucketLidListener so that consecutive lid calls know
 * which side the lid last turned to. The nested listener classes run end or cancel clean-up on a
 * host they cast to a concrete manager or view, and each one removes itself from the animator it
 * holds.
 */
package drag.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.IntProperty;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.animation.spring.SpringInterpolator;
import app.log.AppLog;
import app.clipboard.ui.ClipCallback;
import app.clipboard.ui.ClipExpandAdapter;
import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.FloatUiManager;
import app.clipboard.ui.LongClickHelper;
import app.clipboard.ui.TransAnimationManager;
import app.dragdrop.manager.DragDropManager;
import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.anim.interpolator.CubicBezierInterpolator;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.ExpandWindowView;
import com.huawei.dragdrop.ui.FastDeleteBigCircleView;
import com.huawei.dragdrop.ui.FastDeleteSmallCircleView;
import com.huawei.dragdrop.ui.FloatBallFastDeleteView;
import com.huawei.dragdrop.ui.FloatThumbView;
import com.huawei.dragdrop.ui.FloatView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AnimatorUtil {

    private static final String TAG = "AnimatorUtil";

    /**
     * Last direction the bucket lid was turned to (0 or 1), 2 when it is in its initial state.
     */
    public static int bucketState = 2;

    /**
     * These interpolator constants are shared by every animator built here. ElasticInterpolator
     * keeps only final fields, so one instance can drive several running animators at once.
     */
    public static final CubicBezierInterpolator standardInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.45F, 1.0F);

    public static final CubicBezierInterpolator fastFadeInterpolator = new CubicBezierInterpolator(0.24F, 0.0F, 0.36F, 1.0F);

    public static final CubicBezierInterpolator scaleInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.6F, 1.0F);

    public static final CubicBezierInterpolator unfoldInterpolator = new CubicBezierInterpolator(0.3F, 0.0F, 0.4F, 1.0F);

    public static final CubicBezierInterpolator windowFadeInterpolator = new CubicBezierInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    /**
     * In ElasticInterpolator the first argument is the sine wavelength and the second is the
     * exponent on input. A larger wavelength gives fewer wobbles, and a larger exponent slows the
     * start.
     */
    public static final ElasticInterpolator unfoldOvershootInterpolator = new ElasticInterpolator(1.6F, 1.8F);

    public static final ElasticInterpolator foldTransOvershootInterpolator = new ElasticInterpolator(1.5F, 1.8F);

    public static final CubicBezierInterpolator transDefaultInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.6F, 1.0F);

    public static final ElasticInterpolator foldExpandOvershootInterpolator = new ElasticInterpolator(1.2F, 2.0F);

    public static final CubicBezierInterpolator foldExpandScaleInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.2F, 1.0F);

    public static final CubicBezierInterpolator tipsInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.6F, 1.0F);

    public static final CubicBezierInterpolator hideInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.62F, 1.0F);

    public static final CubicBezierInterpolator showInterpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.4F, 1.0F);

    public static final CubicBezierInterpolator fastOutInterpolator = new CubicBezierInterpolator(0.4F, 0.0F, 1.0F, 1.0F);

    /**
     * Create the bucket lid and delete circle animation of the fast delete ball.
     *
     * @param context context
     * @param view {@link FloatBallFastDeleteView}
     * @param direction 0 or 1 turns the lid to one side, 2 resets the delete circle
     * @param isOutRange whether to use the short durations
     * @return new ball fold animation
     */
    public static Optional<AnimatorSet> getDeleteViewCorrectAnimator(Context context, FloatBallFastDeleteView view, int direction,
                                                            boolean isOutRange) {
        // The lid part and the circle part are built independently. The method returns a set only
        // when both parts succeed; if either one fails, the result is empty.
        ImageView bucketLid = view.getBucketLid();
        Optional<AnimatorSet> lidAnimator;
        if (bucketLid != null) {
            // the lid has to turn back first when it switches from one side to the other
            boolean isLidReverse = (bucketState == 0 && direction == 1) || (bucketState == 1 && direction == 0);
            // Example: with bucketState 0 and direction 1, isLidReverse is true, so rotation stays
            // 0 and the pivot is left on the old side until BucketLidListener moves it.
            float rotation;
            if (!isLidReverse) {
                if (direction == 0) {
                    // Hinge 8 px in from the right edge and 20 px down; the positive 30 degree
                    // rotation turns the lid about that point.
                    bucketLid.setPivotX(bucketLid.getWidth() - 8.0F);
                    bucketLid.setPivotY(20.0F);
                    rotation = 30;
                } else if (direction == 1) {
                    // Mirror of direction 0: the hinge sits 8 px from the left edge and the lid
                    // turns by -30 degrees.
                    bucketLid.setPivotX(8.0F);
                    bucketLid.setPivotY(20.0F);
                    rotation = -30;
                } else {
                    // Direction 2, or any other value, brings the lid back to 0 degrees about
                    // whatever pivot it already has.
                    rotation = 0;
                }
            } else {
                rotation = 0;
            }
            // A single-value ObjectAnimator starts from the lid's current rotation, so it also
            // works when the lid is caught partway through an earlier turn.
            ObjectAnimator rotateLidAnim = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, rotation);
            // When the resource cannot be loaded, the animator keeps its default interpolator
            // instead of failing.
            getInterpolator(context, 34078724).ifPresent(rotateLidAnim::setInterpolator);
            Optional<Animator> rotateLid = Optional.of(rotateLidAnim);

            Optional<Animator> resetLid;
            if (!isLidReverse) {
                resetLid = Optional.empty();
            } else {
                // A reverse is played in two steps: first back to 0 degrees, then to the new side.
                ObjectAnimator resetLidAnim = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 0.0F);
                // the pivot is moved to the new side once the lid is back
                resetLidAnim.addListener(new BucketLidListener(resetLidAnim, bucketLid, direction));
                resetLid = Optional.of(resetLidAnim);
            }

            ObjectAnimator turnLidAnim;
            // turnLid exists only for directions 0 (to 30 degrees) and 1 (to -30 degrees). It is
            // used only as the second step of a reverse.
            if (direction != 0) {
                if (direction != 1) {
                    turnLidAnim = null;
                } else {
                    turnLidAnim = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, -30.0F);
                }
            } else {
                turnLidAnim = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 30.0F);
            }
            Optional<Animator> turnLid;
            if (turnLidAnim == null) {
                turnLid = Optional.empty();
            } else {
                turnLid = Optional.of(turnLidAnim);
            }

            // Durations: a direct turn takes 150 ms and each step of a reverse takes 200 ms. With
            // isOutRange, both drop to 50 ms.
            long rotateDuration = 150L;
            long reverseDuration;
            if (isOutRange) {
                reverseDuration = 50L;
                rotateDuration = 50L;
            } else {
                reverseDuration = 200L;
            }
            AnimatorSet lidSet = new AnimatorSet();
            // rotateLid is always present, so a non-reverse call takes this branch. A reverse
            // implies direction 0 or 1, so turnLid exists and the last branch is taken.
            if (!resetLid.isPresent() && rotateLid.isPresent()) {
                // bucketState is committed as soon as the set is built, before it runs. Example:
                // direction 2 sets it to 2, so a following direction 0 turns directly with no
                // reset step.
                bucketState = direction;
                lidSet.play(rotateLid.get());
                lidSet.setDuration(rotateDuration);
                lidAnimator = Optional.of(lidSet);
            } else if (!resetLid.isPresent() || !turnLid.isPresent()) {
                lidAnimator = Optional.empty();
            } else {
                // AnimatorSet.setDuration applies to each child, so a normal reverse lasts 200 ms
                // back plus 200 ms over, 400 ms in all. bucketState changes only when the first
                // step ends.
                lidSet.play(resetLid.get()).before(turnLid.get());
                lidSet.setDuration(reverseDuration);
                lidAnimator = Optional.of(lidSet);
            }
        } else {
            AppLog.logWarn(TAG, "bucketLid is null");
            lidAnimator = Optional.empty();
        }

        // The circle part needs both circle views, the delete frame and both alpha properties. If
        // any of these is missing, a warning is logged and the whole method returns empty.
        FastDeleteBigCircleView circleViewBigBackground = view.getDeleteViewBigBackground();
        FastDeleteSmallCircleView circleViewSmallBackground = view.getDeleteViewSmallBackground();
        Optional<AnimatorSet> circleAnimator;
        if (circleViewSmallBackground != null && circleViewBigBackground != null) {
            FrameLayout deleteView = view.getDeleteView();
            if (deleteView == null) {
                AppLog.logWarn(TAG, "deleteView is null");
                circleAnimator = Optional.empty();
            } else {
                IntProperty alphaProperty = circleViewBigBackground.getAlphaAnimProp();
                IntProperty smallAlphaProperty = circleViewSmallBackground.getAlphaAnimProp();
                if (alphaProperty != null && smallAlphaProperty != null) {
                    // By default the frame grows to 1.2 and both circles fade in to 255. Direction
                    // 2 replaces these targets with 1.0 and 0, which undoes the highlight from the
                    // current values.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(deleteView, "scaleX", 1.2F);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(deleteView, "scaleY", 1.2F);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(circleViewBigBackground, alphaProperty, 255);
                    ObjectAnimator smallAlphaAnimator = ObjectAnimator.ofInt(circleViewSmallBackground,
                            smallAlphaProperty, 255);
                    if (direction == 2) {
                        scaleXAnimator = ObjectAnimator.ofFloat(deleteView, "scaleX", 1.0F);
                        scaleYAnimator = ObjectAnimator.ofFloat(deleteView, "scaleY", 1.0F);
                        alphaAnimator = ObjectAnimator.ofInt(circleViewBigBackground, alphaProperty, 0);
                        smallAlphaAnimator = ObjectAnimator.ofInt(circleViewSmallBackground, smallAlphaProperty, 0);
                    }
                    // The scale animators use resource 34078893 and the alpha animators use
                    // 34078724. Each is applied only if it loads.
                    getInterpolator(context, 34078893).ifPresent(scaleXAnimator::setInterpolator);
                    getInterpolator(context, 34078893).ifPresent(scaleYAnimator::setInterpolator);
                    getInterpolator(context, 34078724).ifPresent(alphaAnimator::setInterpolator);
                    getInterpolator(context, 34078724).ifPresent(smallAlphaAnimator::setInterpolator);
                    long animatorDuration;
                    if (isOutRange) {
                        animatorDuration = 50L;
                    } else {
                        animatorDuration = 200L;
                    }
                    // Scale follows isOutRange (50 or 200 ms), but the alpha fades are always 50
                    // ms, so the circles are fully shown or hidden before the normal scale
                    // finishes.
                    scaleXAnimator.setDuration(animatorDuration);
                    scaleYAnimator.setDuration(animatorDuration);
                    alphaAnimator.setDuration(50L);
                    smallAlphaAnimator.setDuration(50L);
                    AnimatorSet alphaSet = new AnimatorSet();
                    // All four children start together. Because each has its own duration, the set
                    // is not given an overall duration.
                    alphaSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator).with(smallAlphaAnimator);
                    circleAnimator = Optional.of(alphaSet);
                } else {
                    AppLog.logWarn(TAG, "alpha property is null");
                    circleAnimator = Optional.empty();
                }
            }
        } else {
            AppLog.logWarn(TAG, "circleView is null");
            circleAnimator = Optional.empty();
        }

        // The lid and circle sets play together. When either is empty, no partial animation is
        // returned.
        if (lidAnimator.isPresent() && circleAnimator.isPresent()) {
            AnimatorSet set = new AnimatorSet();
            set.play(lidAnimator.get()).with(circleAnimator.get());
            return Optional.of(set);
        }
        AppLog.logWarn(TAG, "optional is null, create animator fail");
        return Optional.empty();
    }

    /**
     * Builds one 1-to-0 animator per folded item. Every listener gets the shared array together
     * with its own index; the array is complete by the time the returned animators can be started.
     * A count of zero or less gives an empty list.
     */
    public static List<Animator> getFoldExpandViewScaleAnimator(ClipCallback callback, int count, boolean isFoldAll,
                                                                boolean isPortrait) {
        AppLog.logDebug(TAG, "getFoldExpandViewScaleAnimator");
        if (count <= 0) {
            AppLog.logWarn(TAG, "callback is null, get fold expand view scale fail");
            return new ArrayList<>();
        }
        ArrayList<Animator> animatorList = new ArrayList<>();
        ValueAnimator[] animators = new ValueAnimator[count];
        for (int index = 0; index < count; index++) {
            animators[index] = ValueAnimator.ofFloat(1.0F, 0.0F);
            long duration = 400L;
            // Only item 0 is special, and only when folding all items or in landscape: it then
            // runs 550 ms instead of 400 ms.
            if (index == 0 && (isFoldAll || !isPortrait)) {
                duration = 550L;
            }
            animators[index].setDuration(duration);
            // Since && binds tighter than ||, the test reads index != 0 || (!isFoldAll &&
            // isPortrait). Item 0 therefore gets the overshoot exactly when it also got the 550 ms
            // duration; every other item gets the plain curve.
            animators[index].setInterpolator(index != 0 || !isFoldAll && isPortrait
                    ? foldExpandScaleInterpolator : foldExpandOvershootInterpolator);
            ValueAnimator.AnimatorUpdateListener listener;
            // Portrait drives the fold through FoldExpandTransListener and landscape through
            // FoldScaleListener. Both receive the same array and index.
            if (isPortrait) {
                listener = new FoldExpandTransListener(callback, animators, index);
            } else {
                listener = new FoldScaleListener(callback, animators, index);
            }
            animators[index].addUpdateListener(listener);
            animatorList.add(animators[index]);
        }
        return animatorList;
    }

    /**
     * Same one-animator-per-item layout as the scale variant, with 1-to-0 values, a shared array
     * and an index per listener. Only the first three items are treated specially.
     */
    public static List<Animator> getFoldExpandViewTransAnimator(ClipCallback callback, int count, boolean isFoldAll,
                                                                boolean isPortrait) {
        AppLog.logDebug(TAG, "getFoldExpandViewTransAnimator");
        if (count <= 0) {
            AppLog.logWarn(TAG, "callback is null, get fold expand view trans fail");
            return new ArrayList<>();
        }
        ArrayList<Animator> animatorList = new ArrayList<>();
        ValueAnimator[] animators = new ValueAnimator[count];
        for (int index = 0; index < count; index++) {
            animators[index] = ValueAnimator.ofFloat(1.0F, 0.0F);
            long duration = 400L;
            // In staggered mode (isFoldAll or landscape), items 0, 1 and 2 run 300, 550 and 600 ms
            // and the rest run 400 ms. Otherwise every item runs 400 ms.
            if (index == 0) {
                if (isFoldAll || !isPortrait) {
                    duration = 300L;
                }
            } else if (index == 1) {
                if (isFoldAll || !isPortrait) {
                    duration = 550L;
                }
            } else if (index == 2) {
                if (isFoldAll || !isPortrait) {
                    duration = 600L;
                }
            }
            animators[index].setDuration(duration);
            TimeInterpolator interpolator;
            // Staggered mode uses an overshoot for items 1 and 2 and transDefaultInterpolator for
            // the others. In the plain portrait mode, every item uses transDefaultInterpolator.
            if (index == 1) {
                interpolator = (isFoldAll || !isPortrait) ? unfoldOvershootInterpolator : transDefaultInterpolator;
            } else if (index == 2 && (isFoldAll || !isPortrait)) {
                interpolator = foldTransOvershootInterpolator;
            } else {
                interpolator = transDefaultInterpolator;
            }
            animators[index].setInterpolator(interpolator);
            ValueAnimator.AnimatorUpdateListener listener;
            // Portrait uses FoldTransShowListener and landscape uses ThumbViewFoldTransListener.
            if (isPortrait) {
                listener = new FoldTransShowListener(callback, animators, index);
            } else {
                listener = new ThumbViewFoldTransListener(callback, animators, index);
            }
            animators[index].addUpdateListener(listener);
            animatorList.add(animators[index]);
        }
        return animatorList;
    }

    public static Optional<Animator> getFloatViewUpdateAnimator(Context context, AnimationUpdater updater, int[] pos) {
        // pos must be non-null. An animator is made only when it holds exactly two different
        // positions, although the positions themselves are not animated: the value runs 0 to 1 and
        // the updater works out the movement.
        if (pos.length == 2 && pos[0] != pos[1]) {
            ValueAnimator updateAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            getInterpolator(context, 34078893).ifPresent(updateAnimator::setInterpolator);
            updateAnimator.setDuration(350L);
            updateAnimator.addUpdateListener(animation -> updater.onAnimationUpdate(animation));
            return Optional.of(updateAnimator);
        }
        return Optional.empty();
    }

    public static float getCoverAlpha(View view) {
        // The cover is looked up inside the given view, so view must be non-null.
        View coverView = view.findViewById(R.id.content_click_cover);
        if (coverView == null) {
            AppLog.logDebug(TAG, "get cover view error");
            // A missing cover view is reported as fully opaque (1.0).
            return 1.0F;
        }
        return coverView.getAlpha();
    }

    public static Optional<Animator> getFloatViewHideAnimator(FloatUiHost host, boolean withAnimation, int[] pos,
                                                              int velocity) {
        AppLog.logDebug(TAG, "getFloatViewHideAnimator");
        // pos must hold exactly a start and an end position; any other length gives an empty
        // result.
        if (pos.length != 2) {
            AppLog.logWarn(TAG,
                    "pos is null or error, getFloatViewHideAnimator failed and return Optional.empty().");
            return Optional.empty();
        }
        int startPos = pos[0];
        int endPos = pos[1];
        ValueAnimator animator = ValueAnimator.ofInt(startPos, endPos);
        // The damping is element 0 of the array returned by UiUtil.getMoveRangeBounds for this
        // velocity.
        int damping = UiUtil.getMoveRangeBounds(30, velocity, 0)[0];
        // The spring receives the travel distance endPos - startPos and the fling velocity. No
        // duration is set, so the ValueAnimator default of 300 ms applies and the spring shape
        // comes from the interpolator.
        SpringInterpolator springInterpolator = new SpringInterpolator(228.0F, damping, endPos - startPos, velocity);
        springInterpolator.setRestThreshold(1.0F);
        animator.setInterpolator(springInterpolator);
        animator.addUpdateListener(new ShowHideAnimListener(host));
        // false marks this as a hide, so FloatViewShowHideListener reports a hidden state to the
        // manager when the animator ends.
        animator.addListener(new FloatViewShowHideListener(animator, host, false, withAnimation));
        return Optional.of(animator);
    }

    public static Optional<Animator> getFloatViewShowAnimator(FloatUiHost host, boolean withAnimation, int[] pos) {
        AppLog.logDebug(TAG, "getFloatViewShowAnimator");
        if (pos.length != 2) {
            AppLog.logWarn(TAG,
                    "pos is null or error, getFloatViewShowAnimator failed and return Optional.empty().");
            return Optional.empty();
        }
        ValueAnimator animator = ValueAnimator.ofInt(pos[0], pos[1]);
        // Unlike the spring-driven hide, the show uses a fixed 400 ms elastic overshoot and
        // ignores velocity.
        animator.setInterpolator(new ElasticInterpolator(1.1F, 1.5F));
        animator.setDuration(400L);
        animator.addUpdateListener(new ShowHideAnimListener(host));
        animator.addListener(new FloatViewShowHideListener(animator, host, true, withAnimation));
        return Optional.of(animator);
    }

    public static Optional<ValueAnimator> getFloatViewTipsAlphaAnimator(FloatUiHost host, Context context, View view,
                                                                        float startAlpha, boolean isShow) {
        AppLog.logDebug(TAG, "getFloatViewTipsAlphaAnimator");
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, create animator fail");
            return Optional.empty();
        }
        if (view == null) {
            AppLog.logWarn(TAG, "Target view is null, create animator fail");
            return Optional.empty();
        }
        // The fade starts at startAlpha, not at the view's current alpha, and ends at 1 for a show
        // or 0 for a hide, over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, isShow ? 1.0F : 0.0F);
        animator.setDuration(150L);
        getInterpolator(context, 34078724).ifPresent(animator::setInterpolator);
        return Optional.of(animator);
    }

    public static List<Animator> getFoldExpandViewAlphaAnimator(ClipCallback callback, int count, boolean isFold) {
        AppLog.logDebug(TAG, "getFoldExpandViewAlphaAnimator");
        if (count <= 0) {
            AppLog.logWarn(TAG, "callback is null, get fold expand view alpha fail");
            return new ArrayList<>();
        }
        ArrayList<Animator> animatorList = new ArrayList<>();
        ValueAnimator[] animators = new ValueAnimator[count];
        // The stagger step uses integer division. Folding with count 3 gives a step of 33, so
        // delays are 100, 67 and 34 ms and later items fade first. Unfolding gives a step of 16,
        // so delays are 100, 116 and 132 ms. Past 100 items when folding, or 50 when unfolding,
        // the step is 0 and every delay is 100 ms.
        long delayStep = isFold ? 100L / count : 50L / count;
        for (int index = 0; index < count; index++) {
            float[] values = new float[2];
            // Folding fades each item out from 1 to 0; unfolding fades it in from 0 to 1.
            values[0] = isFold ? 1.0F : 0.0F;
            values[1] = isFold ? 0.0F : 1.0F;
            animators[index] = ValueAnimator.ofFloat(values);
            long delay = index * delayStep;
            animators[index].setStartDelay(isFold ? 100L - delay : delay + 100L);
            animators[index].setInterpolator(windowFadeInterpolator);
            animators[index].setDuration(200L);
            ValueAnimator.AnimatorUpdateListener listener;
            // Folding updates items through ExpandViewFoldAlphaListener and unfolding through
            // ThumbViewFoldAlphaListener. Each gets the array and its index.
            if (isFold) {
                listener = new ExpandViewFoldAlphaListener(callback, animators, index);
            } else {
                listener = new ThumbViewFoldAlphaListener(callback, animators, index);
            }
            animators[index].addUpdateListener(listener);
            animatorList.add(animators[index]);
        }
        return animatorList;
    }

    public static Optional<Animator> getFoldExpandViewTitleAlphaAnimator(ClipCallback callback) {
        AppLog.logDebug(TAG, "getFoldExpandViewTitleAlphaAnimator");
        // The title runs 1 to 0 over 100 ms with the default interpolator. getUnfoldTextAnimator
        // drives the same listener class from 0 to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        animator.addUpdateListener(new ExpandViewFirstLineAlphaListener(callback));
        animator.setDuration(100L);
        return Optional.of(animator);
    }

    public static Optional<AnimatorSet> getFoldThumbViewShadowAlphaAnimator(View[] views) {
        AppLog.logDebug(TAG, "getFoldThumbViewShadowAlphaAnimator");
        if (views == null) {
            AppLog.logDebug(TAG, "callback is null, get fold thumb view shadow alpha animator fail");
            return Optional.empty();
        }
        ArrayList<Animator> alphaAnimList = new ArrayList<>();
        // A single null entry cancels the whole set instead of animating the other views. An empty
        // array yields a set with no children.
        for (View view : views) {
            if (view == null) {
                return Optional.empty();
            }
            alphaAnimList.add(ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimList.toArray(new Animator[alphaAnimList.size()]));
        // Each shadow fades in over 400 ms after a 300 ms start delay, all at once.
        set.setDuration(400L);
        set.setStartDelay(300L);
        return Optional.of(set);
    }

    public static Optional<Animator> getFloatViewMoveAnimator(Context context, FloatUiHost host, int[] pos) {
        if (pos.length != 2) {
            AppLog.logInfo(TAG, "pos array is error");
            return Optional.empty();
        }
        ValueAnimator animator = ValueAnimator.ofInt(pos[0], pos[1]);
        // This uses the platform fast_out_slow_in interpolator. ShowAnimUpdateListener also
        // receives the animator, alongside the host, for each frame.
        getInterpolator(context, android.R.interpolator.fast_out_slow_in).ifPresent(animator::setInterpolator);
        animator.addUpdateListener(new ShowAnimUpdateListener(host, animator));
        animator.setDuration(150L);
        return Optional.of(animator);
    }

    /**
     * Load interpolator
     *
     * @param context
     *            {@link Context}
     * @param interpolatorId
     *            resource id of the interpolator
     * @return interpolator loaded
     */
    public static Optional<Interpolator> getInterpolator(final Context context, final int interpolatorId) {
        // Every failure path returns empty rather than throwing. Callers apply the interpolator
        // with ifPresent, so their animator keeps its default interpolator when loading fails.
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, load interpolator fail");
            return Optional.empty();
        }
        try {
            final Interpolator interpolator = AnimationUtils.loadInterpolator(context, interpolatorId);
            return Optional.of(interpolator);
        } catch (Resources.NotFoundException ex) {
            AppLog.logWarn(TAG, "Invalid resource ...");
        }
        return Optional.empty();
    }

    public static Optional<ValueAnimator> getThumbViewRotationAnimator(ThumbViewHost thumbHost, Context context,
                                                                       View thumbView, float startRotation,
                                                                       float endRotation) {
        AppLog.logDebug(TAG, "getThumbViewRotationAnimator");
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, create animator fail");
            return Optional.empty();
        }
        // Rotation is animated as a plain value and copied onto thumbView in the update listener
        // below, so thumbView must be non-null while the animator runs.
        ValueAnimator thumbRotationAnimator = ValueAnimator.ofFloat(startRotation, endRotation);
        thumbRotationAnimator.setDuration(300L);
        // Starts after a 200 ms delay and then turns for 300 ms.
        thumbRotationAnimator.setStartDelay(200L);
        getInterpolator(context, 34078724).ifPresent(thumbRotationAnimator::setInterpolator);
        thumbRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                Object animatedValue = animation.getAnimatedValue();
                // Frames whose value is not a Float are skipped, so the view keeps its last
                // rotation.
                if (!(animatedValue instanceof Float)) {
                    return;
                }
                thumbView.setRotation((Float) animatedValue);
            }
        });
        // If the animator is cancelled, ThumbRotationListener snaps the view to endRotation so it
        // is not left partway through the turn.
        thumbRotationAnimator.addListener(
                new ThumbRotationListener(thumbRotationAnimator, thumbHost, thumbView, endRotation));
        return Optional.of(thumbRotationAnimator);
    }

    public static Optional getUnfoldBackgroundAnimator(ClipCallback callback) {
        AppLog.logDebug(TAG, "getUnfoldBackgroundAnimator");
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // An elastic curve with wavelength 3.5 and exponent 2.0 runs the background value from 0
        // to 1 over 400 ms.
        animator.setInterpolator(new ElasticInterpolator(3.5F, 2.0F));
        animator.addUpdateListener(new BackgroundAnimListener(callback));
        animator.setDuration(400L);
        return Optional.of(animator);
    }

    public static Optional<Animator> getUnfoldTextAnimator(ClipCallback callback) {
        AppLog.logDebug(TAG, "getUnfoldTextAnimator");
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ExpandViewFirstLineAlphaListener(callback));
        animator.setDuration(100L);
        // The first-line text fades in over 100 ms after a 200 ms delay. The title fade-out from
        // getFoldExpandViewTitleAlphaAnimator runs with no delay.
        animator.setStartDelay(200L);
        return Optional.of(animator);
    }

    public static Optional<AnimatorSet> getUnfoldViewLocationAnimator(ClipCallback callback, int count,
                                                                      boolean isPortrait) {
        AppLog.logDebug(TAG, "getUnfoldViewLocationAnimator");
        // There is no count check here: a count of zero or less returns an empty AnimatorSet.
        // Listeners receive the list while it is still being filled.
        ArrayList animators = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            animators.add(ValueAnimator.ofFloat(0.0F, 1.0F));
            // The wobble wavelength shrinks by 0.1 per item (2.0, 1.9, 1.8 and so on), so later
            // items oscillate faster.
            ElasticInterpolator interpolator = new ElasticInterpolator(2.0F - index * 0.1F, 2.2F);
            ((ValueAnimator) animators.get(index)).setInterpolator(interpolator);
            ((ValueAnimator) animators.get(index)).addUpdateListener(isPortrait
                    ? new UnfoldLocationListener(callback, animators, index)
                    : new ThumbViewUnfoldLocationListener(callback, animators, index));
            // For up to 7 items each one adds 33 ms to a 400 ms base; for 5 items that gives 400,
            // 433, 466, 499 and 532 ms. For more items the extra time is spread as (200 / count)
            // per index; for 10 items that gives 400 to 580 ms, which keeps the last item under
            // 600 ms.
            long duration = count <= 7 ? index * 33L + 400L : 200L / count * index + 400L;
            ((ValueAnimator) animators.get(index)).setDuration(duration);
        }
        AnimatorSet set = new AnimatorSet();
        // Items start together, and their different durations give the staggered finish.
        set.playTogether((Animator[]) animators.toArray(new Animator[animators.size()]));
        return Optional.of(set);
    }

    public static Optional<AnimatorSet> getUnfoldViewScaleAnimator(ClipCallback callback, int count,
                                                                   boolean isPortrait) {
        AppLog.logDebug(TAG, "getUnfoldViewScaleAnimator");
        ArrayList animators = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            animators.add(ValueAnimator.ofFloat(0.0F, 1.0F));
            // A new interpolator is made for each item, with the same curve points as
            // windowFadeInterpolator.
            CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
            ((ValueAnimator) animators.get(index)).setInterpolator(interpolator);
            ((ValueAnimator) animators.get(index)).addUpdateListener(isPortrait
                    ? new UnfoldScaleAnimListener(callback, animators, index)
                    : new UnfoldScaleListener(callback, animators, index));
            // The same spread as the location animator, on a 250 ms base. Example: 10 items run
            // 250, 270 and so on up to 430 ms.
            long duration = count <= 7 ? index * 33L + 250L : 200L / count * index + 250L;
            ((ValueAnimator) animators.get(index)).setDuration(duration);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether((Animator[]) animators.toArray(new Animator[animators.size()]));
        return Optional.of(set);
    }

    public static Optional<ObjectAnimator> getWindowShadowAlphaAnimator(View view) {
        AppLog.logDebug(TAG, "getWindowShadowAlphaAnimator");
        if (view == null) {
            AppLog.logDebug(TAG, "get window shadow animView view error");
            return Optional.empty();
        }
        // Explicit start and end values make the shadow fade from fully transparent on every run,
        // whatever its alpha was before.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
        animator.setInterpolator(windowFadeInterpolator);
        animator.setDuration(400L);
        return Optional.of(animator);
    }

    public static void setCoverViewAlpha(View view, float alpha) {
        // When the view has no cover child, nothing is changed.
        View coverView = view.findViewById(R.id.content_click_cover);
        if (coverView == null) {
            AppLog.logDebug(TAG, "get cover view error");
            return;
        }
        coverView.setAlpha(alpha);
    }

    /**
     * Restores the unfold layout's top margin when the top-distance animation is cancelled. The
     * callback must be a TransAnimationManager, or the cast fails.
     */
    public static class TopDistanceAnimListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ClipCallback callback;

        public TopDistanceAnimListener(final Animator animator, final ClipCallback callback) {
            this.animator = animator;
            this.callback = callback;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            TransAnimationManager manager = (TransAnimationManager) callback;
            AppLog.logInfo("TransAnimationManager", "onFloatTopDistanceAnimCancel");
            RelativeLayout.LayoutParams layoutParams = manager.unfoldLayoutParams;
            // The margin change takes effect only when the params are set again on unfoldLayout, so
            // that call must stay after the assignment.
            layoutParams.topMargin = 0;
            manager.unfoldLayout.setLayoutParams(layoutParams);
            // The listener detaches itself so that a later run of the same animator does not
            // repeat this reset.
            this.animator.removeListener(this);
        }
    }

    /**
     * Hides the fast delete ball with GONE at the end. Since cancel is not overridden, the end
     * callback that follows a cancel also hides the ball.
     */
    public static class BallHideListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatBallFastDeleteView ballView;

        public BallHideListener(final Animator animator, FloatBallFastDeleteView ballView) {
            this.animator = animator;
            this.ballView = ballView;
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ballView.setVisibility(View.GONE);
            this.animator.removeListener(this);
        }
    }

    /**
     * Holds the second step of a lid reverse. state is the direction the lid is turning to, and it
     * becomes bucketState once the lid is back at 0 degrees.
     */
    public static class BucketLidListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ImageView bucketLid;

        public final int state;

        public BucketLidListener(final Animator animator, final ImageView bucketLid, final int state) {
            this.animator = animator;
            this.bucketLid = bucketLid;
            this.state = state;
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            // The pivot is moved only after the lid has returned to 0 degrees, so the change of
            // hinge causes no visible jump. Example: state 1 moves the pivot to (8, 20), the left
            // hinge.
            if (state != 0) {
                if (state == 1) {
                    bucketLid.setPivotX(8.0F);
                    bucketLid.setPivotY(20.0F);
                }
            } else {
                bucketLid.setPivotX(bucketLid.getWidth() - 8.0F);
                bucketLid.setPivotY(20.0F);
            }
            // Writing state here is what makes a reverse count as finished. A later call compares
            // against this value.
            bucketState = state;
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // On cancel, bucketState and the pivot keep their old values, so the next call still
            // treats the lid as resting on the previous side.
            this.animator.removeListener(this);
        }
    }

    /**
     * At the end of the ball's fade-out set, it hides the ball and quits drag and drop with
     * onQuit(false).
     */
    public static class BallFadeOutListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatBallFastDeleteView ballView;

        public BallFadeOutListener(final AnimatorSet animator, final FloatBallFastDeleteView ballView) {
            this.animator = animator;
            this.ballView = ballView;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // The listener detaches during the cancel callback, so the end callback sent right
            // after a cancel no longer reaches it. A cancelled fade-out therefore neither hides
            // the ball nor quits.
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ballView.setVisibility(View.GONE);
            DragDropManager.InstanceHolder.instance.onQuit(false);
            this.animator.removeListener(this);
        }
    }

    /**
     * Produces a damped sine easing, 1 + 2^(-10·t^p)·sin((t^p − a/4)·2π/a), where a is amplitude
     * and p is period.
     */
    public static class ElasticInterpolator implements Interpolator {
        public final float amplitude;

        public final float period;

        public ElasticInterpolator(final float amplitude, final float period) {
            // An amplitude within 1e-6 of zero would be a divisor of zero in getInterpolation, so
            // it is replaced by 1.0.
            this.amplitude = Math.abs(amplitude) < 1e-6f ? 1.0F : amplitude;
            this.period = period;
        }

        @Override
        public float getInterpolation(final float input) {
            // Negative input is clamped to 0. Input above 1 is not clamped.
            if (input < 0.0F) {
                return 0.0F;
            }
            double value = input;
            // Worked example with a = 1.6 and p = 1.8 at t = 0.5: t^p ≈ 0.287, decay ≈ 0.137, sine
            // ≈ −0.429, so the result ≈ 0.941. At t = 0 the result is 1 + sin(−π/2) = 0.
            double decay = Math.pow(2.0, Math.pow(value, period) * -10.0);
            double progress = Math.pow(value, period);
            // damped sine wave shifted right by a quarter of its period
            return (float) (Math.sin((progress - amplitude / 4.0F) * 6.283185307179586 / amplitude) * decay + 1.0);
        }
    }

    /**
     * Mirrors BallFadeOutListener for the expand window: at the end it hides the window with GONE
     * and quits with onQuit(false).
     */
    public static class ExpandWindowHideListener extends AnimatorListenerAdapter {
        public final AnimatorSet animatorSet;

        public final ExpandWindowView windowView;

        public ExpandWindowHideListener(final AnimatorSet animatorSet, final ExpandWindowView windowView) {
            this.animatorSet = animatorSet;
            this.windowView = windowView;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // Because the listener detaches on cancel, the end callback that follows a cancel does
            // not hide the window or quit.
            this.animatorSet.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            windowView.setVisibility(View.GONE);
            DragDropManager.InstanceHolder.instance.onQuit(false);
            this.animatorSet.removeListener(this);
        }
    }

    /**
     * host must be a FloatUiManager. On cancel, the tips text is put into its final shown state
     * instead of being left partly scaled.
     */
    public static class TipsScaleListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatUiHost host;

        public TipsScaleListener(final Animator animator, final FloatUiHost host) {
            this.animator = animator;
            this.host = host;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            FloatUiManager manager = (FloatUiManager) host;
            AppLog.logDebug("FloatUiManager", "onFloatViewTipsScaleAnimCancel");
            manager.tipsTextView.setScaleX(1.0F);
            manager.tipsTextView.setScaleY(1.0F);
            manager.isTipsShown = true;
            // The text shows the current total item count, formatted with %d under the default
            // locale.
            manager.tipsTextView.setText(String.format(Locale.getDefault(), "%d", manager.dragItemManager.getTotalItemCount()));
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            FloatUiManager manager = (FloatUiManager) host;
            AppLog.logDebug("FloatUiManager", "onFloatViewTipsScaleAnimEnd");
            long dragStartTime = manager.dragStartTime;
            // The drag success duration is reported only when a drag start time was recorded.
            // Resetting it to 0 means only the first tips animation to end after a drag reports
            // it.
            if (dragStartTime != 0L) {
                HiView.report(new HiEvent(991310430).putLong("DRAG_SUCCESS_DURATION",
                        System.currentTimeMillis() - dragStartTime));
                manager.dragStartTime = 0L;
            }
            this.animator.removeListener(this);
        }
    }

    /**
     * On cancel the view is snapped to endRotation; on end it only detaches. thumbHost is kept but
     * not read.
     */
    public static class ThumbRotationListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ThumbViewHost thumbHost;

        public final View view;

        public final float endRotation;

        public ThumbRotationListener(final Animator animator, final ThumbViewHost thumbHost, final View view,
            final float endRotation) {
            this.animator = animator;
            this.thumbHost = thumbHost;
            this.view = view;
            this.endRotation = endRotation;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            AppLog.logDebug("FloatThumbView", "onThumbViewRotationAnimCancel");
            // A null view is logged and skipped so that the cancel does not throw.
            if (this.view == null) {
                AppLog.logWarn("FloatThumbView", "The view of rotation animation is null");
            } else {
                this.view.setRotation(this.endRotation);
            }
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            this.animator.removeListener(this);
        }
    }

    public static class ThumbShowListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ThumbViewHost thumbHost;

        public final View view;

        public ThumbShowListener(final Animator animator, final ThumbViewHost thumbHost, final View view) {
            this.animator = animator;
            this.thumbHost = thumbHost;
            this.view = view;
        }

        /**
         * A cancelled show jumps to the fully shown state: scale 1 and alpha 1.
         */
        @Override
        public void onAnimationCancel(final Animator animation) {
            AppLog.logDebug("FloatThumbView", "onShowThumbViewAnimCancel");
            if (this.view == null) {
                AppLog.logWarn("FloatThumbView", "The view of show animation is null");
            } else {
                this.view.setScaleX(1.0F);
                this.view.setScaleY(1.0F);
                this.view.setAlpha(1.0F);
            }
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            this.animator.removeListener(this);
        }
    }

    /**
     * Both the end and the cancel paths leave the view INVISIBLE, which keeps its layout space,
     * unlike GONE.
     */
    public static class ViewHideListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final View view;

        public ViewHideListener(final Animator animator, final View view) {
            this.animator = animator;
            this.view = view;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            this.view.setVisibility(View.INVISIBLE);
            // Because the listener detaches on cancel, the end that follows a cancel does not run
            // setVisibility a second time.
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            this.view.setVisibility(View.INVISIBLE);
            this.animator.removeListener(this);
        }
    }

    /**
     * Both paths call onFadeOutAnimEnd, so clean-up runs whether the fade finishes or is
     * cancelled. thumbHost must be a FloatThumbView.
     */
    public static class ThumbResetListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ThumbViewHost thumbHost;

        public ThumbResetListener(final Animator animator, final ThumbViewHost thumbHost) {
            this.animator = animator;
            this.thumbHost = thumbHost;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            ((FloatThumbView) this.thumbHost).onFadeOutAnimEnd();
            // Detaching here keeps onFadeOutAnimEnd to one call per cancel instead of a second
            // call from the end callback that follows.
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ((FloatThumbView) this.thumbHost).onFadeOutAnimEnd();
            this.animator.removeListener(this);
        }
    }

    /**
     * Both end and cancel call onExpandAnimCancel on the FloatUiManager host.
     */
    public static class FloatViewRefreshListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatUiHost host;

        public FloatViewRefreshListener(final Animator animator, final FloatUiHost host) {
            this.animator = animator;
            this.host = host;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            ((FloatUiManager) this.host).onExpandAnimCancel();
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ((FloatUiManager) this.host).onExpandAnimCancel();
            this.animator.removeListener(this);
        }
    }

    /**
     * Both end and cancel call onResetAnimCancel on the FloatUiManager host.
     */
    public static class FloatViewResetListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatUiHost host;

        public FloatViewResetListener(final Animator animator, final FloatUiHost host) {
            this.animator = animator;
            this.host = host;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            ((FloatUiManager) this.host).onResetAnimCancel();
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ((FloatUiManager) this.host).onResetAnimCancel();
            this.animator.removeListener(this);
        }
    }

    /**
     * Locks expand view moves during its show or hide animation and, after a hide or show, may
     * post follow-up messages to the manager's main handler. host must be an ExpandViewManager.
     */
    public static class ExpandViewShowHideListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final ExpandViewHost host;

        public final boolean isShow;

        public ExpandViewShowHideListener(final Animator animator, final ExpandViewHost host, final boolean isShow) {
            this.animator = animator;
            this.host = host;
            this.isShow = isShow;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // A cancel releases the lock the same way onAnimationEnd does, but it skips the side
            // bar and revoke messages.
            ExpandViewManager manager = (ExpandViewManager) this.host;
            manager.isAnimating = false;
            manager.setExpandViewMoveLock(false);
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            ExpandViewManager manager = (ExpandViewManager) this.host;
            AppLog.logDebug("ExpandViewManager", "onShowHideAnimStart");
            // Touch moves stay locked while the show or hide animation runs. The lock is released
            // in onAnimationEnd or onAnimationCancel.
            manager.isAnimating = true;
            manager.setExpandViewMoveLock(true);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ExpandViewManager manager = (ExpandViewManager) this.host;
            AppLog.logDebug("ExpandViewManager", "onShowHideAnimEnd isShow:" + this.isShow);
            manager.isAnimating = false;
            manager.setExpandViewMoveLock(false);
            // After a hide, while a drag has started and its start event was received, message 45
            // is posted with the current side and the side bar is marked as shown.
            if (!this.isShow && manager.hasStartDrag && manager.isReceiveDragStart) {
                AppLog.logDebug("ExpandViewManager", "showFloatViewSideBar");
                // sendToTarget queues the message on mainHandler, so the side bar work runs later
                // on that handler's thread, not inside this callback.
                Message.obtain(manager.mainHandler, 45, Boolean.valueOf(manager.isLeftSide())).sendToTarget();
                manager.isSideBarShown = true;
            } else {
                AppLog.logDebug("ExpandViewManager", " onShowHideAnimEnd, mIsRevokeDrag:" + manager.isRevokeDrag
                        + ", mIsReceiveEnter:" + manager.isReceiveEnter
                        + ", mCurrentSideBarDragEvent: " + manager.dragEvent);
                // After a show during a revoked drag, message 49 is posted with the current side.
                // The expand view is then hidden again if no enter was received and the recorded
                // drag event is 6.
                if (manager.isRevokeDrag && this.isShow) {
                    Message.obtain(manager.mainHandler, 49, Boolean.valueOf(manager.isLeftSide())).sendToTarget();
                    if (!manager.isReceiveEnter && manager.dragEvent == 6) {
                        manager.hideExpandViewInDrag();
                    }
                }
            }
            this.animator.removeListener(this);
        }
    }

    /**
     * Tracks a full hide of the float view on a FloatUiManager host. isFullHiding is cleared on
     * cancel, or on end when the quit actually happens.
     */
    public static class FullHideListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatUiHost host;

        public final boolean isShow;

        public final boolean isFullHide;

        public FullHideListener(final Animator animator, final FloatUiHost host, final boolean isShow,
            final boolean isFullHide) {
            this.animator = animator;
            this.host = host;
            this.isShow = isShow;
            this.isFullHide = isFullHide;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            FloatUiManager manager = (FloatUiManager) this.host;
            AppLog.logInfo("FloatUiManager", "onFullHideAnimCancel.");
            manager.isFullHiding = false;
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            ((FloatUiManager) this.host).onShowHideAnimStart(this.isShow, this.isFullHide);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            FloatUiManager manager = (FloatUiManager) this.host;
            AppLog.logInfo("FloatUiManager", "onFullHideAnimEnd.");
            // Drag and drop quits only when the float view is not being dragged, the recent list
            // is empty and no cancel has cleared isFullHiding in the meantime.
            if (!manager.isFloatViewDragging && manager.dragItemManager.isRecentEmpty() && manager.isFullHiding) {
                DragDropManager.InstanceHolder.instance.onQuit(true);
                manager.isFullHiding = false;
                AppLog.logInfo("FloatUiManager", "onFullHideAnimEnd hide quit.");
            }
            // The final status is set whether or not the quit happened.
            manager.setFloatViewStatus(this.isShow, this.isFullHide);
            this.animator.removeListener(this);
        }
    }

    /**
     * Finishes a float view show or hide on a FloatUiManager host. isOnShow tells the manager
     * which one it was.
     */
    public static class FloatViewShowHideListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatUiHost host;

        public final boolean isOnShow;

        public final boolean withAnimation;

        public FloatViewShowHideListener(final Animator animator, final FloatUiHost host, final boolean isOnShow,
            final boolean withAnimation) {
            this.animator = animator;
            this.host = host;
            this.isOnShow = isOnShow;
            this.withAnimation = withAnimation;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // On cancel the listener only detaches, so the touch lock release and the
            // pending-request handling in onAnimationEnd do not run for a cancelled animation.
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            ((FloatUiManager) this.host).onShowHideAnimStart(this.isOnShow, this.withAnimation);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            FloatUiManager manager = (FloatUiManager) this.host;
            AppLog.logDebug("FloatUiManager", "onShowHideAnimEnd, isOnShow: " + this.isOnShow);
            // Touch is unlocked before the status is set and before any pending request runs, so a
            // pending show or hide starts with touch enabled.
            manager.floatView.setFloatViewTouchLock(false);
            manager.setFloatViewStatus(this.isOnShow, this.withAnimation);
            // apply a show or hide request that arrived while the animation was running
            if (manager.isDelayShowHide) {
                // If both requests are pending, the show runs first and the hide second. Each flag
                // is cleared only after its call returns.
                if (manager.hasPendingShow) {
                    manager.onShow();
                    manager.hasPendingShow = false;
                }
                if (manager.isPendingHide) {
                    manager.onHide(0, false);
                    manager.isPendingHide = false;
                }
            }
            this.animator.removeListener(this);
        }
    }

    /**
     * Runs the long click once the press feedback animation ends. host must be a
     * ClipExpandAdapter, and view is the pressed item.
     */
    public static class LongClickListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final DataAdapterHost host;

        public final View view;

        public final float startAlpha;

        public final float endAlpha;

        public LongClickListener(final Animator animator, final DataAdapterHost host, final View view,
            final float startAlpha, final float endAlpha) {
            this.animator = animator;
            this.host = host;
            this.view = view;
            this.startAlpha = startAlpha;
            this.endAlpha = endAlpha;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            ClipExpandAdapter adapter = (ClipExpandAdapter) this.host;
            AppLog.logDebug("DataAdapter", "onLongClickAnimCancel");
            // A cancelled press restores full alpha and resets the item's thumb layout.
            this.view.setAlpha(1.0F);
            adapter.resetThumbLayout(this.view);
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            AppLog.logDebug("DataAdapter", "onLongClickAnimStart");
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            ClipExpandAdapter adapter = (ClipExpandAdapter) this.host;
            AppLog.logDebug("DataAdapter", "onLongClickAnimEnd");
            // The long click is attempted only while the item is still attached and no long click
            // is pending, so a detached or repeated item triggers nothing.
            if (this.view.getParent() != null) {
                LongClickHelper longClickHelper = adapter.longClickTimer;
                if (!longClickHelper.pendingLongClick) {
                    boolean performLongClick;
                    try {
                        // pendingLongClick is set before performLongClick and is not cleared here.
                        // It stays true even when the call throws, which blocks later attempts
                        // until something else resets it.
                        longClickHelper.pendingLongClick = true;
                        performLongClick = this.view.performLongClick();
                    } catch (SecurityException ex) {
                        AppLog.logWarn("DataAdapter", " CheckForLongClick throw SecurityException");
                        performLongClick = false;
                    }
                    // After a handled long click the item is dimmed to 0.4; in select mode the
                    // whole expand view is dimmed instead.
                    if (performLongClick) {
                        AppLog.logDebug("DataAdapter", "HapticFeedbackConstants");
                        if (adapter.selectMode) {
                            adapter.setExpandViewAlpha(0.4F);
                        } else {
                            this.view.setAlpha(0.4F);
                        }
                        // Both branches report the same event with the device type and selection
                        // state. HISTORY_CLIPBOARD is true only when the clip type is 3.
                        if (adapter.getClipType() == 3) {
                            boolean isHistory = adapter.getClipType() == 3;
                            int selectedType = adapter.expandViewManager.getSelectionState();
                            HiView.report(new HiEvent(991310414).putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
                                    .putBool("HISTORY_CLIPBOARD", isHistory).putInt("SELECTED_TYPE", selectedType));
                        } else {
                            HiView.report(new HiEvent(991310414).putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
                                    .putBool("HISTORY_CLIPBOARD", false).putInt("SELECTED_TYPE", adapter.expandViewManager.getSelectionState()));
                        }
                    }
                }
            }
            this.animator.removeListener(this);
        }
    }

    /**
     * The float view version of LongClickListener: the host itself is the FloatView, and it is
     * dimmed through its thumbView.
     */
    public static class FloatViewLongClickListener extends AnimatorListenerAdapter {
        public final Animator animator;

        public final FloatLayoutListener host;

        public FloatViewLongClickListener(final Animator animator, final FloatLayoutListener host) {
            this.animator = animator;
            this.host = host;
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            FloatView floatView = (FloatView) this.host;
            AppLog.logDebug("FloatView", "onLongClickAnimCancel");
            // On cancel the thumb returns to full alpha and its layout is reset.
            floatView.thumbView.setAlpha(1.0F);
            floatView.resetThumbLayout();
            this.animator.removeListener(this);
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            AppLog.logDebug("FloatView", "onLongClickAnimStart");
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            FloatView floatView = (FloatView) this.host;
            AppLog.logDebug("FloatView", "onLongClickAnimEnd");
            // A detached float view or a long click that is already pending skips the attempt. As
            // in LongClickListener, the pending flag is set before the call and stays set.
            if (floatView.getParent() != null) {
                LongClickHelper longClickHelper = floatView.longPressHelper;
                if (!longClickHelper.pendingLongClick) {
                    boolean performLongClick;
                    try {
                        longClickHelper.pendingLongClick = true;
                        performLongClick = floatView.performLongClick();
                    } catch (SecurityException ex) {
                        AppLog.logWarn("FloatView", " CheckForLongClick throw SecurityException");
                        performLongClick = false;
                    }
                    if (performLongClick) {
                        AppLog.logDebug("FloatView", "HapticFeedbackConstants");
                        // Only the thumb is dimmed to 0.4, and no event is reported, unlike the
                        // adapter version.
                        floatView.thumbView.setAlpha(0.4F);
                    }
                }
            }
            this.animator.removeListener(this);
        }
    }
}
