/*
 * Paints a soft shadow around the expanded panel's rounded rectangle, matching the background
 * view's content size and corner radius. The paint uses an outer blur mask, so only the halo
 * outside the shape is drawn and the inside stays empty; draw rebuilds the path before the
 * framework calls onDraw to paint it.
 */
package com.huawei.dragdrop.ui;

import app.drag.UiUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.distributedpasteboard.R;

/**
 * Expand background shadow view is added to the expand floatBall window,
 * to draw shadow of the expand background view.
 */
public class ExpandShadowView extends ImageView {
    public final Paint shadowPaint;
    public final Context context;
    public final float[] cornerRadii;
    public RectF bounds;
    public Path path;

    public ExpandShadowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.context = context == null ? TipsUtils.appContext : context;
        this.path = new Path();
        this.bounds = new RectF(0, 0, UiUtil.getExpandContentViewWidth(this.context),
                UiUtil.getExpandContentViewHeight(this.context));
        this.shadowPaint = new Paint();
        this.shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(this.context.getColor(R.color.expand_view_shadow_color));
        // The same local first holds the blur radius and is then reused for the corner radius.
        int radius = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_view_shadow_radius);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        radius = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_view_radius);
        this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        this.path.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn("ExpandShadowView", "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // Rebuilding from the public bounds and cornerRadii fields lets a replaced bounds
        // rectangle take effect on the next frame.
        this.path.reset();
        this.path.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CCW);
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn("ExpandShadowView", "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // Unlike the background view, no clip to the rounded path is set, so the blurred halo
        // outside the path is not cut away.
        canvas.drawPath(this.path, this.shadowPaint);
        super.onDraw(canvas);
    }
}
