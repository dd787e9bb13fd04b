/*
 * Key event listener for the expand window that keeps the expand view manager it was created with.
 */
package app.clipboard.ui;

import com.huawei.dragdrop.ui.ExpandWindowView;

public final class ExpandWindowCallback implements ExpandWindowView.DispatchKeyEventListener {
    public final ExpandViewManager expandManager;

    public ExpandWindowCallback(ExpandViewManager expandViewManager) {
        this.expandManager = expandViewManager;
    }
}
