package com.huawei.android.app;

import android.util.Log;

/**
 * Stand-in for the maker's OS analytics reporter; not the real implementation. A reported event
 * is written to the log.
 */
public final class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    /**
     * Reports the event by writing it to the log.
     *
     * @param event event to report; null is ignored
     */
    public static void report(HiEvent event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, "report " + event);
    }
}
