/*
 * Deletes the "Remote/" folder under the drag-drop cache directory of the app context,
 * recursively. A failed deletion is only logged.
 */
package cleanup;

import app.drag.DragDropUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.huawei.dragdrop.service.DragDropService;

import java.io.File;

public final class CachedFilesCleaner implements Runnable {
    public static final CachedFilesCleaner INSTANCE = new CachedFilesCleaner();

    @Override
    public final void run() {
        int level = DragDropService.defaultFlags;
        String tag = "DragDropService";

        AppLog.warnTagged(tag, "deleteCachedFiles");

        // The cache path is used as a string prefix, with "Remote/" appended directly and no
        // separator inserted.
        String cachePath = DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/";
        File cacheDir = new File(cachePath);

        if (!DragDropUtil.deleteRecursively(cacheDir)) {
            AppLog.warnTagged(tag, "delete file failed");
        }
    }
}
