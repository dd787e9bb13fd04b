/*
 * Adapter for the clipboard history list: each row is one history group taken from the data model.
 * A group's view is faded while any of its items is selected, and the selected groups can be
 * merged into one DragData.
 */
package app.clipboard.ui;

import android.view.View;

import app.dragdrop.data.DragData;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataAdapter extends ClipExpandAdapter {
    public HistoryDataAdapter(ExpandViewManager owner) {
        super(owner);
        updateDisplayDataList();
    }

    @Override
    public int getClipType() {
        return 3;
    }

    @Override
    public List<DragData> getDisplayData() {
        ArrayList<DragData> displayData = new ArrayList<>();
        if (dataModel == null) {
            return displayData;
        }

        if (dataModel.historyClipDataGroups == null) {
            return displayData;
        }
        // Returns a fresh list, so later changes to the model's list do not alter the rows already
        // displayed.
        return new ArrayList<>(dataModel.historyClipDataGroups);
    }

    @Override
    public void setExpandViewAlpha(float alpha) {
        int groupNum = displayItems.size();
        for (int i = 0; i < groupNum; i++) {
            DragData group = displayItems.get(i);
            View target = getExpandContentView(i, R.id.clipboard_group_view);
            // Selection is counted per group by the ExpandViewManager, so a group with one
            // selected item out of several is still faded.
            if (expandViewManager.getSelectedCount(group) > 0 && target != null) {
                target.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setSelectAllChecked(boolean isChecked) {
        expandViewManager.setSelectAllIcon(R.id.select_all_btn_clipboard, isChecked);
    }

    /**
     * history group count
     *
     * @return the number of history groups, 0 if there are none
     */
    public int getClipboardItemCount() {
        if (dataModel == null) {
            return 0;
        }
        if (dataModel.historyClipDataGroups == null) {
            AppLog.logWarn("DataManager", "getHistoryClipDataCount groups is null.");
            return 0;
        }
        return dataModel.historyClipDataGroups.size();
    }

    @Override
    public DragData mergeSelectedItems() {
        DragData mergedData = null;
        // Walks the rows in display order, so the merged items follow the list order rather than
        // the order in which they were selected.
        for (int i = 0; i < displayItems.size(); i++) {
            if (selectedItems.contains(displayItems.get(i))) {
                DragData subData = displayItems.get(i);
                DragData.DragDropItem transferItem = subData.getItem(0);
                if (mergedData == null) {
                    // The first selected group supplies the clip data copy and the type; each
                    // later group adds only its first item. Selecting groups A and C gives A's
                    // first item, then C's; with nothing selected the result stays null.
                    mergedData = new DragData(subData.getClipDataCopy(), transferItem, subData.type);
                } else {
                    mergedData.addItem(transferItem);
                }
            }
        }
        return mergedData;
    }
}
