/*
 * Click listener that calls handleTransfer(false) on the ExpandViewManager, ignoring the click
 * while selectedClipItems is null or empty or when UiUtil.isRepeatedClick reports a repeat.
 */
package app.clipboard.ui;

import android.view.View;

import app.drag.UiUtil;

public final class HistoryCollapseClickListener implements View.OnClickListener {
    public HistoryCollapseClickListener(ExpandViewManager mOwner) {
        owner = mOwner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.selectedClipItems == null || owner.selectedClipItems.isEmpty() || UiUtil.isRepeatedClick()) {
            return;
        }
        owner.handleTransfer(false);
    }

    public final ExpandViewManager owner;
}
