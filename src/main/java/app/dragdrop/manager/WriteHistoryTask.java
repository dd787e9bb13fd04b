/*
 * Rewrites the app-private history_data file from one list of groups and, when asked, deletes the
 * files of groups that are not yet processed. With clearUnprocessed true it reads recentGroups;
 * otherwise it reads historyGroups. Null groups are skipped, and unprocessed ones are kept out of
 * the file and collected. Each processed group becomes one line from toSaveString(2), followed by
 * the system line separator.
 */
package app.dragdrop.manager;

import android.content.Context;

import app.log.AppLog;
import app.dragdrop.data.DragData;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 将已处理完成的拖拽数据写入历史文件，需要时清理未处理完成的数据
 */
public final class WriteHistoryTask implements Runnable {

    public final DataManager manager;

    public final boolean clearUnprocessed;

    public WriteHistoryTask(DataManager manager, boolean clearUnprocessed) {
        this.manager = manager;
        this.clearUnprocessed = clearUnprocessed;
    }

    @Override
    public void run() {
        DataManager manager = this.manager;
        boolean clearUnprocessed = this.clearUnprocessed;
        do {
            AppLog.logInfo("DataManager", "writeHistoryDragDropData.");
            if (manager.context == null) {
                AppLog.logWarn("DataManager", "writeHistoryDragDropData error, the context is null.");
                break;
            }
            String filename = "history_data";
            List<DragData> unprocessedGroups = new ArrayList<>();
            StringBuilder historyDataBuilder = new StringBuilder();
            // Example: group A processed, group B null and group C unprocessed give a file holding
            // only A's line. C is collected and its files are deleted when clearUnprocessed is
            // true.
            for (DragData group : clearUnprocessed ? manager.recentGroups : manager.historyGroups) {
                if (group == null) {
                    continue;
                }
                if (!group.isProcessed()) {
                    AppLog.logWarn("DataManager",
                            "The drag drop data has unprocessed item and can not be wrote to history.");
                    unprocessedGroups.add(group);
                    continue;
                }
                historyDataBuilder.append(group.toSaveString(2));
                historyDataBuilder.append(System.lineSeparator());
            }
            // MODE_PRIVATE truncates the file, so the written text replaces the old history. With
            // no processed groups, the file ends up empty.
            try (FileOutputStream historyFileWriter = manager.context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
                 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(historyFileWriter,
                         StandardCharsets.UTF_8))) {
                bufferedWriter.write(historyDataBuilder.toString());
            } catch (FileNotFoundException e) {
                AppLog.logWarn("DataManager", "writeHistoryDragDropData Invalid file.");
            } catch (IOException e) {
                AppLog.logWarn("DataManager", "writeHistoryDragDropData IOException.");
            }
            if (!clearUnprocessed) {
                break;
            }
            // File deletion happens after the write attempt and runs even when writing failed. A
            // null dragFileManager skips deletion with a warning.
            if (manager.dragFileManager == null) {
                AppLog.logWarn("DataManager", "clearUnprocessedData error, the drag file manager is null.");
            } else {
                for (DragData unprocessedGroup : unprocessedGroups) {
                    manager.dragFileManager.deleteDragDataFiles(unprocessedGroup);
                }
            }
            break;
        } while (true);
    }
}
