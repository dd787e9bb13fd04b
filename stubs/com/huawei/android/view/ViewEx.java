package com.huawei.android.view;

import android.view.View;

/**
 * Stand-in for the maker's OS framework extension of {@link View} for real-time blur; not the real
 * implementation. Like a phone without the maker's blur, the calls change nothing.
 */
public final class ViewEx {
    private ViewEx() {
    }

    /**
     * Turns blur behind the view on or off.
     *
     * @param view the view
     * @param enabled whether to blur
     */
    public static void setBlurEnabled(View view, boolean enabled) {
    }

    /**
     * Sets the corner radii of the blurred area.
     *
     * @param view the view
     * @param radiusX horizontal radius
     * @param radiusY vertical radius
     */
    public static void setBlurCornerRadius(View view, int radiusX, int radiusY) {
    }
}
