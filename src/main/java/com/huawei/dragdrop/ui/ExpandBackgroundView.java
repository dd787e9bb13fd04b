/*
 * Paints the expanded panel's rounded background: a filled and stroked rounded rectangle the size
 * of the expand content, with the whole view clipped to that shape. draw installs the clip and
 * refreshes colors, then the framework's draw calls onDraw, which paints the fill, the stroke and
 * any ImageView content inside the clip. The fill color depends on whether the window blur feature
 * is enabled.
 */
package com.huawei.dragdrop.ui;

import app.drag.UiUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;

/**
 * Expand background view is added to the expand floatBall window,
 * to draw background, stroke, clip corners of itself and subview.
 */
public class ExpandBackgroundView extends ImageView {
    public final Paint fillPaint;
    public final int fillColor;
    public final Paint strokePaint;
    public final Context context;
    public final float[] cornerRadii;
    public Path clipPath;
    public RectF bounds;

    public ExpandBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // A null context falls back to the application context so the resource lookups below still
        // work.
        this.context = context == null ? TipsUtils.appContext : context;
        final int backgroundColor = WindowManagerEx.getBlurFeatureEnabled() ? R.color.float_view_background_color
                : R.color.float_view_background_color_without_blur;
        this.fillColor = this.context.getColor(backgroundColor);
        // The clip path is built once from these bounds and is not rebuilt by this class, so it
        // keeps the expand content size fixed at construction.
        this.bounds = new RectF(0, 0, UiUtil.getExpandContentViewWidth(this.context),
                UiUtil.getExpandContentViewHeight(this.context));
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint();
        this.strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(this.context.getColor(R.color.expand_view_stroke_color));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.expand_view_stroke_width));
        this.clipPath = new Path();
        final float radius = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_view_radius);
        this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        this.clipPath.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are read again on every draw so a change of the blur setting is picked up; this
        // happens even when the canvas is null.
        this.fillPaint.setColor(WindowManagerEx.getBlurFeatureEnabled()
                ? context.getColor(R.color.float_view_background_color)
                : context.getColor(R.color.float_view_background_color_without_blur));
        this.strokePaint.setColor(context.getColor(R.color.expand_view_stroke_color));
        if (canvas == null) {
            AppLog.logWarn("ExpandBackgroundView", "onDraw error, the canvas is null.");
            return;
        }
        // Clipping before super.draw confines everything drawn afterwards, including the half of
        // the stroke that lies outside the path, to the rounded shape.
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn("ExpandBackgroundView", "onDraw error, the canvas is null.");
            return;
        }
        canvas.save();
        // Fill goes first so the stroke lies over its edge; super.onDraw then draws any image
        // content on top of both.
        canvas.drawPath(this.clipPath, this.fillPaint);
        canvas.drawPath(this.clipPath, this.strokePaint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
