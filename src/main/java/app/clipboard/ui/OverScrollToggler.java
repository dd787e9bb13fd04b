package app.clipboard.ui;

import app.widget.scroll.OverScrollListener;

import com.huawei.dragdrop.ui.HwDragDropRecyclerView;

/**
 * Turns the recycler view's own over-scroll off from onStart to onFinish. Progress updates are
 * ignored.
 */
public final /* synthetic */ class OverScrollToggler implements OverScrollListener {
    public final /* synthetic */ HwDragDropRecyclerView recyclerView;

    public /* synthetic */ OverScrollToggler(HwDragDropRecyclerView hwDragDropRecyclerView) {
        this.recyclerView = hwDragDropRecyclerView;
    }

    @Override // app.widget.scroll.OverScrollListener
    public void onStart() {
        this.recyclerView.setOverScroll(false);
    }

    @Override // app.widget.scroll.OverScrollListener
    public void onProgress(float progress) {
    }

    @Override // app.widget.scroll.OverScrollListener
    public void onFinish() {
        // Turned back on every time, even if it was off before onStart.
        this.recyclerView.setOverScroll(true);
    }
}
