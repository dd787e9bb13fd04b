/*
 * Lays out children in a LinearLayout whose width is capped by a column grid. The column type
 * comes from a styled attribute, and Integer.MIN_VALUE means plain LinearLayout measuring. Each
 * column measure may widen the type to its multi-child form, refreshes the ColumnHelper from the
 * current context, and limits the width spec to the grid's total width. A configuration change
 * marks the helper dirty. setColumnType stores the type and re-requests layout down the view tree,
 * while getColumnType reports widened types under their base values.
 */
package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.attrs.ThemeAttrs;
import app.grid.column.ColumnHelper;
import app.grid.column.GridColumnLayout;

public class HwColumnLinearLayout extends LinearLayout {
    /**
     * This holds the raw type, which onMeasure may widen to 2 or 18; getColumnType returns the
     * value as set.
     */
    public int columnType;

    public ColumnHelper columnConfig;

    public HwColumnLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        columnConfig = new ColumnHelper(context);

        // first instance
        columnConfig.dirty = false;

        // get typedArray
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.attributeIds);
        // Index 0 of ThemeAttrs.attributeIds is read. A missing attribute yields
        // Integer.MIN_VALUE, which onMeasure treats as no column sizing.
        columnType = typedArray.getInt(0, Integer.MIN_VALUE);
        typedArray.recycle();
    }

    /**
     * Pushes the current type and context into the helper and clears dirty. onMeasure calls this
     * on every column measure, whether or not dirty was set.
     */
    public final void updateColumnConfig() {
        Context context = getContext();
        columnConfig.setColumnType(this.columnType);
        columnConfig.updateContext(context);
        columnConfig.dirty = false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This only sets the flag; the helper itself is refreshed on the next column measure.
        columnConfig.dirty = true;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Types 1 and 17 switch to their multi-child variants 2 and 18 when more than one child is present
        if (1 == columnType) {
            // Once the type is widened to 2, this branch is no longer entered, so the type stays 2
            // until setColumnType changes it.
            if (getChildCount() > 1) {
                columnType = 2;
            } else if (getChildCount() == 1) {
                columnType = 1;
            } else {
                // With no children this measure takes the plain LinearLayout path; the type is
                // kept, so a measure after children are added sizes by column again.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        } else if (17 == columnType) {
            if (getChildCount() > 1) {
                columnType = 18;
            } else if (getChildCount() == 1) {
                columnType = 17;
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }

        if (Integer.MIN_VALUE == columnType) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Context context = getContext();

            updateColumnConfig();

            // Only the single-child types reach this step; the first child gets its minimum width
            // from the grid layout's totalHeight field.
            if (1 == columnType || 17 == columnType) {
                View childView = getChildAt(0);
                if (childView != null) {
                    childView.setMinimumWidth(((GridColumnLayout) columnConfig.layout).totalHeight);
                }
            }

            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = ((GridColumnLayout) columnConfig.layout).totalWidth;
            // The grid width is used only when it lies between 0 and the spec size. With a 1080
            // spec, a grid width of 800 gives 800, while 1200 or -1 gives 1080; the original mode
            // is kept.
            if (width < 0 || width > originalWidth) {
                width = originalWidth;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, measureSpecMode), heightMeasureSpec);
        }
    }

    /**
     * Walks the tree depth first. Leaf views and empty groups get requestLayout and invalidate,
     * while a non-empty group is reached only through its children, whose requestLayout calls
     * propagate upward.
     */
    public final void refreshChildLayout(final ViewGroup group) {
        int childCount = group.getChildCount();
        if (childCount == 0) {
            group.requestLayout();
            group.invalidate();
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                refreshChildLayout((ViewGroup) childAt);
            } else if (childAt != null) {
                childAt.requestLayout();
                childAt.invalidate();
            }
        }
    }

    /**
     * Get the column type of the column layout.
     *
     * @return The column type of the column layout.
     */
    public int getColumnType() {
        // Widened types are mapped back, 2 to 1 and 18 to 17, so a type set directly to 2 also
        // reads back as 1.
        if (2 == columnType) {
            return 1;
        }

        if (18 == columnType) {
            return 17;
        }

        return columnType;
    }

    /**
     * Set the column type of the column layout.
     *
     * @param columnType The column type set for layout.
     */
    public void setColumnType(final int columnType) {
        this.columnType = columnType;
        // columnConfig is left untouched here; the new type reaches the helper when the next
        // measure calls updateColumnConfig.
        refreshChildLayout(this);
    }
}
