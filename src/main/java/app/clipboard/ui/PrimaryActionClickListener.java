package app.clipboard.ui;

import android.view.View;

/**
 * Forwards every click to clipboardAdapter.toggleSelectAll; which view was clicked is ignored.
 */
public final class PrimaryActionClickListener implements View.OnClickListener {
    public final ExpandViewManager expandManager;

    @Override
    public final void onClick(View view) {
        this.expandManager.clipboardAdapter.toggleSelectAll();
    }

    public PrimaryActionClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
