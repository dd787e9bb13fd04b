/*
 * Passes over-scroll events to the owning nested listener: start and finish switch the recycler
 * view's over-scroll flag, and each progress update stores the distance.
 */
package app.clipboard.ui;

import app.log.AppLog;

import app.widget.scroll.OverScrollListener;

public class OverScrollCallback implements OverScrollListener {
    public final ExpandViewManager.RecyclerViewNestedListener owner;

    public OverScrollCallback(ExpandViewManager.RecyclerViewNestedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        AppLog.logDebug("ExpandViewManager", "onOverScrollEnd");
        owner.recyclerView.setOverScroll(false);
    }

    @Override
    public void onStart() {
        AppLog.logDebug("ExpandViewManager", "onOverScrollStart");
        owner.recyclerView.setOverScroll(true);
    }

    @Override
    public void onProgress(float f) {
        // The cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
        owner.overScrollDistance = (int) f;
    }
}
