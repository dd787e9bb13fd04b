package app.clipboard.ui;

import android.view.View;

/**
 * Forwards every click to dataAdapter.toggleSelectAll; which view was clicked is ignored.
 */
public final /* synthetic */ class SecondaryActionClickListener implements View.OnClickListener {
    public final /* synthetic */ ExpandViewManager expandManager;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.expandManager.dataAdapter.toggleSelectAll();
    }

    public /* synthetic */ SecondaryActionClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
