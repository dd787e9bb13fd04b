/*
 * Reports the merged selected items with code 1 for the first view or 2 otherwise, then deletes
 * items and leaves multi-select mode.
 */
package app.clipboard.ui;

import android.content.DialogInterface;

import app.drag.ReportUtil;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final ExpandViewManager expandManager;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExpandViewManager expandViewManager = this.expandManager;
        // Runs before deleting and leaving multi-select, so it reads the current selection.
        ReportUtil.reportDropState(expandViewManager.clipboardAdapter.mergeSelectedItems(), expandViewManager.isFirstView() ? 1 : 2, expandViewManager.getSelectionState());
        expandViewManager.deleteItem();
        expandViewManager.exitClipboardMultiSelect();
    }

    public ReportDialogClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
