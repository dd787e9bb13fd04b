/*
 * Abstract base for device-specific column rules. Subclasses supply a ColumnInfo preset for each
 * named style, the maximum column count and a column count for a screen size. The base keeps the
 * density, width limits and size band that ColumnHelper.updateDisplayMetrics writes before it asks
 * for a preset. It also converts dp to pixels.
 */
package app.grid.column;

public abstract class ColumnDelegate {
    public float density;
    public int smallWidthLimit;
    public int mediumWidthLimit;
    /**
     * Starts in band 1, the middle band, until updateDisplayMetrics sets 0, 1 or 2 from widthDp.
     */
    public int sizeType = 1;
    public float widthDp;

    public abstract int getColumnCountFor(int screenWidth, int screenHeight, int maxColumns);

    public abstract ColumnInfo getCompactInfo();

    public abstract ColumnInfo getCustomFixedInfo(int maxColumns, int screenWidth, int screenHeight);

    public abstract ColumnInfo getCustomInfo(int maxColumns, int screenWidth, int screenHeight);

    public abstract ColumnInfo getDefaultInfo();

    public abstract ColumnInfo getDenseInfo();

    public abstract ColumnInfo getExtraInfo();

    public abstract ColumnInfo getFixedInfo(int maxColumns, int screenWidth, int screenHeight);

    public abstract ColumnInfo getFullInfo();

    public abstract ColumnInfo getLargeInfo();

    public abstract ColumnInfo getMediumInfo();

    public abstract int getMaxColumns();

    public abstract ColumnInfo getNarrowInfo();

    public abstract ColumnInfo getRelaxedInfo();

    public abstract ColumnInfo getRoomyInfo();

    public abstract ColumnInfo getSlimInfo();

    public abstract ColumnInfo getSmallInfo();

    public abstract ColumnInfo getStandardInfo();

    public abstract ColumnInfo getWideInfo();

    /**
     * Truncates toward zero, so 24dp at density 2.75 gives 66. A density of 0 means it was never
     * filled in, so the method throws instead of returning 0.
     */
    public int scaleByDensity(int dp, float density) {
        if (density != 0.0f) {
            return (int) (((float) dp) * density);
        }
        throw new IllegalStateException("HwColumnDelegate constructor did not call superclass implementation");
    }

    /**
     * Uses the density that ColumnHelper.updateDisplayMetrics copies into this delegate.
     */
    public int scaleToPx(int dp) {
        return scaleByDensity(dp, this.density);
    }
}
