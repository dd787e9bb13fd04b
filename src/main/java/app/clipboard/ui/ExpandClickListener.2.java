package app.clipboard.ui;

import android.view.View;

/**
 * 隐藏多选详情，显示主内容
 *
 */
public final class ExpandClickListener implements View.OnClickListener {
    public final ExpandViewManager expandViewManager;

    public ExpandClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public void onClick(View view) {
        // This switches views only. Unlike quitting multi-detail, it leaves selections and
        // adapters unchanged.
        expandViewManager.currentMode = expandViewManager.isHistoryMode() ? 3 : 2;
        expandViewManager.multiDetailView.setVisibility(View.INVISIBLE);
        expandViewManager.mainContentView.setVisibility(View.VISIBLE);
    }
}
