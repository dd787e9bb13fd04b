package app.clipboard.ui;

import android.view.View;

/**
 * Forwards every click to dataAdapter.toggleSelectAll; which view was clicked is ignored.
 */
public final class SecondaryActionClickListener implements View.OnClickListener {
    public final ExpandViewManager expandManager;

    @Override
    public final void onClick(View view) {
        this.expandManager.dataAdapter.toggleSelectAll();
    }

    public SecondaryActionClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
