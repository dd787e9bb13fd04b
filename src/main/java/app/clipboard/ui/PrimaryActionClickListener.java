package app.clipboard.ui;

import android.view.View;

/**
 * Forwards every click to clipboardAdapter.toggleSelectAll; which view was clicked is ignored.
 */
public final /* synthetic */ class PrimaryActionClickListener implements View.OnClickListener {
    public final /* synthetic */ ExpandViewManager expandManager;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.expandManager.clipboardAdapter.toggleSelectAll();
    }

    public /* synthetic */ PrimaryActionClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
