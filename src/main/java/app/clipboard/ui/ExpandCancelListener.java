/*
 * Dialog cancel listener that, on a cancel such as the back key or a touch outside, calls
 * writeAndReport for the item position fixed at construction.
 */
package app.clipboard.ui;

import android.content.DialogInterface;

public final class ExpandCancelListener implements DialogInterface.OnCancelListener {
    public final ExpandViewManager expandViewManager;
    public final int position;

    public ExpandCancelListener(ExpandViewManager expandViewManager, int position) {
        this.expandViewManager = expandViewManager;
        this.position = position;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        expandViewManager.writeAndReport(position);
    }
}
