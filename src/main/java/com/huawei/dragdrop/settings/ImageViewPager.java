package com.huawei.dragdrop.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * The guide's animation pager on the settings screen. While the user touches the text pager, this
 * pager takes no touch events, neither its own nor those the guide hands on: it then follows the
 * text pager through the guide's scroll listeners.
 */
public class ImageViewPager extends HwViewPager {
    private boolean receiveTouchEvent = true;

    private boolean isLandScape;

    /**
     * Creates the pager from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets whether the pager takes touch events.
     *
     * @param receiveTouchEvent false while the other pager is touched
     */
    public void setReceiveTouchEvent(boolean receiveTouchEvent) {
        this.receiveTouchEvent = receiveTouchEvent;
    }

    /**
     * Records whether the screen shows its side-by-side layout.
     *
     * @param isLandScape true for the horizontal layout
     */
    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return receiveTouchEvent && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return receiveTouchEvent && super.onTouchEvent(event);
    }
}
