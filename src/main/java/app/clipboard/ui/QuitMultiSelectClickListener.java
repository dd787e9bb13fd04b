/*
 * Click listener that sends every click to its ExpandViewManager's exitMultiSelect, whatever view
 * was clicked.
 */
package app.clipboard.ui;

import android.view.View;

/**
 * 点击退出多选模式
 */
public final class QuitMultiSelectClickListener implements View.OnClickListener {
    public final ExpandViewManager owner;

    public QuitMultiSelectClickListener(ExpandViewManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onClick(View view) {
        owner.exitMultiSelect();
    }
}
