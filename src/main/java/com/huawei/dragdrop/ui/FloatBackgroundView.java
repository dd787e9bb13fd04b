/*
 * Draws the collapsed float ball's rounded background and animates its width and margins when it
 * snaps to a screen side. The attach methods record the old and new status, cancel a running
 * animator and start one from AnimatorUtil with this view as updater; each frame passes the
 * animated fraction to updateLayout, which rewrites margins, width and bounds. draw then rebuilds
 * the rounded path from bounds and onDraw fills and strokes it.
 */
package com.huawei.dragdrop.ui;

import app.drag.UiUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import drag.ui.animation.AnimationUpdater;
import drag.ui.animation.AnimatorUtil;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;

import java.util.Optional;

/**
 * The float background view is the subview of floatBall window which is used to draw background,
 * stroke and clip corners of the background floatBall.
 * The background refresh animation is also handled in this class.
 */
public class FloatBackgroundView extends ImageView implements AnimationUpdater {
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Path path;
    public final int backgroundColor;
    public final Context context;
    /**
     * Extra width in pixels the background gains when attached to a side.
     */
    public final int moveThreshold;
    public final int baseWidth;
    public RectF bounds;
    // 0: attached to right, 1: center, 2: attached to left
    public int status;
    public int previousStatus;
    /**
     * Empty until the first side change; it keeps the last animator so a new transition can cancel
     * one still running.
     */
    public Optional<Animator> animator;

