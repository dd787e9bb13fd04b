/*
 * Draws one horizontal dashed line across the vertical middle of the view, with color, thickness,
 * dash and gap lengths read once from styled attributes.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.talvitix.ResIds;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

public class DashLineView extends ImageView {
    public final Paint paint;
    public final Path path;
    public int lineColor;
    public int strokeWidth;
    public int dashLength;
    public int gapLength;
    public final DashPathEffect dashPathEffect;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // Values come from fixed indices of the ResIds.attrIds array; when unset, the color
        // defaults to the list divider color, the stroke and dash to 1 pixel and the gap to 0.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResIds.attrIds);
        lineColor = typedArray.getColor(
                2,
                context.getColor(R.color.emui_color_list_divider));
        strokeWidth = typedArray.getDimensionPixelSize(
                3, 1);
        dashLength = typedArray.getDimensionPixelSize(
                1, 1);
        gapLength = typedArray.getDimensionPixelSize(
                0, 0);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        // The dash pattern is fixed here, so later changes to dashLength or gapLength do not
        // change drawing, unlike lineColor and strokeWidth, which onDraw applies on every pass.
        dashPathEffect = new DashPathEffect(new float[]{dashLength, gapLength}, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn("DashLineView", "onDraw error: canvas is null.");
            return;
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashPathEffect);
        // Half the height, rounded down; a view 5 pixels tall draws at y = 2.
        int pos = getHeight() >> 1;
        // The path object is reused, so it is cleared before the new segment is added; the
        // segment's length follows the current view width.
        path.reset();
        path.moveTo(0, pos);
        path.lineTo(getWidth(), pos);
        canvas.drawPath(path, paint);
    }
}
