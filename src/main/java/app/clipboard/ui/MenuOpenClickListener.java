/*
 * Click listener that builds and shows a new popup menu on each click, anchored to the menu_attach
 * view of the expand window, with item clicks handled by a new PopupMenuItemClickListener.
 */
package app.clipboard.ui;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.huawei.distributedpasteboard.R;

import huawei.android.widget.HwPopupMenu;

public final class MenuOpenClickListener implements View.OnClickListener {
    public MenuOpenClickListener(ExpandViewManager manager) {
        owner = manager;
    }

    @Override
    public final void onClick(View view) {
        // The theme is looked up by name, and getIdentifier returns 0 when no such resource
        // exists.
        int theme = owner.context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui", null, null);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(owner.context, theme);
        RelativeLayout anchorView = (RelativeLayout) owner.expandWindowView.findViewById(R.id.menu_attach);
        PopupMenu popup = null;
        // The static hasHwPopupMenu flag picks the HwPopupMenu subclass when it is set; in either
        // case the popup is then used only through PopupMenu calls.
        if (ExpandViewManager.hasHwPopupMenu) {
            popup = new HwPopupMenu(wrapper, anchorView);
        } else {
            popup = new PopupMenu(wrapper, anchorView);
        }
        popup.getMenuInflater().inflate(R.menu.history_clipboard_menu, popup.getMenu());
        popup.setGravity(Gravity.END);
        PopupMenuItemClickListener itemClickListener = new PopupMenuItemClickListener(owner);
        popup.setOnMenuItemClickListener(itemClickListener);
        popup.show();
    }

    public final ExpandViewManager owner;
}
