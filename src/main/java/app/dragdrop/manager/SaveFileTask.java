/*
 * Writes the text of a dragged clip item as UTF-8 bytes into a file named fileName in the cache
 * directory, then handles the result. On success it marks the uri's items finished, scans the file
 * and swaps the data observer, passing the same uri as both the old and the new uri. On failure it
 * updates itemsByUri, deletes the local file and deletes the uri's data through the
 * ContentResolver. The single-pass do/while lets each break skip the remaining steps.
 */
package app.dragdrop.manager;

import android.net.Uri;

import app.core.dragdrop.manager.DragFileManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.dragdrop.data.DragData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 将拖拽项的文本内容保存为缓存文件，并处理保存结果
 */
public final class SaveFileTask implements Runnable {

    public final DragFileManager manager;

    public final Uri uri;

    public final DragData.DragDropItem callback;

    public final String fileName;

    public final DragData dragItem;

    public SaveFileTask(DragFileManager manager, Uri uri, DragData.DragDropItem callback, String fileName,
            DragData dragItem) {
        this.manager = manager;
        this.uri = uri;
        this.callback = callback;
        this.fileName = fileName;
        this.dragItem = dragItem;
    }

    @Override
    public void run() {

        DragFileManager manager = this.manager;
        Uri uri = this.uri;
        DragData.DragDropItem callback = this.callback;
        String fileName = this.fileName;
        DragData dragItem = this.dragItem;
        do {
            AppLog.logInfo("DragFileManager", "start to process uri:", ClipDataUtils.mask(uri.toString()));
            ClipDataUtils.ensureDirectory(manager.cacheDir);
            // A null cache directory ends the task with only a warning: no file is written and no
            // cleanup runs.
            if (manager.cacheDir == null) {
                AppLog.logWarn("DragFileManager", "default cache path not exist");
                break;
            }
            File file = new File(manager.cacheDir, fileName);
            boolean saveFile = false;
            // new FileOutputStream creates or truncates the file, so a repeated save replaces
            // earlier content instead of appending to it.
            try (FileOutputStream outputStream = new FileOutputStream(file);) {
                String content = callback.clipItem.getText().toString();
                byte[] buffer = content.getBytes(StandardCharsets.UTF_8);
                AppLog.logInfo("DragFileManager", "bytes array size: " + buffer.length);
                outputStream.write(buffer, 0, buffer.length);
                outputStream.flush();
                // saveFile becomes true only after both the write and the flush finish. Any of the
                // three caught exceptions leaves it false and leads to the failure branch.
                saveFile = true;
            } catch (FileNotFoundException e) {
                AppLog.logWarn("DragFileManager", "saveFile File State Error.");
            } catch (IOException e) {
                AppLog.logWarn("DragFileManager", "saveFile IOException.");
            } catch (SecurityException e) {
                AppLog.logWarn("DragFileManager", "saveFile SecurityException.");
            }

            // file.length() >= 0L始终成立，可用file.exists()替换
            if (!saveFile || file.length() < 0L) {
                AppLog.logWarn("DragFileManager", "file save failed.");
                // The map bookkeeping runs only when itemsByUri holds a non-empty list for this
                // uri. In every other case a warning is logged and cleanup goes on to file
                // deletion.
                if (!manager.itemsByUri.containsKey(uri.toString())) {
                    AppLog.logWarn("DragFileManager", "onItemUriProcessFail error, the mUriItemsMap does not contain uri.");
                } else {
                    List<DragData.DragDropItem> itemsList = manager.itemsByUri.get(uri.toString());
                    if (itemsList == null || itemsList.isEmpty()) {
                        AppLog.logWarn("DragFileManager", "onItemUriProcessFail error, the matched item list is null or empty.");
                    } else if (callback != null) {
                        AppLog.logDebug("DragFileManager", "the target item was processed, directly onItemProcessFinish");
                        // The whole map entry for the uri is removed, not only this item, and the
                        // item is then flagged as processed.
                        manager.itemsByUri.remove(uri.toString());
                        callback.setProcessed(true);
                    } else {
                        AppLog.logWarn("DragFileManager", "onItemUriProcessFail error, the target item is null.");
                    }
                }
                // 将已经保存的文件再删除
                try {
                    // Deletion runs whether or not the write started, so a partly written file is
                    // not left in the cache; a false result is only logged.
                    boolean delete = file.delete();
                    if (!delete) {
                        AppLog.logWarn("DragFileManager", "delete file fail. fileLength:" + file.getPath().length());
                    }
                } catch (SecurityException e) {
                    AppLog.logWarn("DragFileManager", "deleteFile SecurityException.");
                }

                // 通过 ContentResolver 删除 uri 对应的数据
                manager.context.getContentResolver().delete(uri, null, null);
                break;
            }
            AppLog.logInfo("DragFileManager", "file copy successful.");
            manager.onUriItemsFinished(uri);
            manager.scanMediaFile(fileName);
            DataManager dataManager = DragDropManager.InstanceHolder.instance.dataManager;
            if (callback != null && dragItem != null) {
                dataManager.replaceDataObserver(callback, file, dragItem, uri, uri);
            } else {
                AppLog.warnTagged("DataManager", "addProcessedObserver file or item or dragDropData or uri is null");
            }
            break;
        } while (true);
    }
}
