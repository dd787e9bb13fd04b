/*
 * Long-click listener for one adapter row. While the adapter's touchLocked is set, it returns
 * false so the long click is not consumed. Otherwise it passes the holder's itemView, with the
 * position and groupId fixed at creation, to handleOnLongClick.
 */
package app.clipboard.ui;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public ItemLongClickListener(ClipExpandAdapter owner, androidx.recyclerview.widget.RecyclerView.ViewHolder item, int pos, int id) {
        adapter = owner;
        this.item = item;
        position = pos;
        groupId = id;
    }

    @Override
    public final boolean onLongClick(View parent) {
        return adapter.touchLocked
                ? false
                : adapter.handleOnLongClick(((ItemViewHolder) item).itemView, position, groupId);
    }

    public final ClipExpandAdapter adapter;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder item;
    public final int position;
    public final int groupId;
}
