/*
 * Tears down the current device connection, closes the transfer dialog and opens a tips detail
 * page when clicked. The connection manager is read from the shared drag-drop singleton. When that
 * manager is null, the handler logs a warning and returns, leaving both the connection state and
 * the dialog untouched.
 */
package app.clipboard.ui;

import android.view.View;

import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import java.util.Objects;

public final class ConnectTipsClickListener implements View.OnClickListener {
    public final TransferDialogManager transferDialogManager;

    @Override
    public final void onClick(View view) {
        TransferDialogManager transferDialogManager = this.transferDialogManager;
        // Throws NullPointerException before anything is logged if the listener was built with a
        // null manager.
        Objects.requireNonNull(transferDialogManager);
        AppLog.logInfo("TransferDialogManager", "connect tips");
        DeviceConnectManager deviceConnectManager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
        if (deviceConnectManager == null) {
            AppLog.logWarn("TransferDialogManager", "deviceConnectManager is null");
            return;
        }
        // Release, state reset, device list dismissal and service release all run before the
        // dialog is dismissed.
        deviceConnectManager.releaseConnect();
        deviceConnectManager.resetConnectState();
        deviceConnectManager.dismissDeviceList();
        deviceConnectManager.releaseService();
        transferDialogManager.dismissDialog();
        TipsUtils.jumpToTipsDetail(transferDialogManager.context, "SF-10169821_f102_a03", "74");
    }

    public ConnectTipsClickListener(TransferDialogManager transferDialogManager) {
        this.transferDialogManager = transferDialogManager;
    }
}
