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
        // This copies the selection before selectedItems is cleared below, so the snapshot
        // survives the reset.
        manager.lastSelectedItems = new HashSet<>(manager.multiDetailAdapter.selectedItems);
        // Once set, the flag stays true because |= never clears it.
        manager.isSelectionChanged |= manager.hasSelectionChanged();
        AppLog.logInfo("ExpandViewManager", "quitMultiDetail");
        manager.currentMode = manager.isHistoryMode() ? 3 : 2;
        manager.multiDetailView.setVisibility(View.INVISIBLE);
        manager.mainContentView.setVisibility(View.VISIBLE);
        manager.refreshView();
        // The group entry in the history list is checked only when every detail item is selected,
        // and unchecked otherwise.
        if (manager.multiDetailAdapter.isAllSelected()) {
            AppLog.logInfo("ExpandViewManager", "add select all");
            manager.historyAdapter.checkedItems.add(manager.multiDetailAdapter.groupItem);
        } else {
            AppLog.logInfo("ExpandViewManager", "remove select all");
            manager.historyAdapter.checkedItems.remove(manager.multiDetailAdapter.groupItem);
        }
        manager.multiDetailAdapter.selectedItems.clear();
        manager.multiDetailAdapter.checkedItems.clear();
        manager.historyAdapter.observable.notifyChanged();
    }
}
