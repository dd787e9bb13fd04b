/*
 * Queries the video duration for one item's clip URI through ClipDataUtils and stores it on the
 * item. The item is fixed at construction, and a null or empty result leaves the item's earlier
 * duration unchanged.
 */
package app.dragdrop.manager;

import android.text.TextUtils;

import app.dragdrop.data.DragData.DragDropItem;
import app.log.AppLog;
import app.log.ClipDataUtils;

public final class VideoDurationQuery implements Runnable {
    private static final String TAG = "DataManager";

    public final DataManager manager;
    public final DragDropItem item;
    public VideoDurationQuery(DataManager manager, DragDropItem item) {
        this.manager = manager;
        this.item = item;
    }
    @Override public final void run(){
        final DataManager m = manager;
        final DragDropItem queryItem = item;
        AppLog.logDebug(TAG, "query video duration.");
        // clipItem is dereferenced without a check, so the item and its clipItem must both be
        // non-null when the task runs.
        String duration = ClipDataUtils.getVideoDuration(m.context, queryItem.clipItem.getUri());
        if (!TextUtils.isEmpty(duration)) {
            AppLog.logDebug(TAG, "video duration is not empty.");
            queryItem.duration = duration;
        }
    }
}
