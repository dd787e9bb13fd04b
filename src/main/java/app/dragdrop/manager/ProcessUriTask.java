/*
 * Copies the content behind one dragged uri into a file named fileName in the file manager's cache
 * directory, then acts on the outcome. On failure it deletes the item's files and reports an event
 * carrying the device type and the item's content type. On success it marks the uri's items
 * finished, scans the new file and, when both the old and new clip item uris exist, swaps the data
 * observer through the shared DragDropManager's DataManager. The single-pass do/while lets each
 * break skip the remaining steps.
 */
package app.dragdrop.manager;

import android.net.Uri;

import app.core.dragdrop.manager.DragFileManager;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.dragdrop.data.DragData;
import app.drag.ReportUtil;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;

import java.io.File;

/**
 * 将拖拽 uri 的内容拷贝到缓存文件，并处理拷贝结果
 */
public final class ProcessUriTask implements Runnable {

    public final DragFileManager manager;

    public final Uri uri;

    public final DragData.DragDropItem callback;

    public final String fileName;

    public final DragData dragItem;

    public ProcessUriTask(DragFileManager manager, Uri uri, DragData.DragDropItem callback, String fileName,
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
            // The directory is created first, and only then is the joined path checked. An invalid
            // path ends the task before anything is copied or reported.
            if (!ClipDataUtils.isValidFilePath(manager.cacheDir + fileName)) {
                AppLog.logWarn("DragFileManager", "file path is illegal");
                break;
            }
            File file = new File(manager.cacheDir, fileName);
            // The size is read from the uri up front and handed to copyFile together with the
            // callback item.
            long fileSize = ClipDataUtils.getFileSize(manager.context, uri);
            // 拷贝文件
            boolean isCopySuccessful = false;
            // An IllegalStateException from the copy is logged and treated like a failed copy,
            // because isCopySuccessful stays false.
            try {
                isCopySuccessful = manager.copyFile(uri, file, fileSize, callback);
            } catch (IllegalStateException e) {
                AppLog.logWarn("DragFileManager", "copyFile IllegalStateException.");
            }
            // The uri later passed to onUriItemsFinished is looked up in uriNames by the source
            // uri's string; it is not the source uri itself.
            Uri savedUri = Uri.parse(manager.uriNames.get(uri.toString()));
            // file.length() >= 0L始终成立，可用file.exists() 替换
            if (!isCopySuccessful || file.length() < 0L) {
                AppLog.logWarn("DragFileManager", "file copy failed.");
                manager.deleteItemFiles(callback);
                // 上报错误信息
                int errorCode = callback.contentType;
                HiView.report(
                        new HiEvent(991310421)
                                .putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
                                .putInt("CONTENT_TYPE", errorCode)
                );
                break;
            }
            AppLog.logInfo("DragFileManager", "file copy successful.");
            manager.onUriItemsFinished(savedUri);
            manager.scanMediaFile(fileName);
            DataManager dataManager = DragDropManager.InstanceHolder.instance.dataManager;
            Uri copyUri = callback.oldClipDataItem.getUri();
            Uri savedFileUri = callback.clipItem.getUri();
            if (savedFileUri != null && copyUri != null) {
                dataManager.replaceDataObserver(callback, file, dragItem, copyUri, savedFileUri);
            }
            break;
        } while (true);
    }
}
