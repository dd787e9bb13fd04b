/*
 * Leaves the group detail view of multi-select: it saves the detail selection, switches back to
 * the recent clip list, and carries the group's all-selected state into the main adapter's
 * selection before clearing the group's own selection.
 */
package app.clipboard.ui;

import android.view.View;

import app.log.AppLog;

import java.util.HashSet;

/**
 * 扩展窗口-退出多选详情
 *
 */
public final class QuitMultiDetailClickListener implements View.OnClickListener {
    public final ExpandViewManager expandViewManager;

    public QuitMultiDetailClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public void onClick(View view) {
        ExpandViewManager manager = expandViewManager;
        // Copies the keys before they are cleared below, so lastSelectedItems keeps them.
        manager.lastSelectedItems = new HashSet<>(manager.groupAdapter.selectedKeys);
        // The or-assignment keeps an earlier true; a detail change can only set the flag, never
        // clear it.
        manager.hasSelectionChanged |= manager.isDetailSelectionChanged();
        AppLog.logInfo("ExpandViewManager", "quitMultiDetail");
        manager.expandViewState = manager.isLeftSide() ? 3 : 2;
        manager.groupDetailLayout.setVisibility(View.INVISIBLE);
        manager.recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
        manager.updateItem();
        // The whole detail entry counts as selected in the main list only when every item in the
        // group is selected.
        if (manager.groupAdapter.isAllSelected()) {
            AppLog.logInfo("ExpandViewManager", "add select all");
            manager.dataAdapter.selectedItems.add(manager.groupAdapter.detailData);
        } else {
            AppLog.logInfo("ExpandViewManager", "remove select all");
            manager.dataAdapter.selectedItems.remove(manager.groupAdapter.detailData);
        }
        manager.groupAdapter.selectedItems.clear();
        manager.groupAdapter.selectedKeys.clear();
        manager.dataAdapter.notifyDataSetChanged();
    }
}
