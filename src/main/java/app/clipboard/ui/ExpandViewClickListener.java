/*
 * Click handler that opens the delete dialog and gives it a ConfirmClickListener bound to the same
 * manager to act on the user's choice.
 */
package app.clipboard.ui;

import android.view.View;

/**
 * 剪贴板弹窗-删除
 */
public final class ExpandViewClickListener implements View.OnClickListener {
    public final ExpandViewManager expandViewManager;

    public ExpandViewClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public void onClick(View view) {
        expandViewManager.showDeleteDialog(new ConfirmClickListener(expandViewManager));
    }
}
