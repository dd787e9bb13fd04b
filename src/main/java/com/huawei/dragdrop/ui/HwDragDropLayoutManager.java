package com.huawei.dragdrop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * HwDragDropLayoutManager extends LinearLayoutManager.
 */
public class HwDragDropLayoutManager extends LinearLayoutManager {
    /**
     * Scroll speed base. The override below divides it by densityDpi, so it yields 0.625 at 480
     * dpi and 1.875 at 160 dpi. Lower densities get the larger value.
     */
    private static final float MILLISECONDS_PER_INCH = 300f;

    /**
     * HwDragDropLayoutManager perform scrollToPosition with a {@link LinearSmoothScroller} custom scroller.
     *
     * @param recyclerView The RecyclerView to which this layout manager is attached
     * @param state The current scroll state of the RecyclerView
     * @param position Scroll to the position of data
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built on every call, so each request carries only its own target
        // position.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // densityDpi is taken from the metrics passed in, so the result follows the
                // display the scroller reports.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Constructor of HwDragDropLayoutManager
     *
     * @param context of HwDragDropLayoutManager
     * @param orientation of HwDragDropLayoutManager
     * @param reverseLayout of HwDragDropLayoutManager
     */
    public HwDragDropLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Constructor of HwDragDropLayoutManager
     *
     * @param context of HwDragDropLayoutManager
     * @param attrs of HwDragDropLayoutManager
     * @param defStyleAttr of HwDragDropLayoutManager
     * @param defStyleRes of HwDragDropLayoutManager
     */
    public HwDragDropLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
