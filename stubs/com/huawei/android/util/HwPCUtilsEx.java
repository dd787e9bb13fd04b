package com.huawei.android.util;

import android.content.Context;

/**
 * Stand-in for the maker's OS helper for the PC (external display) mode; not the real
 * implementation. Like a phone not in PC mode, no context is on an external display.
 */
public final class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    /**
     * Tells whether the context's display is a valid external (PC mode) display.
     *
     * @param context the context
     * @return always false
     */
    public static boolean isValidExtDisplayId(Context context) {
        return false;
    }
}
