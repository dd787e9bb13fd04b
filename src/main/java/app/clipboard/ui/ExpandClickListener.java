/*
 * Click handler that makes the expand view manager leave clipboard multi-select mode each time its
 * view is clicked.
 */
package app.clipboard.ui;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {
    public final ExpandViewManager manager;

    public ExpandClickListener(ExpandViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.exitClipboardMultiSelect();
    }
}
