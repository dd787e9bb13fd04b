/*
 * Touch listener for one list item. It passes each touch event to
 * ClipExpandAdapter.handleOnTouchContentView with the item's view, the position fixed when the
 * listener was created, and false, and returns whether the event was consumed.
 */
package app.clipboard.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * expand listener, handle drag
 *
 */
public final class ExpandTouchListener implements View.OnTouchListener {
    public final ClipExpandAdapter expandView;

    public final int position;

    public final RecyclerView.ViewHolder dragItem;

    public ExpandTouchListener(ClipExpandAdapter expandView, RecyclerView.ViewHolder dragItem, int position) {
        this.expandView = expandView;
        this.dragItem = dragItem;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return expandView.handleOnTouchContentView(((ItemViewHolder) dragItem).itemView, motionEvent, position, false);
    }
}
