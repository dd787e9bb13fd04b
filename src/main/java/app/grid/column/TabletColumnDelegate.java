package app.grid.column;

import android.content.Context;

/**
 * Column grid of tablets: widths below 600 dp are small and from 840 dp large; margins of 24 dp
 * when small, else 32 dp, and gutters of 24 dp.
 */
public class TabletColumnDelegate extends GridColumnDelegate {
    /**
     * Creates the tablet grid.
     *
     * @param context context
     */
    public TabletColumnDelegate(Context context) {
        super(600, 840, new int[] {24, 32, 32}, new int[] {24, 24, 24});
    }
}
