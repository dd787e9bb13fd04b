package com.huawei.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the maker's OS framework extension that takes a screenshot of the display; not the
 * real implementation. There is no compositor to read from, so the screenshot is a blank bitmap of
 * the requested size.
 */
public final class SurfaceControlEx {
    private SurfaceControlEx() {
    }

    /**
     * Takes a screenshot.
     *
     * @param sourceCrop area of the screen, or empty for all of it
     * @param width width of the result
     * @param height height of the result
     * @param minLayer lowest window layer included
     * @param maxLayer highest window layer included
     * @param useIdentityTransform whether to ignore the display rotation
     * @param rotation display rotation
     * @return the screenshot, or null for an empty size
     */
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
