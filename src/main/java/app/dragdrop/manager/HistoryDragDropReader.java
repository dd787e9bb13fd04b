/*
 * Loads history drag groups from the private file "history_data", one group per non-empty line,
 * marks each with type 2 and appends it to the manager's historyGroups. It then calls
 * updateDataItems for each group and posts message 43 to the UI handler once per group. Next it
 * walks a snapshot of the groups, finds items whose backing file no longer exists, and hands them
 * to deleteDragDropItem. It ends with checkLoadStatus. A missing context or an unreadable file is
 * only logged, and the later passes still run over whatever historyGroups already held.
 */
package app.dragdrop.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.dragdrop.data.DragData;
import app.dragdrop.data.DragData.DragDropItem;
import app.drag.DragDropUtil;
import app.log.AppLog;
import app.log.ClipDataUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * For reading history drag data from file and checking the state of its files.
 *
 */
public final class HistoryDragDropReader implements Runnable {
    private static final String TAG = "DataManager";

    public final DataManager manager;
    public HistoryDragDropReader(final DataManager manager) { this.manager = manager; }

    @Override
    public final void run() {
        final DataManager m = manager;
        AppLog.logInfo(TAG, "readHistoryDragDropData.");

        Context context = m.context;
        if (context == null) {
            AppLog.logWarn(TAG, "readHistoryDragDropData error, the context is null.");
        } else {
            // The three readers close in reverse order when the block ends; FileNotFoundException
            // is the normal case when the file was never written.
            try (FileInputStream inputStream = context.openFileInput("history_data");
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                 BufferedReader reader = new BufferedReader(inputStreamReader)) {

                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped, and so are lines that DragData.parse rejects, so
                    // one bad line never stops the rest from loading.
                    if (TextUtils.isEmpty(line)) continue;

                    Optional<DragData> data = DragData.parse(line);
                    if (!data.isPresent()) continue;

                    // Type 2 marks the group as history; the recent reader sets type 1 on its
                    // groups.
                    data.get().type = 2;
                    m.historyGroups.add(data.get());
                }
            } catch (FileNotFoundException e) {
                AppLog.logWarn(TAG, "readHistoryDragDropData Invalid file.");
            } catch (IOException e) {
                AppLog.logWarn(TAG, "readHistoryDragDropData IOException.");
            }
        }

        for (DragData recentGroup : m.historyGroups) {
            m.updateDataItems(recentGroup);
            Message.obtain(m.uiHandler, 43).sendToTarget();
        }
        // Check history data status when load data:
        AppLog.logInfo(TAG, "checkHistoryFileState");
        // The loop iterates over a copy, so changes made to historyGroups by deleteDragDropItem
        // during the loop don't affect the iteration.
        final List<DragData> historyDragDropList = new ArrayList<>(
                m.historyGroups);
        for (DragData data : historyDragDropList) {
            if (data == null) {
                continue;
            }
            // Items are collected first and deleted only after the index loop, because itemCount
            // is fixed before the loop and deleting by index inside it would shift the remaining
            // items.
            ArrayList<DragDropItem> deleteList = new ArrayList<>();
            final int itemCount = data.getItemCount();
            AppLog.logInfo(TAG, "checkHistoryFileState itemCount: "
                    + itemCount);
             for (int i = 0; i < itemCount; i++) {
                DragDropItem item = data.getItem(i);
                boolean hasSingleFileStateChanged = false;
                // Items with no clip data, and non-directory items with a file size of -1, are
                // kept without any file check.
                if (item == null || item.clipItem == null) {
                    hasSingleFileStateChanged = false;
                    AppLog.logWarn(TAG, "hasSingleFileStateChanged the item is null or empty, return false.");
                } else if (item.fileSize == -1L
                        && !DragDropUtil.isFileDir(item)) {
                    hasSingleFileStateChanged = false;
                    AppLog.logWarn(TAG, "hasSingleFileStateChanged the item file size is 0L, return false.");
                } else {
                    Uri uri = item.clipItem.getUri();
                    // The intent extra supplies the URI only when the clip item has none and the
                    // extra is a String; otherwise the clip URI is used as is.
                    if (item.clipItem.getIntent() != null &&
                            ClipDataUtils.getExtras(item.clipItem.getIntent()) != null) {
                        final Bundle extraBundle = ClipDataUtils.getExtras(item.clipItem.getIntent());
                        final Object extraText = Objects.requireNonNull(extraBundle).get("hw_drag_drop_text_file");
                        if (extraText instanceof String && uri == null) {
                            uri = Uri.parse((String) extraText);
                        }
                    }
                    final boolean isFileExist = ClipDataUtils.isFileExists(m.context,
                            uri);
                    AppLog.logInfo(TAG, "hasSingleFileStateChanged isFileExists: " + isFileExist);
                    // The item is marked for deletion exactly when its file is reported missing.
                    hasSingleFileStateChanged = !isFileExist;
                }
                if (hasSingleFileStateChanged) {
                    deleteList.add(item);
                }
            }

            for (DragDropItem deleteItem : deleteList) {
                m.deleteDragDropItem(data, deleteItem);
            }
        }

        m.checkLoadStatus();
    }
}
