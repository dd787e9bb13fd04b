package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.scroll.OverScrollListener;

/**
 * Stand-in for the maker's UI kit list widget; not the real implementation. It is androidx
 * {@link RecyclerView} that also tells an {@link OverScrollListener} when the finger keeps
 * pulling the list past its first or last item: onStart when the pull begins, onProgress with the
 * distance pulled (negative upwards), and onFinish when the finger lifts.
 */
public class HwRecyclerView extends RecyclerView {
    /**
     * A flag of the maker's widget that the app reads before handling touches itself; the
     * stand-in never sets it.
     */
    public boolean W1;

    /**
     * A flag of the maker's widget that the app sets on the group detail list; the stand-in does
     * not use it.
     */
    public boolean H0;

    private OverScrollListener overScrollListener;

    private boolean tracking;

    private boolean overScrolling;

    private float lastY;

    private float overScrollDistance;

    /**
     * Creates the list.
     *
     * @param context context
     */
    public HwRecyclerView(Context context) {
        super(context);
    }

    /**
     * Creates the list from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the list from layout attributes and a default style.
     *
     * @param context context
     * @param attrs layout attributes
     * @param defStyle default style attribute
     */
    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the listener told about pulls past the end of the list; null removes it.
     *
     * @param listener the listener
     */
    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackOverScroll(event);
        return super.onTouchEvent(event);
    }

    private void trackOverScroll(MotionEvent event) {
        int action = event.getActionMasked();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN || !tracking) {
            tracking = true;
            lastY = y;
            if (action == MotionEvent.ACTION_DOWN) {
                return;
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - lastY;
            lastY = y;
            if (!overScrolling && dy != 0 && !canScrollVertically(dy < 0 ? 1 : -1)) {
                overScrolling = true;
                overScrollDistance = 0;
                if (overScrollListener != null) {
                    overScrollListener.onStart();
                }
            }
            if (overScrolling) {
                overScrollDistance += dy;
                if (overScrollListener != null) {
                    overScrollListener.onProgress(overScrollDistance);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            if (overScrolling) {
                overScrolling = false;
                if (overScrollListener != null) {
                    overScrollListener.onFinish();
                }
            }
        }
    }
}
