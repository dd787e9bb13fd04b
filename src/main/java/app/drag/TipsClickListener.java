/*
 * When the attached view is clicked, dismisses the tips dialog through the given
 * TipsDialogManager, which also stops orientation tracking.
 */
package app.drag;

import android.view.View;

/**
 * 所属模块:  拖拽监听
 * 功能描述:  显示的弹框的点击监听
 */
public final class TipsClickListener implements View.OnClickListener {
    /** tips管理器 */
    public final TipsDialogManager manager;

    public TipsClickListener(TipsDialogManager tipsDialogManager) {
        this.manager = tipsDialogManager;
    }

    @Override
    public final void onClick(View view) {
        manager.dismissDialog();
    }
}
