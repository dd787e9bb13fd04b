/*
 * Builds and shows the transfer error dialog from an error code and three click listeners, using
 * the shared dialog manager with the app context. Progress comes from the current transfer
 * session, and the total comes from the drag manager's uriList, so the dialog's count is the
 * number of items remaining. Error code 31, or having no active session, forces the finished count
 * to zero.
 */
package app.dragdrop.manager;

import android.content.DialogInterface;

import app.log.AppLog;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;
import app.clipboard.ui.DialogConfig;
import app.clipboard.ui.TransferDialogManager;
import app.tips.util.TipsUtils;

/**
 * 将错误码、进度和按钮事件设置到弹窗内并显示
 */
public final class ShowDialogTask implements Runnable {

    public final DeviceConnectManager connectManager;

    public final int errorCode;

    public final DialogInterface.OnClickListener positiveListener;

    public final DialogInterface.OnClickListener negativeListener;

    public final DialogInterface.OnClickListener neutralListener;

    public ShowDialogTask(DeviceConnectManager connectManager, int errorCode,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener neutralListener) {
        this.connectManager = connectManager;
        this.errorCode = errorCode;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.neutralListener = neutralListener;
    }

    @Override
    public void run() {
        DeviceConnectManager connectManager = this.connectManager;
        int errorCode = this.errorCode;
        DialogInterface.OnClickListener positiveListener = this.positiveListener;
        DialogInterface.OnClickListener negativeListener = this.negativeListener;
        DialogInterface.OnClickListener neutralListener = this.neutralListener;

        do {
            TransferDialogManager dialogManager = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
            dialogManager.setContext(TipsUtils.appContext);
            TransferSession session = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
            // Example: with five uris and a session that reports two finished, maxProgress is 5,
            // progress is 2 and count is 3. With code 31, the same state gives progress 0 and
            // count 5.
            int finishedCount = session != null && errorCode != 31
                    ? session.getFinishedCount()
                    : 0;
            if (session == null || errorCode == 31) {
                AppLog.logInfo("DeviceConnectManager", "set finish count 0");
            }
            // The total is read from the shared DragDropManager's deviceConnectManager, not from
            // the connectManager field, which is used here only for the device name.
            int realItemsCount = DragDropManager.InstanceHolder.instance.deviceConnectManager.uriList.size();
            DialogConfig.Builder builder = new DialogConfig.Builder();
            builder.mode = 3;
            builder.errorCode = errorCode;
            builder.maxProgress = realItemsCount;
            builder.progress = finishedCount;
            builder.count = realItemsCount - finishedCount;
            builder.negativeListener = positiveListener;
            builder.positiveListener = negativeListener;
            builder.neutralListener = neutralListener;
            // A missing target device or device name falls back to an empty string, so the builder
            // never receives null.
            builder.deviceName = connectManager.targetDevice != null && connectManager.targetDevice.deviceName != null
                    ? connectManager.targetDevice.deviceName
                    : "";
            dialogManager.showDialog(builder.build());
            break;
        } while (true);
    }
}
