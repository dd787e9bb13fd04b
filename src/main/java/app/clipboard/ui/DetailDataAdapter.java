/*
 * Adapter for the detail view of one clipboard group: it splits the group it is given into
 * single-item rows and tracks which of those items are selected. Selection is kept in three places
 * that must stay in step: the inherited selectedItems list of rows, selectedKeys holding each
 * row's item, and the ExpandViewManager's selectedClipItems map and counts, which record each item
 * against the owning group.
 */
package app.clipboard.ui;

import android.view.View;

import app.dragdrop.data.DragData;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DetailDataAdapter extends ClipExpandAdapter {
    public DetailDataAdapter(ExpandViewManager owner, DragData detailData) {
        super(owner);
        // detailData is assigned before updateDisplayDataList runs because getDisplayData returns
        // an empty list while it is null.
        this.detailData = detailData;
        updateDisplayDataList();
        selectedKeys = new HashSet<>();
    }

    @Override
    public int getClipType() {
        // Fixed type code 2, distinct from the 3 returned by HistoryDataAdapter.
        return 2;
    }

    @Override
    public List<DragData> getDisplayData() {
        AppLog.logInfo("DetailDataAdapter", "getDisplayData");
        ArrayList<DragData> displayData = new ArrayList<>();
        if (dataModel == null) {
            AppLog.logInfo("DetailDataAdapter", "mDataManager is null");
            return displayData;
        }
        DragData groupDetailData = detailData;
        if (groupDetailData == null) {
            AppLog.logInfo("DetailDataAdapter", "mSecondViewDetailData is null");
            return displayData;
        }
        // Each item becomes its own row, built from a copy of the group's clip data, that item and
        // type 1; a group of three items yields three rows.
        final int size = groupDetailData.getItemCount();
        for (int i = 0; i < size; i++) {
            DragData temp = new DragData(groupDetailData.getClipDataCopy(),
                    groupDetailData.getItem(i),
                    1);
            displayData.add(temp);
        }
        return displayData;
    }

    @Override
    public void setExpandViewAlpha(float alpha) {
        int childNum = displayItems.size();
        for (int i = 0; i < childNum; i++) {
            DragData.DragDropItem transItem = displayItems.get(i).getItem(0);
            View target = getExpandContentView(i, R.id.group_detail_view);
            // Only rows whose item is a selected key get the new alpha; the others keep theirs.
            if (selectedKeys.contains(transItem) && target != null) {
                target.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setSelectAllChecked(boolean isChecked) {
        expandViewManager.setSelectAllIcon(R.id.select_all_btn_detail, isChecked);
    }

    @Override
    public boolean isPositionSelectable(int position) {
        // Out-of-range positions, a missing row or a row without an item are not selectable;
        // otherwise the item's available flag decides.
        if (position < 0 || displayItems == null || position >= displayItems.size()) {
            return false;
        }

        DragData target = displayItems.get(position);
        if (target == null || target.getItem(0) == null) {
            return false;
        }
        return target.getItem(0).available;
    }

    @Override
    public void addSelectedItem(DragData addData) {
        selectedItems.add(addData);
        DragData.DragDropItem addKey = addData.getItem(0);
        AppLog.logInfo("ExpandViewManager", "addSelectedItem");
        // The manager maps the item to the whole group, not to the single-item row.
        expandViewManager.selectedClipItems.put(addKey, detailData);
        expandViewManager.addSelectedNum(addKey, detailData);
        selectedKeys.add(addData.getItem(0));
    }

    @Override
    public void removeSelectedItem(DragData removeData) {
        selectedItems.remove(removeData);
        expandViewManager.removeSelectedItem(detailData, removeData.getItem(0));
        selectedKeys.remove(removeData.getItem(0));
    }

    @Override
    public void clearSelection() {
        // Each key is removed from the manager before the local sets are cleared, because this
        // loop reads selectedKeys.
        for (DragData.DragDropItem key : selectedKeys) {
            expandViewManager.removeSelectedItem(detailData, key);
        }
        selectedItems.clear();
        selectedKeys.clear();
    }

    /**
     * Keys are the rows' items, so a HashSet lookup matches by DragDropItem equality.
     */
    public final HashSet<DragData.DragDropItem> selectedKeys;

    public final DragData detailData;
}
