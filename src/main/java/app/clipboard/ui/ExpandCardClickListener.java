/*
 * On a click, starts a transfer with handleTransfer(true), but only when three things hold: the
 * selection map exists, it holds at least one entry and UiUtil does not flag the click as
 * repeated.
 */
package app.clipboard.ui;

import android.view.View;

import app.dragdrop.data.DragData;
import app.drag.UiUtil;

import java.util.HashMap;

/**
 * This class transfers the selected items of the expand view when clicked.
 */
public final class ExpandCardClickListener implements View.OnClickListener {

    public final ExpandViewManager manager;

    public ExpandCardClickListener(ExpandViewManager expandViewManager) {
        manager = expandViewManager;
    }

    @Override
    public final void onClick(View view) {
        HashMap<DragData.DragDropItem, DragData> selectedItems = manager.selectedClipItems;
        if (selectedItems == null) {
            return;
        }
        if (selectedItems.isEmpty()) {
            return;
        }
        // isRepeatedClick is checked last, so clicks made with no selection never reach it.
        if (!UiUtil.isRepeatedClick()) {
            manager.handleTransfer(true);
        }
    }
}
