/*
 * Sweeps a translucent gradient band from the left edge of the bounds up to the position given by
 * the drawable level, and repeats the sweep while running. setBounds calls setRange, which derives
 * the band width, the level position and the speed, then resets the offset and rebuilds the
 * shader. start schedules writerRunnable, which invalidates the drawable. Each draw then advances
 * the band by elapsed time and schedules the next frame. Once isStopping is set, the next wrap of
 * the band switches the drawable to the paused state.
 */
package app.progress.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShimmerDrawable extends Drawable {

    /** 动画进行中 */
    private static final int STATE_RUNNING = 0;
    /** 暂停状态 */
    private static final int STATE_PAUSE = 2;

    /** 消隐区域宽度 */
    private static final float FADE_RATIO = 0.3f;
    /** 扫光颜色及透明度 */
    public int color = 0x66ffffff;

    /** 闪光定制器 */
    public Paint paint;

    /** 消隐颜色区域渐变 */
    public LinearGradient gradient;

    /** Shader是否结束的标志位 */
    public boolean wrapping = true;

    /** 区域宽度 */
    public float width = 0;
    /** 扫光的总宽度 */
    public float scannerWidth;
    /** 单位时间扫光移动距离 */
    public float speed = 0;

    /** 时间更新标识 */
    public long lastTime;
    /** 位移偏移量 */
    public float offset;
    /** 拖动进度的偏移量 */
    public float levelOffset;

    /** 是否停止动画标志位 */
    public boolean isStopping = false;

    /** 动画状态 */
    public int state = STATE_PAUSE;

    /** 绘制消息 */
    public Runnable writerRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public ShimmerDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        width = 0;
        scannerWidth = 0;
        state = STATE_PAUSE;
    }

    /** 设置Shader的范围和渐变 */
    public final void setRange(float left, float right) {
        // The level runs from 0 to 10000 as a fraction of the width. For example, width 200 at
        // level 5000 gives levelOffset 100, scannerWidth 60 and speed (100+60)/2000 = 0.08 px per
        // ms, so one pass from -60 to 100 takes 2000 ms.
        int level = getLevel();
        width = right - left;
        levelOffset = width * level / 10000f;
        scannerWidth = width * FADE_RATIO;
        speed = (levelOffset + scannerWidth) / 2000f;

        // Places the band fully left of the bounds, so a pass begins off-screen.
        offset = -scannerWidth;
        updateShader();
    }

    /**
     * 开始动画
     */
    public void start() {

        // Returning early when already running avoids scheduling a second frame loop.
        if (state == STATE_RUNNING) {
            return;
        }

        isStopping = false;

        lastTime = System.currentTimeMillis();
        scheduleSelf(writerRunnable, 0);
        state = STATE_RUNNING;
    }

    @Override
    public void draw(Canvas canvas) {

        // While paused, nothing is drawn and no next frame is scheduled, so the loop ends here.
        if (state == STATE_PAUSE) {
            isStopping = false;
            return;
        }

        // Recomputed every frame because onLevelChange updates levelOffset but not speed.
        speed = (levelOffset + scannerWidth) / 2000f;

        // 初始化的时候触发一次Shader的结束状态
        if (wrapping) {
            wrapping = false;
        }

        // Shader的结束点开始逐渐逼近进度的时候，重置动画
        long now = System.currentTimeMillis();
        long time = now - lastTime;

        lastTime = now;
        // Clamps a backward clock jump so the band never moves left.
        if (time < 0) {
            time = 0;
        }
        float dx = speed * time;
        float newOffset = offset + dx;

        // Once past the level position, the band wraps. For example, with levelOffset 100 and
        // scannerWidth 60, newOffset 104 becomes 104 % 100 - 60 = -56. When levelOffset truncates
        // to 0, the offset is kept as it is, but the wrap is still flagged.
        if (Float.compare(newOffset, levelOffset) > 0) {
            int count = (int) levelOffset;
            if (count != 0) {
                newOffset = (newOffset % count) - scannerWidth;
            }
            wrapping = true;
        }
        offset = newOffset;
        canvas.save();
        canvas.translate(newOffset, 0);

        Rect rect = getBounds();
        float rectWidth = scannerWidth;

        // Trims the band so it stops at the level position; for example, offset 70, width 60 and
        // level 100 give rectWidth 30.
        if (Float.compare(scannerWidth + newOffset, levelOffset) > 0) {
            rectWidth = levelOffset - newOffset;
        }
        // In translated coordinates, rect.left - newOffset is the real left edge of the bounds, so
        // this clip hides the part of the band still left of the bounds.
        if (Float.compare(newOffset, 0) < 0) {
            canvas.clipRect(
                    rect.left - newOffset,
                    rect.top,
                    rect.left - newOffset + rectWidth,
                    rect.bottom);
        }
        canvas.drawRect(rect.left, rect.top, rect.left + rectWidth, rect.bottom, paint);
        canvas.restore();
        // Rescheduling on every frame keeps the animation running until the paused state is
        // reached.
        scheduleSelf(writerRunnable, 0);

        // Pausing only at a wrap lets the band finish its current pass before stopping.
        boolean pause = isStopping && wrapping;

        if (pause) {
            isStopping = false;
            offset = -scannerWidth;
            state = STATE_PAUSE;
        }
    }

    public final void updateShader() {
        // Clearing the top byte gives the same color at zero alpha. The gradient fades in over 93
        // percent of the band, then fades out fast. It spans local x from 0 to scannerWidth and
        // moves with the canvas translation.
        int transparent = color & 0x00FFFFFF;
        int length = 3;
        int[] colors = new int[length];
        colors[0] = transparent;
        colors[1] = color;
        colors[2] = transparent;
        float[] stops;
        stops = new float[length];
        stops[0] = 0;
        stops[1] = 0.93f;
        stops[2] = 1;

        gradient =
                new LinearGradient(0, 0, scannerWidth, 0f, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void setAlpha(int alpha) {
        // 不需要实现alpha透明度
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // 不需要实现colorFilter
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean onLevelChange(int level) {
        // Returns false, so no redraw is requested here; the new position takes effect on the next
        // frame.
        levelOffset = width * level / 10000;
        return false;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Every bounds change recomputes the range and restarts the band from the left.
        super.setBounds(left, top, right, bottom);
        setRange(left, right);
    }

    @Override
    public void setBounds(Rect rect) {
        super.setBounds(rect);
        setRange(rect.left, rect.right);
    }
}
