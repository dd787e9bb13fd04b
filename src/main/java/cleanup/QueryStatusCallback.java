/*
 * Answers a drag-drop status query by forwarding the allow flag, the remaining group count and the
 * device's remaining space to the service's remote callback. A missing callback and a
 * RemoteException each lead to a single warning. Other exceptions are not caught.
 */
package cleanup;

import android.os.RemoteException;

import app.drag.DragDropUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.huawei.dragdrop.service.DragDropService;

public final class QueryStatusCallback implements DragDropService.ServiceCallback {
    public final DragDropService service;

    public final void updateStatus(boolean allowFlag, int remainGroups) {
        String errorMessage;

        DragDropService dragDropService = this.service;
        if (dragDropService.remoteCallback == null) {
            errorMessage = "onQueryStatusCallback error the remote callback is null.";
        } else {
            try {
                // The full remaining space is passed through unchanged, with no reserve
                // subtracted; a successful call returns before the warning.
                dragDropService.remoteCallback.onDragStateChanged(allowFlag, remainGroups,
                        DragDropUtil.getRemainSpace(TipsUtils.appContext));
                return;
            } catch (RemoteException unused) {
                errorMessage = "onQueryStatusCallback error exception.";
            }
        }
        AppLog.logWarn("DragDropService", errorMessage);
    }

    public QueryStatusCallback(DragDropService dragDropService) {
        this.service = dragDropService;
    }
}
