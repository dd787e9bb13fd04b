/*
 * On click, writes the shared manager's expand state and swaps which of its two layouts is
 * visible, leaving all other manager state as it is.
 */
package app.clipboard.ui;

import android.view.View;

/**
 * 隐藏多选详情，显示主内容
 *
 */
public final class ExpandDetailClickListener implements View.OnClickListener {
    public final ExpandViewManager expandViewManager;

    public ExpandDetailClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public void onClick(View view) {
        // State becomes 3 when isLeftSide() is true, otherwise 2.
        expandViewManager.expandViewState = expandViewManager.isLeftSide() ? 3 : 2;
        // INVISIBLE, unlike GONE, keeps the layout's space.
        expandViewManager.groupDetailLayout.setVisibility(View.INVISIBLE);
        expandViewManager.recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
    }
}
