package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.indicator.anim.IndicatorAnimator;
import app.indicator.anim.IndicatorCallback;
import app.indicator.anim.IndicatorModel;
import app.indicator.anim.IndicatorProgressCallback;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * Stand-in for the maker's UI kit page indicator (a row of dots under a view pager, the current
 * page's dot highlighted); not the real implementation. It is a shell over the app's own dot
 * animation engine, app.indicator's {@link IndicatorAnimator}: the engine writes into
 * {@link #a_5}, which this view lays out and draws, and a page change slides the highlight
 * to the new page's dot through the engine. Its members that the engine reaches keep the short
 * names the engine calls them by (a_5, t, q, E, u0).
 */
public class HwDotsPageIndicator extends View implements IndicatorAnimator.Target {
    private static final int DOT_RADIUS_DP = 3;

    private static final int DOT_SPACING_DP = 6;

    private static final long SLIDE_DURATION_MS = 250L;

    private static final int UNSELECTED_ALPHA = 0x4D;

    /**
     * The draw model: dot positions, radius, colour and the highlight rectangle.
     */
    public IndicatorModel a_5 = new IndicatorModel();

    /**
     * Whether the dots run right to left.
     */
    public boolean t;

    /**
     * The pager's scroll state (1 while the user drags it).
     */
    public int q;

    /**
     * Told about page selections and slide progress; may be null.
     */
    public IndicatorCallback u0;

    private final IndicatorAnimator animator = new IndicatorAnimator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float dotRadius;

    private final float dotSpacing;

    private ViewPager viewPager;

    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            slideTo(position);
            if (u0 != null) {
                u0.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            q = state;
        }
    };

    /**
     * Creates the indicator.
     *
     * @param context context
     */
    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Creates the indicator from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = DOT_RADIUS_DP * density;
        dotSpacing = DOT_SPACING_DP * density;
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        a_5.color = array.getColor(0, Color.DKGRAY);
        array.recycle();
    }

    /**
     * Shows one dot per page of the pager and follows its page changes.
     *
     * @param pager the pager
     */
    public void setViewPager(HwViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            currentPage = pager.getCurrentItem();
        }
        requestLayout();
        layoutDots();
        invalidate();
    }

    /**
     * Moves the highlight to a position while the engine slides it.
     *
     * @param sliding whether a slide is running
     * @param position the highlight's new centre
     */
    public void E(boolean sliding, float position) {
        a_5.setFocusStart(t ? position + dotRadius : position - dotRadius);
        a_5.setFocusEnd(t ? position - dotRadius : position + dotRadius);
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float dotsWidth = count <= 0 ? 0 : count * 2 * dotRadius + (count - 1) * dotSpacing;
        int width = (int) Math.ceil(dotsWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        layoutDots();
    }

    private void layoutDots() {
        t = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int count = getPageCount();
        float[] positions = new float[count];
        float dotsWidth = count <= 0 ? 0 : count * 2 * dotRadius + (count - 1) * dotSpacing;
        float start = (getWidth() - dotsWidth) / 2 + dotRadius;
        for (int i = 0; i < count; i++) {
            float offset = i * (2 * dotRadius + dotSpacing);
            positions[i] = t ? getWidth() - start - offset : start + offset;
        }
        float centerY = getHeight() / 2.0f;
        a_5.radius = dotRadius;
        a_5.dotPositions = positions;
        a_5.setBounds(0, 0, getWidth(), getHeight());
        a_5.setFocusTop(centerY - dotRadius);
        a_5.setFocusBottom(centerY + dotRadius);
        if (currentPage >= 0 && currentPage < count) {
            E(false, positions[currentPage]);
        }
    }

    private void slideTo(int position) {
        float[] positions = a_5.dotPositions;
        if (positions == null || position < 0 || position >= positions.length || position == currentPage) {
            currentPage = position;
            return;
        }
        float from = currentPage >= 0 && currentPage < positions.length
                ? positions[currentPage] : positions[position];
        currentPage = position;
        IndicatorAnimator.AnimationParams.Builder builder = new IndicatorAnimator.AnimationParams.Builder();
        builder.startSize = from;
        builder.endSize = positions[position];
        builder.duration = SLIDE_DURATION_MS;
        builder.interpolator = new DecelerateInterpolator();
        builder.listener = this;
        builder.callback = new IndicatorProgressCallback(this);
        animator.startSlideAnimation(new IndicatorAnimator.AnimationParams(builder));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] positions = a_5.dotPositions;
        if (positions == null) {
            return;
        }
        float centerY = getHeight() / 2.0f;
        paint.setColor(a_5.color);
        paint.setAlpha(UNSELECTED_ALPHA);
        for (float x : positions) {
            canvas.drawCircle(x, centerY, a_5.radius, paint);
        }
        paint.setColor(a_5.color);
        float left = Math.min(a_5.getFocusStart(), a_5.getFocusEnd());
        float right = Math.max(a_5.getFocusStart(), a_5.getFocusEnd());
        RectF focus = new RectF(left, a_5.getFocusTop(), right, a_5.getFocusBottom());
        canvas.drawRoundRect(focus, a_5.radius, a_5.radius, paint);
    }
}
