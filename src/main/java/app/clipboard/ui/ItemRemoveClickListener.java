/*
 * Click listener that opens the group detail for the row at the stored position and reports the
 * drag result with false and that group's item count. The position is fixed at creation, so it
 * must still index displayItems when clicked.
 */
package app.clipboard.ui;

import android.view.View;

import app.drag.ReportUtil;

public final class ItemRemoveClickListener implements View.OnClickListener {
    public ItemRemoveClickListener(ClipExpandAdapter owner, int pos) {
        adapter = owner;
        position = pos;
    }

    @Override
    public final void onClick(View mView) {
        adapter.expandViewManager.showGroupDetail(adapter.displayItems.get(position));
        ReportUtil.reportDragResult(false,adapter.displayItems.get(position).getItemCount());
    }

    public final ClipExpandAdapter adapter;
    public final int position;
}
