/*
 * Long-click listener for one list item. It calls DataAdapter.handleOnLongClick with the item's
 * view and the start coordinates fixed when the listener was created, and returns that method's
 * consumed flag. The holder must be an ItemViewHolder or the cast throws.
 */
package app.clipboard.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Expand long click listener.
 *
 */
public final class ExpandLongClickListener implements View.OnLongClickListener {
    public final DataAdapter expandView;

    public final RecyclerView.ViewHolder itemHolder;

    public final int startX;

    public final int startY;

    public ExpandLongClickListener(DataAdapter expandView, RecyclerView.ViewHolder itemHolder, int startX, int startY) {
        this.expandView = expandView;
        this.itemHolder = itemHolder;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public final boolean onLongClick(View view) {
        return expandView.handleOnLongClick(((ItemViewHolder) itemHolder).itemView, startX, startY);
    }
}
