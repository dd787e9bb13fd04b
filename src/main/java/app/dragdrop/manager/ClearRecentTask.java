/*
 * Empties the app-private recent_data file by opening it for private write, which truncates any
 * existing content, and then writing an empty string through a UTF-8 writer. The do/while(true)
 * loop runs exactly once, and each break ends the task early. A null context or a failing open
 * only logs a warning and leaves the file untouched.
 */
package app.dragdrop.manager;

import android.content.Context;

import app.log.AppLog;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 清空最近拖拽数据文件
 */
public final class ClearRecentTask implements Runnable {

    public final DataManager manager;

    public ClearRecentTask(DataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DataManager manager = this.manager;
        do {
            AppLog.logInfo("DataManager", "clearRecentDragDropData.");
            if (manager.context == null) {
                AppLog.logWarn("DataManager", "clearRecentDragDropData error, the context is null.");
                break;
            }
            String filename = "recent_data";
            // Opening with MODE_PRIVATE replaces the file rather than appending, so the truncation
            // itself does the clearing. Try-with-resources closes the writer and the stream on
            // every path.
            try (FileOutputStream recentFileWriter = manager.context.openFileOutput(filename, Context.MODE_PRIVATE);
                 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(recentFileWriter,
                         StandardCharsets.UTF_8))) {
                bufferedWriter.write("");
                break;
            } catch (FileNotFoundException e) {
                AppLog.logWarn("DataManager", "clearRecentDragDropData Invalid file.");
                break;
            } catch (IOException e) {
                AppLog.logWarn("DataManager", "clearRecentDragDropData IOException.");
                break;
            }
        } while (true);
    }
}
