/*
 * Popup menu listener that enters multi-select with argument 1 whichever item is clicked, since
 * the item is never inspected, and returns true to mark the click handled.
 */
package app.clipboard.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ExpandViewManager expandViewManager;

    public PopupMenuItemClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        expandViewManager.enterMultiSelect(1);
        return true;
    }
}
