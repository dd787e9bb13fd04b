package com.huawei.dragdrop.ui;

import app.tips.util.TipsUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.log.AppLog;
import drag.ui.animation.AnimationUpdater;
import drag.ui.animation.AnimatorUtil;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

import java.util.Optional;

/**
 * The view of FloatShadow
 */
public class FloatShadowView extends ImageView implements AnimationUpdater {
    /**
     * Shadow behind the float view. It slides by moveThreshold as the float view moves between
     * sides, and blurs outward from a rounded rect.
     */
    private static final String TAG = "FloatShadowView";

    /**
     * The two sides use 0 and 2. updateShadow also handles status 1, which has no named constant
     * here.
     */
    private static final int STATUS_RIGHT = 0;

    private static final int STATUS_LEFT = 2;

    public final Context context;

    public final Path path;

    public final int moveThreshold;

    /**
     * the rect of shadow
     */
    public RectF shadowRect;

    /**
     * the radius of shadow
     */
    public int shadowRadius;

    /**
     * the status of shadow
     */
    public int status;

    /**
     * the last status of shadow
     */
    public int lastStatus;

    /**
     * the width of shadow view
     */
    public final int viewWidth;

    public Paint paint;

    public Optional<Animator> animator;

    /**
     * Constructor of FloatShadowView
     *
     * @param context context
     * @param attrs attrs
     */
    public FloatShadowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // Every dimension, colour and radius read in this view goes through this.context, so the
        // fallback must be set first.
        this.context = context == null ? TipsUtils.appContext : context;
        this.path = new Path();
        this.moveThreshold = UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_background_view_move_threshold);
        // Starts at the origin, moveThreshold wider than the float view. updateShadow replaces it
        // with a rect offset by the hot zone range.
        this.shadowRect = new RectF(0, 0, UiUtil.getFloatViewWidth(this.context)
                + this.moveThreshold, UiUtil.getFloatViewHeight(this.context));
        this.shadowRadius = UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_view_shadow_radius);
        this.status = STATUS_RIGHT;
        this.lastStatus = STATUS_RIGHT;
        this.viewWidth = UiUtil.getFloatViewWidth(this.context);
        this.animator = Optional.empty();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // paint and path are rebuilt in draw(), which reaches this method through super.draw().
        // This method relies on draw() having run first.
        canvas.drawPath(this.path, paint);
        // The path is drawn before the image content, so the shadow sits underneath it.
        super.onDraw(canvas);
    }

    /**
     * Called when float view is attached to the left.
     */
    public void onAttachedToLeft() {
        // The 'status' represents a new status of float view.
        // The 'lastStatus' represents the last status of float view.
        if (this.status == STATUS_LEFT) {
            AppLog.logInfo(TAG, "Float shadow view onAttachedToLeft the status is STATUS_LEFT do"
                + " not refresh shadow.");
            return;
        }
        // lastStatus must be saved before status changes, because the animator receives
        // [lastStatus, status] as its from/to pair.
        this.lastStatus = this.status;
        this.status = STATUS_LEFT;
        // A running animator is cancelled so two animators never drive updateShadow at once.
        if (this.animator.isPresent() && this.animator.get().isRunning()) {
            this.animator.get().cancel();
        }
        this.animator = AnimatorUtil.getFloatViewUpdateAnimator(context, this,
            new int[]{lastStatus, status});
        animator.ifPresent(Animator::start);
    }

    /**
     * Called when float view is attached to the right.
     */
    public void onAttachedToRight() {
        // The 'status' represents a new status of float view.
        // The 'lastStatus' represents the last status of float view.
        if (this.status == STATUS_RIGHT) {
            AppLog.logInfo(TAG, "Float shadow view onAttachedToRight the status is STATUS_RIGHT do"
                + " not refresh shadow.");
            return;
        }
        this.lastStatus = this.status;
        this.status = STATUS_RIGHT;
        if (this.animator.isPresent() && this.animator.get().isRunning()) {
            this.animator.get().cancel();
        }
        this.animator = AnimatorUtil.getFloatViewUpdateAnimator(context, this,
            new int[]{lastStatus, status});
        animator.ifPresent(Animator::start);
    }

    /**
     * Callback when the Animation of updating float shadow view is updated.
     *
     * @param animator the animator of updating float shadow view
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        updateShadow(animator.getAnimatedFraction());
    }

    public void updateShadow(float fraction) {
        int hotZoneRange = UiUtil.getFloatViewHotZoneRange(context);
        int sourceTopX = hotZoneRange;

        // The shadow starts one move threshold further left when the last status of float view
        // is STATUS_LEFT.
        if (this.lastStatus != STATUS_RIGHT && this.lastStatus == STATUS_LEFT) {
            // Equivalent to lastStatus == STATUS_LEFT.
            sourceTopX = sourceTopX - this.moveThreshold;
        }

        // The extra width of the shadow grows or shrinks depending on whether the status 1
        // is entered or left.
        int targetTopX;
        int extraWidth;
        // Example with hotZoneRange 24, moveThreshold 16, viewWidth 100, going RIGHT to LEFT: x
        // slides 24→8 and extraWidth stays 16. At fraction 0.5 the rect spans 16..132.
        if (this.status == 1) {
            extraWidth = (int) ((1.0F - fraction) * this.moveThreshold);
            targetTopX = hotZoneRange;
        } else if (this.status != STATUS_RIGHT) {
            extraWidth = this.lastStatus != 1 ? this.moveThreshold
                : (int) (this.moveThreshold * fraction);
            targetTopX = hotZoneRange - this.moveThreshold;
        } else {
            // need to update it according to the status of last one.
            extraWidth = this.lastStatus != 1 ? this.moveThreshold
                : (int) (this.moveThreshold * fraction);
            targetTopX = hotZoneRange;
        }

        // Truncated toward zero. See getX.
        int floatViewTopX = getX(sourceTopX, targetTopX, fraction);

        // Top is fixed at hotZoneRange. Only the left edge and width change with fraction.
        shadowRect = new RectF(floatViewTopX,
            hotZoneRange,
            extraWidth + floatViewTopX + this.viewWidth,
            UiUtil.getFloatViewHeight(context) + hotZoneRange);
        invalidate();
    }

    /**
     * With isAnimToDefault, the radius moves from the default dimen at progress 0 to the expand
     * dimen at 1; otherwise it runs the reverse. With default 8, expand 20 and progress 0.5 it is
     * 14.
     */
    public void updateShadowRadius(boolean isAnimToDefault, ValueAnimator animator) {
        AppLog.logInfo(TAG, "update Shadow Radius");
        float progress = animator.getAnimatedFraction();
        int defaultShadowRadius = UiUtil.getDimensionPixelsFromId(context,
            R.dimen.float_view_shadow_radius);
        int expandShadowRadius = UiUtil.getDimensionPixelsFromId(context,
            R.dimen.float_expand_view_shadow_radius);
        if (isAnimToDefault) {
            this.shadowRadius = (int) (defaultShadowRadius
                - (defaultShadowRadius - expandShadowRadius) * progress);
        } else {
            this.shadowRadius = (int) (expandShadowRadius +
                (defaultShadowRadius - expandShadowRadius) * progress);
        }
        invalidate();
    }

    /**
     * Linear interpolation, truncated toward zero. Start 24, end 8, progress 0.3 gives 24 + (int)
     * -4.8 = 20.
     */
    private int getX(int start, int end, float progress) {
        return start + ((int) ((end - start) * progress));
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // Rebuilt on every frame so the path follows the latest shadowRect and the blur uses the
        // current shadowRadius. Both must be set before super.draw() invokes onDraw.
        this.path.reset();
        this.path.addRoundRect(this.shadowRect, UiUtil.getFloatViewRadii(context),
            Path.Direction.CCW);
        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setColor(context.getColor(R.color.float_view_shadow_color));
        // OUTER paints the blur only outside the rounded rect, leaving its inside clear.
        this.paint.setMaskFilter(new BlurMaskFilter(this.shadowRadius, BlurMaskFilter.Blur.OUTER));
        super.draw(canvas);
    }
}
