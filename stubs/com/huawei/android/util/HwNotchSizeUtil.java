package com.huawei.android.util;

/**
 * Stand-in for the maker's OS helper that reports the screen notch; not the real implementation.
 * Like a phone without a notch, every size is 0.
 */
public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    /**
     * Returns the notch size as {width, height, left offset, top offset}.
     *
     * @return four zeros
     */
    public static int[] getNotchSize() {
        return new int[] {0, 0, 0, 0};
    }
}
