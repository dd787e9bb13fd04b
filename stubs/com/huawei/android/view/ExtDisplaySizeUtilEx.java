package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Stand-in for the maker's OS helper that reports the display's safe insets (curved edges); not
 * the real implementation. Like a phone with flat edges it reports none.
 */
public final class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    /**
     * Returns the display's safe insets.
     *
     * @return an empty rectangle
     */
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
