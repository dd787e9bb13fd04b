/*
 * Turns the recycler view's over-scroll off when the listened over-scroll starts and back on when
 * it finishes; progress is ignored.
 */
package app.clipboard.ui;

import app.widget.scroll.OverScrollListener;

import com.huawei.dragdrop.ui.HwDragDropRecyclerView;

public final class OverScrollToggler implements OverScrollListener {
    public final HwDragDropRecyclerView recyclerView;

    public OverScrollToggler(HwDragDropRecyclerView hwDragDropRecyclerView) {
        this.recyclerView = hwDragDropRecyclerView;
    }

    @Override
    public void onStart() {
        this.recyclerView.setOverScroll(false);
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFinish() {
        // Only this callback re-enables it, so a start without a finish leaves over-scroll off.
        this.recyclerView.setOverScroll(true);
    }
}
