package app.pasteboard.widget.progress.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar at the bottom of the floating ball that shows the progress of a receive.
 */
public class ProgressBarView extends View {
    /**
     * Creates the bar from a layout.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
