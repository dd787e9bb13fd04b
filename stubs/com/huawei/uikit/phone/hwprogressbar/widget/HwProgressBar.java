package com.huawei.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's UI kit progress bar widget; not the real implementation. It is the
 * framework {@link ProgressBar}.
 */
public class HwProgressBar extends ProgressBar {
    /**
     * Creates the progress bar.
     *
     * @param context context
     */
    public HwProgressBar(Context context) {
        super(context);
    }

    /**
     * Creates the progress bar from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the progress bar from layout attributes and a default style.
     *
     * @param context context
     * @param attrs layout attributes
     * @param defStyleAttr default style attribute
     */
    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
