/*
 * Deletes the files of each drag data group in the given raw list, one group at a time, through
 * the file manager's deleteDragDataFiles. A null cache directory ends the task before any
 * deletion, and an empty list does nothing.
 */
package app.dragdrop.manager;

import app.core.dragdrop.manager.DragFileManager;
import app.log.AppLog;
import app.dragdrop.data.DragData;

import java.util.Iterator;
import java.util.List;

/**
 * 删除各拖拽数据组对应的 uri 或缓存文件
 */
public final class DeleteGroupsTask implements Runnable {

    public final DragFileManager manager;

    public final List groups;

    public DeleteGroupsTask(DragFileManager manager, List groups) {
        this.manager = manager;
        this.groups = groups;
    }

    @Override
    public void run() {
        DragFileManager manager = this.manager;
        List groups = this.groups;
        do {
            AppLog.logInfo("DragFileManager", "deleteGroupsUriOrCachedFiles");
            if (manager.cacheDir == null) {
                break;
            }
            for (Iterator it = groups.iterator(); it.hasNext(); ) {
                // The list is raw, so each element is cast; a non-DragData element would throw
                // ClassCastException and stop the remaining deletions.
                DragData group = (DragData) it.next();
                manager.deleteDragDataFiles(group);
            }
            break;
        } while (true);
    }
}
