/*
 * Plain holder for one column preset. Margin and gutter are subtracted directly from pixel widths
 * by ColumnHelper.updateLayout. There is also a column count and a maximum count, where -2 selects
 * the full width.
 */
package app.grid.column;

public class ColumnInfo {
    public int mColumnCount;
    public int mGutter;
    public int mMargin;
    public int mMaxColumnCount;

    public ColumnInfo(int margin, int gutter, int columnCount, int maxColumnCount) {
        this.mMargin = margin;
        this.mGutter = gutter;
        this.mColumnCount = columnCount;
        this.mMaxColumnCount = maxColumnCount;
    }

    @Override
    public String toString() {
        return "HwColumn{mMargin=" + this.mMargin + ", mGutter=" + this.mGutter + ", mColumnCount=" + this.mColumnCount + ", mMaxColumnCount=" + this.mMaxColumnCount + '}';
    }
}
