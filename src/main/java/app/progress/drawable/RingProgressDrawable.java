/*
 * Draws a circular progress indicator in one of two looks: style 1 draws a continuous ring arc and
 * style 2 draws 120 radial ticks, and any other style draws nothing. Progress is treated as a
 * fraction where 1 fills the whole circle. Colors come from the tint lists, resolved against the
 * drawable state in updateColors, which onStateChange calls. onBoundsChange derives arcBounds from
 * the bounds and the current strokeWidth.
 */
package app.progress.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RingProgressDrawable extends Drawable {
    public ColorStateList progressTint;
    public ColorStateList trackTint;
    public Paint progressPaint;
    public Paint tickPaint;
    public RectF arcBounds;

    public int style;
    public int strokeWidth;
    public int tickLength;
    public int progressColor;
    public int trackColor;
    public float progress;

    public RingProgressDrawable() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
    }

    /**
     * Each tint list is looked up with the current color as its default, so a state the list does
     * not cover keeps the old color. Invalidation happens and true is returned only when a color
     * actually changed, and onStateChange passes that result on to the framework.
     */
    public final boolean updateColors() {
        boolean changed = false;
        int[] state = getState();

        if (progressTint != null) {
            int color = progressTint.getColorForState(state, progressColor);
            if (color != progressColor) {
                progressColor = color;
                changed = true;
            }
        }

        if (trackTint != null) {
            int color = trackTint.getColorForState(state, trackColor);
            if (color != trackColor) {
                trackColor = color;
                changed = true;
            }
        }

        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (arcBounds == null) {
            return;
        }
        canvas.save();
        switch (style) {
            case 1: {
                if (progressPaint != null) {
                    // For example, progress 0.25 gives a sweep of 90: the track arc starts at 0
                    // degrees and runs 270, and the progress arc starts at -90 (the top) and runs
                    // 90 clockwise.
                    float sweep = progress * 360.0f;
                    progressPaint.setColor(trackColor);
                    canvas.drawArc(arcBounds, sweep + -90.0f, 360.0f - sweep, false, progressPaint);
                    progressPaint.setColor(progressColor);
                    canvas.drawArc(arcBounds, -90.0f, sweep, false, progressPaint);
                }
                break;
            }
            case 2: {
                if (tickPaint != null) {
                    // For example, progress 0.5 rounds to 60 active ticks, which are drawn in the
                    // progress color, and the remaining 60 are drawn in the track color.
                    int activeTicks = Math.round(progress * 120.0f);
                    float centerX = (arcBounds.left + arcBounds.right) * 0.5f;
                    float centerY = (arcBounds.top + arcBounds.bottom) * 0.5f;
                    for (int i = 0; i < 120; i++) {
                        tickPaint.setColor(i < activeTicks ? progressColor : trackColor);
                        // Every tick is the same vertical segment at centerX near the canvas top,
                        // from strokeWidth + tickLength/2 up to tickLength/2, and only the
                        // rotation moves it around the circle.
                        canvas.drawLine(
                                centerX,
                                strokeWidth + tickLength * 0.5f,
                                centerX,
                                tickLength * 0.5f,
                                tickPaint);
                        // 120 steps of 3 degrees make a full 360 turn. The save and restore around
                        // the switch undo this accumulated rotation.
                        canvas.rotate(3.0f, centerX, centerY);
                    }
                }
                break;
            }
            default:
                break;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insetting by half the stroke keeps the stroked arc inside the bounds; for example,
        // bounds 0..100 with strokeWidth 10 give an arc rectangle of 5..95. strokeWidth must be
        // set before the bounds change, because it is read only here.
        arcBounds.left = bounds.left + strokeWidth * 0.5f;
        arcBounds.top = bounds.top + strokeWidth * 0.5f;
        arcBounds.right = bounds.right - strokeWidth * 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth * 0.5f;
    }

    @Override
    public boolean onStateChange(int[] state) {
        return updateColors();
    }
}
