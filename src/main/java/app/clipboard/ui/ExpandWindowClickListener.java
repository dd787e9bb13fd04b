/*
 * Opens the same delete dialog as the view click path, but hands it a ReportDialogClickListener,
 * so that listener handles the dialog's button result.
 */
package app.clipboard.ui;

import android.view.View;

/**
 * 显示删除对话框
 *
 */
public final class ExpandWindowClickListener implements View.OnClickListener {
    public final ExpandViewManager expandViewManager;

    public ExpandWindowClickListener(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    @Override
    public void onClick(View v) {
        expandViewManager.showDeleteDialog(new ReportDialogClickListener(expandViewManager));
    }
}
