/*
 * Ignores which dialog button was pressed and calls writeAndReport with the index fixed at
 * construction, so each instance always passes the same index.
 */
package app.clipboard.ui;

import android.content.DialogInterface;

public final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ExpandViewManager view;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.view.writeAndReport(this.index);
    }

    public IndexedDialogClickListener(ExpandViewManager expandViewManager, int i) {
        this.view = expandViewManager;
        this.index = i;
    }
}
