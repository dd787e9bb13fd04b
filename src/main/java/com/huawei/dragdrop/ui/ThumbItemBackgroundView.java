package com.huawei.dragdrop.ui;

import app.tips.util.TipsUtils;

import android.content.Context;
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
 * Background view of a thumb item; it draws a rounded shadow and clips to the item shape.
 */
public class ThumbItemBackgroundView extends ImageView {
    private static final String TAG = "ThumbItemBackgroundView";
    public final Paint shadowPaint;

    public final Context context;
    public final Path clipPath;
    public float[] shapeRadii;

    public RectF viewRect;
    public RectF shadowSourceRect;
    public int shadowState;
    public int shadowRadius;
    public int imageRadius;
    public int shadowColor;
    public int shadowOffsetY;

    /**
     * Constructor.
     *
     * @param context The context of the ThumbItemBackgroundView.
     * @param attrs   The attrs of the ThumbItemBackgroundView.
     */
    public ThumbItemBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        if (context == null) {
            context = TipsUtils.appContext;
        }
        this.context = context;
        clipPath = new Path();
        // Fixed at construction, so the clip in draw does not follow later changes to the view's
        // size.
        viewRect = new RectF(0, 0,
                UiUtil.getFloatViewWidth(this.context),
                UiUtil.getFloatViewHeight(this.context));
        shadowState = 0;
        shadowRadius = UiUtil.getDimensionPixelsFromId(
                context, R.dimen.thumb_view_shadow_radius);
        imageRadius = UiUtil.getDimensionPixelsFromId(
                context, R.dimen.thumb_image_radius);
        shadowOffsetY = 0;
        shapeRadii = UiUtil.getFloatViewRadii(this.context);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // The fill is transparent, so only the shadow layer of the round rect is visible.
        shadowPaint.setColor(context.getColor(R.color.transparent_background_color));

        shadowColor = context.getColor(R.color.thumb_item_shadow_color);
    }

    /**
     * Clear the shadow state, as when the float view starts moving.
     */
    public void reset() {
        shadowState = 0;
        invalidate();
    }

    /**
     * Enable shadow state.
     */
    public void enableShadow() {
        shadowState = 1;
        invalidate();
    }

    /**
     * Set source rectangle for shadow view.
     *
     * @param viewLeft   the left position of shadow Rect.
     * @param viewTop    the top position of shadow Rect.
     * @param viewWidth  the width of shadow Rect.
     * @param viewHeight the height of shadow Rect.
     */
    public void setShadowSourceRect(int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        shadowSourceRect = new RectF(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "onDraw error, the canvas is null.");
            return;
        }
        // Rebuilt on every draw, so a new setShapeRadii value applies at the next draw even though
        // the setter does not invalidate.
        clipPath.reset();
        clipPath.addRoundRect(viewRect, shapeRadii, Path.Direction.CCW);
        // The clip set here also applies during onDraw, so the shadow is cut to the item shape.
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "onDraw error, the canvas is null.");
            return;
        }

        // Until setShadowSourceRect is called, super.onDraw is skipped too, so no image content is
        // drawn.
        if (shadowSourceRect == null) {
            AppLog.logWarn(TAG, "onDraw error, the shadow source rectangle is null.");
            return;
        }

        // draw shadow
        canvas.save();
        // Blur radius is shadowRadius with no x offset. The y offset is shadowOffsetY, which the
        // constructor sets to 0.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
        canvas.drawRoundRect(shadowSourceRect, imageRadius, imageRadius, shadowPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Path.addRoundRect needs at least eight values, so a shorter array fails at the next draw.
     */
    public void setShapeRadii(float[] shapeRadii) {
        this.shapeRadii = shapeRadii;
    }
}
