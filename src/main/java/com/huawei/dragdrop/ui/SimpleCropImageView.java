/*
 * Clips everything the image view draws to a rounded rectangle that fills its measured size, with
 * one corner radius, read from a styled attribute, used for all four corners.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.talvitix.ResIds;
import app.log.AppLog;

import java.util.Collections;
import java.util.List;

/**
 * Image view that crops its content to a rounded rectangle.
 */
public class SimpleCropImageView extends ImageView {
    private static final String TAG = "SimpleCropImageView";
    private static final int RADII_ARRAY_LENGTH = 8;
    public final Path clipPath;
    public final float[] radii;
    /**
     * One RectF reused on every draw, so drawing does not allocate a new rectangle.
     */
    public final List<RectF> cropRects = Collections.singletonList(new RectF());
    public int cornerRadius = 0;
    public Paint strokePaint;

    /**
     * Constructor.
     *
     * @param context The context of the SimpleCropImageView.
     * @param attrs   The attrs of the SimpleCropImageView.
     */
    public SimpleCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResIds.styleIds);
        // Styled attribute index 0 gives the radius in pixels; it is 0 when absent, which gives
        // square corners.
        cornerRadius = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        clipPath = new Path();
        // Eight entries because Path.addRoundRect takes an x and a y radius for each corner.
        radii = new float[RADII_ARRAY_LENGTH];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = cornerRadius;
        }
        clipPath.addRoundRect(cropRects.get(0), radii, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "draw error, the canvas is null.");
            return;
        }
        // The path is rebuilt on each draw from the current measured size, so the clip follows
        // layout changes; the path built in the constructor uses an empty rectangle.
        cropRects.get(0).set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(cropRects.get(0), radii, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }
}
