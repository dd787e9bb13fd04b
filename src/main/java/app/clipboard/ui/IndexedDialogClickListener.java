package app.clipboard.ui;

import android.content.DialogInterface;

/**
 * Ignores which dialog button was pressed and closes with the index captured at creation.
 */
public final /* synthetic */ class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ int index;
    public final /* synthetic */ ExpandViewManager view;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.view.writeAndReport(this.index);
    }

    public /* synthetic */ IndexedDialogClickListener(ExpandViewManager expandViewManager, int i) {
        this.view = expandViewManager;
        this.index = i;
    }
}
