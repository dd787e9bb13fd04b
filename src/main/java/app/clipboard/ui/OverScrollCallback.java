package app.clipboard.ui;

import app.log.AppLog;

import c.e.i.l.b.d_2;

public class OverScrollCallback implements d_2 {
    public final ExpandViewManager.TouchState owner;

    public OverScrollCallback(ExpandViewManager.TouchState owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        AppLog.logDebug("ExpandViewManager", "onOverScrollEnd");
        owner.recyclerView.setOverScroll(false);
    }

    @Override
    public void b() {
        AppLog.logDebug("ExpandViewManager", "onOverScrollStart");
        // Overscroll stays on until the end callback turns it off.
        owner.recyclerView.setOverScroll(true);
    }

    @Override
    public void c(float f) {
        // The cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
        owner.slideStartY = (int) f;
    }
}
