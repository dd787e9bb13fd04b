/*
 * Runs once when the connection wait times out: it marks the manager as timed out, shows the init
 * error dialog with code 31 wired to the manager's close and retry listeners, then releases the
 * connection.
 */
package app.dragdrop.manager;

import app.log.AppLog;

/**
 * 拖拽连接超时，弹出错误提示框并释放连接
 */
public final class DefTimeoutTask implements Runnable {

    public final DeviceConnectManager connectManager;

    public DefTimeoutTask(DeviceConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public void run() {
        DeviceConnectManager connectManager = this.connectManager;

        do {
            AppLog.logInfo("DeviceConnectManager", "mDefTimeOutRunnable");
            connectManager.timedOut = true;
            connectManager.showInitErrorDialog(31, connectManager.closeListener,
                    connectManager.retryListener, null);
            connectManager.releaseConnect();
            break;
        } while (true);
    }
}
