/*
 * Forwards touch events on a list item to the adapter's drag handling, tagging each event with the
 * source type fixed at construction.
 */
package app.clipboard.ui;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final ClipExpandAdapter dragManager;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder dragItem;
    public final int sourceType;

    public DragTouchListener(ClipExpandAdapter dragManager, androidx.recyclerview.widget.RecyclerView.ViewHolder dragItem, int sourceType) {
        this.dragManager = dragManager;
        this.dragItem = dragItem;
        this.sourceType = sourceType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The held holder must be an ItemViewHolder, or the cast throws ClassCastException; the
        // adapter's return value decides whether this touch is consumed.
        return dragManager.handleOnTouchContentView(((ItemViewHolder) dragItem).itemView, event, sourceType,
                true);
    }
}
