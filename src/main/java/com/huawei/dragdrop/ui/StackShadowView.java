/*
 * Draws a blurred rounded-rectangle shadow behind the image, and optionally a filled background in
 * the same shape. The shape comes from dimension resources at construction and can be moved with
 * setShadowRect. draw rebuilds the path from the current rectangle before onDraw paints it, so a
 * new rectangle shows on the next frame.
 */
package com.huawei.dragdrop.ui;

import app.tips.util.TipsUtils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

/**
 * Shadow background view for stack.
 */
public class StackShadowView extends ImageView {
    private static final String TAG = "StackShadowView";
    public final Paint backgroundPaint;
    public final Paint shadowPaint;
    public RectF shadowRect;
    /**
     * Off by default, so only the shadow is painted under the image.
     */
    public boolean showBackground = false;
    public final Context context;
    public Path path;
    public float[] radii;

    /**
     * Constructor.
     *
     * @param context The context of the StackShadowView.
     * @param attrs   {@link AttributeSet}.
     */
    public StackShadowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        if (context == null) {
            // Falls back to the application context for resource lookups when none is given.
            context = TipsUtils.appContext;
        }
        this.context = context;
        path = new Path();
        // The rectangle starts at the preview image margins and has the shadow width and height.
        setShadowRect(UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_start_margin),
                UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_top_margin),
                UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_shadow_width),
                UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_shadow_height));

        // init background paint
        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getColor(R.color.first_shadow_view_background_color));
        backgroundPaint.setStyle(Paint.Style.FILL);

        // init shadow paint
        shadowPaint = new Paint();
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(context.getColor(R.color.stack_view_shadow_color));
        final int shadowSizeValue = UiUtil.getDimensionPixelsFromId(context, R.dimen.stack_shadow_radius);
        // The OUTER blur paints only outside the shape's edge, so the shadow surrounds the shape
        // without darkening its inside; the blur radius comes from stack_shadow_radius.
        final BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowSizeValue,
                BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(blurMaskFilter);
        final float radius = UiUtil.getDimensionPixelsFromId(context, R.dimen.stack_view_radius);
        // The same radius as x and y for all four corners: eight values, as Path.addRoundRect
        // expects.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        path.addRoundRect(shadowRect, radii, Path.Direction.CCW);
    }

    /**
     * Sets the rectangle of the shadow.
     *
     * @param viewLeft   View offset.
     * @param viewTop    View offset.
     * @param viewWidth  View width
     * @param viewHeight View height
     */
    public void setShadowRect(int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        // Builds the rectangle from an offset and a size: setShadowRect(10, 20, 100, 50) gives
        // left 10, top 20, right 110, bottom 70. The path is rebuilt from it only in draw.
        shadowRect = new RectF(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // Rebuilding here, before super.draw calls onDraw, makes onDraw use the latest shadowRect.
        path.reset();
        path.addRoundRect(shadowRect, radii, Path.Direction.CCW);
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "Float shadow view onDraw error, the canvas is null.");
            return;
        }
        // Paints the background first, then the shadow, then the image through super.onDraw, so
        // the image sits on top.
        if (showBackground) {
            canvas.drawPath(path, backgroundPaint);
        }
        canvas.drawPath(path, shadowPaint);
        super.onDraw(canvas);
    }
}
