package huawei.android.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the maker's OS popup menu widget; not the real implementation. It is the framework
 * {@link PopupMenu}, and it can tell the width its items need.
 */
public class HwPopupMenu extends PopupMenu {
    private final Context context;

    /**
     * Creates a popup menu anchored to a view.
     *
     * @param context context, with the menu's theme
     * @param anchor the anchor view
     */
    public HwPopupMenu(Context context, View anchor) {
        super(context, anchor);
        this.context = context;
    }

    /**
     * Returns the width of the menu's content: the widest title of its visible items.
     *
     * @return the width in pixels
     */
    public int getPopupMenuContentWidth() {
        Menu menu = getMenu();
        TextView itemView = new TextView(context);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            itemView.setText(item.getTitle());
            itemView.measure(unspecified, unspecified);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        return width;
    }
}
