/*
 * Confirm handler whose steps run in a fixed order. It first reports the drop state from the
 * merged selection, then deletes the items, then posts message 16 with argument 0 to the main
 * handler, and ends multi-select last.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.os.Message;

import app.drag.ReportUtil;

/**
 * This listener reports the drop state, deletes the selected items and quits multi-select.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ExpandViewManager mManager;

    public ConfirmClickListener(ExpandViewManager expandViewManager) {
        mManager = expandViewManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The report is built before deleteItem and exitMultiSelect run; its second value is 1
        // when isFirstView() is true and 2 otherwise.
        ReportUtil.reportDropState(mManager.dataAdapter.mergeSelectedItems(), mManager.isFirstView() ? 1 : 2, mManager.getSelectionState());
        mManager.deleteItem();
        Message.obtain(mManager.mainHandler, 16, Integer.valueOf(0)).sendToTarget();
        mManager.exitMultiSelect();
    }
}
