/*
 * Rebuilds a drag ClipData so that consecutive text items are separated by line breaks. The first
 * item and the original description are kept unchanged.
 */
package app.drag;

import android.content.ClipData;

import app.log.AppLog;

import java.util.Optional;

/**
 * 所属模块:  拖拽功能
 * 功能描述:  ClipData工具类
 */
public class ClipDataUtil {
    private static final String TAG = "ClipDataUtil";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static Optional<ClipData> handleDragData(ClipData clipData) {
        if (clipData == null) {
            AppLog.logWarn(TAG, "handleDragData clipData is null");
            return Optional.empty();
        }

        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            AppLog.logWarn(TAG, "handleDragData item is null");
            return Optional.empty();
        }

        // The result starts from the first item only, and later items are appended in order below,
        // so a single-item input returns just this copy.
        ClipData returned = new ClipData(clipData.getDescription(), item);
        int count = clipData.getItemCount();
        if (count == 1) {
            return Optional.of(returned);
        }

        // 相邻两个item都有文本时，在后一个item的文本前加上换行符
        boolean isBeforeTextNotNull = item.getText() != null;
        for (int i = 1; i < count; i++) {
            item = clipData.getItemAt(i);

            boolean isTextNotNull = item != null && item.getText() != null;
            // Example: texts "a" and "b", then a URI-only item, then "c" become "a",
            // separator+"b", the URI item and "c". The "c" gets no separator because it follows an
            // item without text.
            if (isBeforeTextNotNull && isTextNotNull) {
                item = new ClipData.Item(LINE_SEPARATOR + item.getText(),
                    item.getHtmlText(),
                    item.getIntent(),
                    item.getUri());
            }
            returned.addItem(item);
            isBeforeTextNotNull = isTextNotNull;
        }
        return Optional.of(returned);
    }
}
