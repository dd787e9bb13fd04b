package app.grid.column;

/**
 * The column grid both device delegates share: 4, 8 or 12 columns for a small, medium or large
 * width, with the device's margins and gutters. Every column type spans the whole grid.
 */
abstract class GridColumnDelegate extends ColumnDelegate {
    private final int[] marginsDp;

    private final int[] guttersDp;

    /**
     * Sets the width limits and the margins and gutters per size type (small, medium, large).
     */
    GridColumnDelegate(int smallLimitDp, int mediumLimitDp, int[] marginsDp, int[] guttersDp) {
        this.smallWidthLimit = smallLimitDp;
        this.mediumWidthLimit = mediumLimitDp;
        this.marginsDp = marginsDp;
        this.guttersDp = guttersDp;
    }

    /**
     * The whole grid at the current size type.
     */
    private ColumnInfo gridInfo() {
        int columns = getMaxColumns();
        return new ColumnInfo(scaleToPx(marginsDp[sizeType]), scaleToPx(guttersDp[sizeType]), columns, columns);
    }

    @Override
    public int getMaxColumns() {
        return sizeType == 0 ? 4 : (sizeType == 1 ? 8 : 12);
    }

    @Override
    public int getColumnCountFor(int screenWidth, int screenHeight, int maxColumns) {
        return maxColumns;
    }

    @Override
    public ColumnInfo getCompactInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getCustomFixedInfo(int maxColumns, int screenWidth, int screenHeight) {
        return gridInfo();
    }

    @Override
    public ColumnInfo getCustomInfo(int maxColumns, int screenWidth, int screenHeight) {
        return gridInfo();
    }

    @Override
    public ColumnInfo getDefaultInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getDenseInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getExtraInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getFixedInfo(int maxColumns, int screenWidth, int screenHeight) {
        return gridInfo();
    }

    @Override
    public ColumnInfo getFullInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getLargeInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getMediumInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getNarrowInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getRelaxedInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getRoomyInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getSlimInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getSmallInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getStandardInfo() {
        return gridInfo();
    }

    @Override
    public ColumnInfo getWideInfo() {
        return gridInfo();
    }
}
