/*
 * Builds a mode 2 dialog config from the current transfer session and the notification manager,
 * then passes it to the TransferDialogManager singleton to show.
 */
package app.clipboard.ui;

import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;

/**
 * 根据当前传输会话更新传输状态
 *
 */
public final class TransferStatusRunnable implements Runnable {
    public final NotificationViewManager notificationManager;

    public TransferStatusRunnable(NotificationViewManager notificationViewManager) {
        this.notificationManager = notificationViewManager;
    }

    @Override
    public void run() {
        TransferDialogManager notifier = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        TransferSession session = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
        int totalCount = 0;
        int currentIndex;
        // Without a session both counts stay 0, so the dialog shows 0 of 0; with 3 finished out of
        // 10, maxProgress is 10 and count is 3.
        if (session != null) {
            totalCount = session.getTotalCount();
            currentIndex = session.getFinishedCount();
        } else {
            currentIndex = 0;
        }
        DialogConfig.Builder builder = new DialogConfig.Builder();
        builder.mode = 2;
        builder.progress = notificationManager.getProgress();
        builder.maxProgress = totalCount;
        builder.count = currentIndex;
        builder.deviceName = notificationManager.getDeviceName();
        notifier.showDialog(builder.build());
    }
}
