/*
 * Serializes every non-null group in recentGroups with toSaveString(type), one group per line with
 * a line separator after each, and overwrites "recent_data" with that UTF-8 text. The whole run
 * holds the manager's monitor. A null context returns before anything is written, and I/O failures
 * are only logged.
 */
package app.dragdrop.manager;

import android.content.Context;

import app.dragdrop.data.DragData;
import app.log.AppLog;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class RecentDragDropWriter implements Runnable {
    private static final String TAG = "DataManager";

    public final DataManager manager;
    public RecentDragDropWriter(DataManager manager) {
        this.manager = manager;
    }
    @Override public final void run(){
        // Writers run on a pool: the lock keeps one writer at a time, each writing the groups as
        // they stand when it runs, so an older writer can't finish last.
        synchronized (manager) {
            AppLog.logInfo(TAG, "writeRecentDragDropData.");
            if (manager.context == null) {
                AppLog.logWarn(TAG, "writeRecentDragDropData error, the context is null.");
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (DragData data : manager.recentGroups) {
                if (data == null) continue;
                // Ending every group with a separator means the reader's readLine never sees an
                // empty trailing line, and an empty list writes an empty file.
                stringBuilder.append(data.toSaveString(data.type));
                stringBuilder.append(System.lineSeparator());
            }

            // MODE_PRIVATE replaces the file's previous contents instead of appending to them.
            try (FileOutputStream outputStream = manager.context.openFileOutput("recent_data", Context.MODE_PRIVATE);
                 BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8))) {
                bw.write(stringBuilder.toString());

            } catch (FileNotFoundException e) {
                AppLog.logWarn(TAG, "writeRecentDragDropData Invalid file.");
            } catch (IOException e) {
                AppLog.logWarn(TAG, "writeRecentDragDropData IOException.");
            }

            // The success message is logged even when one of the catches above has fired.
            AppLog.logDebug(TAG, "writeRecentDragDropData success.");
        }
    }
}
