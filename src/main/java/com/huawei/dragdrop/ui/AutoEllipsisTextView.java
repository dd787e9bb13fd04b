/*
 * Limits a TextView's line count so its laid-out text fits a pixel height, which starts from the
 * expand_text_item_height dimension and can be replaced through setAvailableHeight.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

public class AutoEllipsisTextView extends TextView {
    public int availableHeight;

    public AutoEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        availableHeight = UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_text_item_height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first is needed because getLayout only reflects the current text after
        // super.onMeasure. Example: line bottoms 20, 40 and 60 with availableHeight 45 give 60 >
        // 45, so the loop drops to 2 lines, whose bottom of 40 fits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Layout layout = getLayout();
        if (layout == null) {
            AppLog.warnTagged("AutoEllipsisTextView", "layout is null");
            return;
        }
        if (layout.getHeight() <= availableHeight) {
            return;
        }
        int maxLines = layout.getLineCount();
        // drop lines until the remaining text fits into the available height
        while (maxLines > 1 && layout.getLineBottom(maxLines - 1) > availableHeight) {
            maxLines--;
        }
        // just make text line shorter and make sure the number of line is at least 1
        setMaxLines(getMaxLines() > 0 ? Math.min(getMaxLines(), maxLines) : maxLines);
    }

    public void setAvailableHeight(int height) {
        availableHeight = height;
    }
}
