package com.huawei.android.app;

import android.app.Activity;

/**
 * Stand-in for the maker's OS framework extension that splits one activity into two panes on
 * large screens; not the real implementation. Like a phone, it never splits.
 */
public class IHwActivitySplitterImplEx {
    /**
     * Creates the splitter for an activity.
     *
     * @param activity the activity
     * @param isBase whether the activity is the base pane
     */
    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
    }

    /**
     * Tells whether the activity is shown split.
     *
     * @return always false
     */
    public boolean isSplitMode() {
        return false;
    }
}
