package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * Stand-in for the maker's OS toolbar widget; not the real implementation. It is the framework
 * {@link Toolbar}, so an activity can take it as its action bar.
 */
public class HwToolbar extends Toolbar {
    /**
     * Creates the toolbar.
     *
     * @param context context
     */
    public HwToolbar(Context context) {
        super(context);
    }

    /**
     * Creates the toolbar from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the toolbar from layout attributes and a default style.
     *
     * @param context context
     * @param attrs layout attributes
     * @param defStyleAttr default style attribute
     */
    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
