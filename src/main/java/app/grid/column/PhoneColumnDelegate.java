package app.grid.column;

import android.content.Context;

/**
 * Column grid of phones: widths below 600 dp are small and from 840 dp large; margins and
 * gutters of 16 dp when small, else 24 dp.
 */
public class PhoneColumnDelegate extends GridColumnDelegate {
    /**
     * Creates the phone grid.
     *
     * @param context context
     */
    public PhoneColumnDelegate(Context context) {
        super(600, 840, new int[] {16, 24, 24}, new int[] {16, 24, 24});
    }
}
