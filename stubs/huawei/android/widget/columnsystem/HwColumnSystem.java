package huawei.android.widget.columnsystem;

import android.content.Context;

import app.grid.column.ColumnHelper;
import app.grid.column.GridColumnLayout;

/**
 * Stand-in for the maker's OS column system (the layout grid of margins, gutters and columns);
 * not the real implementation. It is a shell over the app's own column-grid engine, app.grid's
 * {@link ColumnHelper}.
 */
public class HwColumnSystem {
    private final ColumnHelper helper;

    /**
     * Creates the column system for the context's display.
     *
     * @param context context
     */
    public HwColumnSystem(Context context) {
        helper = new ColumnHelper(context);
    }

    /**
     * Selects the column type and recomputes the grid.
     *
     * @param columnType the column type
     */
    public void setColumnType(int columnType) {
        helper.setColumnType(columnType);
    }

    /**
     * Returns the gutter between columns.
     *
     * @return the gutter in pixels
     */
    public int getGutter() {
        return helper.layout.gutter;
    }

    /**
     * Returns the width spanned by a number of columns and the gutters between them.
     *
     * @param columns number of columns
     * @return the width in pixels
     */
    public float getColumnWidth(int columns) {
        return ((GridColumnLayout) helper.layout).spanSize(columns);
    }
}
