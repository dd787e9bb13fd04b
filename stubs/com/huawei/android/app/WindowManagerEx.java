package com.huawei.android.app;

import android.graphics.Rect;

/**
 * Stand-in for the maker's OS framework extension that reports the display's side (curved edge)
 * safe insets; not the real implementation. Like a phone with flat edges it reports none.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Returns the insets of the display's curved sides.
     *
     * @return an empty rectangle
     */
    public static Rect getDisplaySideSafeInsets() {
        return new Rect();
    }
}
