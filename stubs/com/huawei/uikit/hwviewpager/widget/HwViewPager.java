package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the maker's UI kit view pager widget; not the real implementation. It is androidx
 * {@link ViewPager}, with its page change listener, adapters and page methods.
 */
public class HwViewPager extends ViewPager {
    /**
     * Creates the pager.
     *
     * @param context context
     */
    public HwViewPager(Context context) {
        super(context);
    }

    /**
     * Creates the pager from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
