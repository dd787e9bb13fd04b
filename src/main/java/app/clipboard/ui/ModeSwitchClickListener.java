/*
 * On click, sets the manager's state to 3 on the left side or to 2 otherwise, then hides the
 * history clipboard layout.
 */
package app.clipboard.ui;

import android.view.View;

public final class ModeSwitchClickListener implements View.OnClickListener {
    public final ExpandViewManager expandManager;

    @Override
    public final void onClick(View view) {
        ExpandViewManager expandViewManager = this.expandManager;
        expandViewManager.expandViewState = expandViewManager.isLeftSide() ? 3 : 2;
        expandViewManager.hideHistoryClipboardLayout();
    }

    public ModeSwitchClickListener(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