    public FloatBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.context = context == null ? TipsUtils.appContext : context;
        final int backgroundColor = WindowManagerEx.getBlurFeatureEnabled() ? R.color.float_view_background_color
                : R.color.float_view_background_color_without_blur;
        this.backgroundColor = this.context.getColor(backgroundColor);
        moveThreshold = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_background_view_move_threshold);
        // The initial bounds already include moveThreshold, matching the widened width of the
        // starting status 0.
        bounds = new RectF(0, 0, UiUtil.getFloatViewWidth(this.context) + moveThreshold,
                UiUtil.getFloatViewHeight(this.context));
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(this.context.getColor(R.color.float_view_stroke_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_view_stroke_width));
        status = 0;
        previousStatus = 0;
        baseWidth = UiUtil.getFloatViewWidth(this.context);
        animator = Optional.empty();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updateLayout(animation.getAnimatedFraction());
    }

    /**
     * refresh background view attach to left
     */
    public void onAttachedToLeft() {
        // Already on the left: nothing changes and no animation starts.
        if (status == 2) {
            AppLog.logInfo("FloatBackgroundView",
                    "Float background view onAttachedToLeft the status is STATUS_LEFT do not refresh background.");
            return;
        }
        previousStatus = status;
        status = 2;
        // Cancelling first stops the old animator from writing the same layout params alongside
        // the new one.
        if (animator.isPresent() && animator.get().isRunning()) {
            animator.get().cancel();
        }
        animator = AnimatorUtil.getFloatViewUpdateAnimator(
                context, this, new int[]{previousStatus, status});
        animator.ifPresent(Animator::start);
    }

    /**
     * refresh background view attach to right
     */
    public void onAttachedToRight() {
        if (status == 0) {
            AppLog.logInfo("FloatBackgroundView",
                    "Float background view onAttachedToRight the status is STATUS_RIGHT do not refresh background.");
            return;
        }
        previousStatus = status;
        status = 0;
        if (animator.isPresent() && animator.get().isRunning()) {
            animator.get().cancel();
        }
        animator = AnimatorUtil.getFloatViewUpdateAnimator(context, this, new int[]{previousStatus, status});
        animator.ifPresent(Animator::start);
    }

    /**
     * update view layout
     *
     * @param fraction animation fraction
     */
    public void updateLayout(float fraction) {
        // Only RelativeLayout params carry the margins set here; with any other params the frame
        // is skipped.
        if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            AppLog.logWarn("FloatBackgroundView",
                    "Gets relativeLayout.LayoutParams error, getBackgroundWidth failed and return 0.");
            return;
        }
        int leftMarginTarget;
        int rightMarginTarget;
        int rightMargin;
        int leftMargin;
        final int floatViewHotZoneRange = UiUtil.getFloatViewHotZoneRange(context);
        // Start margins follow the previous status: the attached side had its margin reduced by
        // moveThreshold.
        if (previousStatus == 0) {
            leftMargin = floatViewHotZoneRange;
            rightMargin = floatViewHotZoneRange - moveThreshold;
        } else if (previousStatus == 2) {
            leftMargin = floatViewHotZoneRange - moveThreshold;
            rightMargin = floatViewHotZoneRange;
        } else {
            leftMargin = floatViewHotZoneRange;
            rightMargin = floatViewHotZoneRange;
        }
        int widthChange;
        // Targets follow the new status. Example with hot zone 10, moveThreshold 6 and base width
        // 40: from center to right at fraction 0.5 the width gains 3 to 43 and the right margin
        // moves from 10 toward 4, giving 7; from left to right the width stays 46 and only the
        // margins swap.
        if (status == 1) {
            widthChange = (int) ((1F - fraction) * moveThreshold);
            leftMarginTarget = floatViewHotZoneRange;
            rightMarginTarget = floatViewHotZoneRange;
        } else if (status == 0) {
            // Between sides the width is already widened, so the full moveThreshold is kept
            // instead of animated.
            final int animatedChange = previousStatus != 1 ? moveThreshold : (int) (moveThreshold * fraction);
            widthChange = animatedChange;
            leftMarginTarget = floatViewHotZoneRange;
            rightMarginTarget = floatViewHotZoneRange - moveThreshold;
        } else {
            final int animatedChange = previousStatus != 1 ? moveThreshold : (int) (moveThreshold * fraction);
            widthChange = animatedChange;
            leftMarginTarget = floatViewHotZoneRange - moveThreshold;
            rightMarginTarget = floatViewHotZoneRange;
        }
        final RelativeLayout.LayoutParams relativeLayoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        relativeLayoutParams.width = baseWidth + widthChange;
        // Linear interpolation toward the target; the int cast truncates toward zero, so -2.5
        // becomes -2.
        leftMargin += (int) ((leftMarginTarget - leftMargin) * fraction);
        rightMargin += (int) (fraction * (rightMarginTarget - rightMargin));
        relativeLayoutParams.setMargins(leftMargin, floatViewHotZoneRange, rightMargin, floatViewHotZoneRange);
        // bounds follows the new width so the next draw clips and paints the resized shape.
        bounds = new RectF(0, 0, relativeLayoutParams.width, UiUtil.getFloatViewHeight(context));
        setLayoutParams(relativeLayoutParams);
        invalidate();
    }

    /**
     * draw background
     *
     * @param canvas canvas
     */
    @Override
    public void draw(Canvas canvas) {
        this.fillPaint.setColor(WindowManagerEx.getBlurFeatureEnabled()
                ? context.getColor(R.color.float_view_background_color)
                : context.getColor(R.color.float_view_background_color_without_blur));
        this.strokePaint.setColor(context.getColor(R.color.float_view_stroke_color));
        if (canvas == null) {
            AppLog.logWarn("FloatBackgroundView", "Float background view onDraw error, the canvas is null.");
            return;
        }
        // onDraw paints this same path, so it depends on draw having rebuilt it first in the
        // frame.
        path.reset();
        path.addRoundRect(bounds, UiUtil.getFloatViewRadii(context), Path.Direction.CCW);
        canvas.clipPath(path);

        super.draw(canvas);
    }

    /**
     * draw subview background and stroke
     *
     * @param canvas draw canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn("FloatBackgroundView", "Float background view onDraw error, the canvas is null.");
            return;
        }
        // Fill then stroke, both inside the clip set in draw; super.onDraw draws any image content
        // on top.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        super.onDraw(canvas);
    }
}
