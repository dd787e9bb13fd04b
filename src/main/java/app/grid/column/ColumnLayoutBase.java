package app.grid.column;

/**
 * The grid a ColumnHelper derives for one column type: the values copied from the ColumnInfo,
 * the screen width, and the width of one column; subclasses give the width a span of columns
 * covers.
 */
public abstract class ColumnLayoutBase {
    public int columnType;
    public int screenWidth;
    public int margin;
    public int gutter;
    public int columnCount;
    public int maxColumnCount;
    public int maxColumns;
    public boolean phone;
    public float rawColumnWidth;

    /**
     * Returns the width covered by a number of columns.
     *
     * @param span number of columns
     * @return the width in pixels
     */
    public abstract float spanSize(int span);
}
