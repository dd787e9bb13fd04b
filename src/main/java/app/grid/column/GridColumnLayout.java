/*
 * Holds the sizes that ColumnHelper.updateLayout fills in, and supplies the span and spacing math
 * it uses.
 */
package app.grid.column;

public class GridColumnLayout extends ColumnLayoutBase {
    public int totalHeight;
    public int totalWidth;
    public int columnWidth;

    public GridColumnLayout() {
    }

    @Override
    public final float spanSize(int span) {
        // Span columns plus the gutters between them. For example, span 2 with raw width 249 and
        // gutter 12 gives 510.
        return (((float) span) * this.rawColumnWidth) + ((float) ((span - 1) * this.gutter));
    }

    /**
     * Returns 0 off phones. Types 1 and 17 add two gutters only for width when maxColumns is 4.
     * Type 19 adds two gutters when maxColumns is 8 or 12. Every other type returns 0.
     */
    public final int getSpacingPx(boolean isCol) {
        int spacing = 0;
        if (!this.phone) {
            return 0;
        }
        switch (this.columnType) {
            case 1:
            case 17:
                if (this.maxColumns != 4 || !isCol) {
                    spacing = 0;
                    break;
                } else {
                    spacing = this.gutter * 2;
                    break;
                }
            case 19:
                if (this.maxColumns == 8 || this.maxColumns == 12) {
                    spacing = this.gutter * 2;
                    break;
                } else {
                    spacing = 0;
                    break;
                }
        }
        return spacing;
    }
}
