/*
 * Runs a keep-alive loop for one MessageSender on whatever thread executes it. While the drag-drop
 * device connection reports connected, it sleeps 150 seconds and then posts a SendErrorRunnable to
 * the sender's handler. Once the connection drops, it clears the sender's keepAliveRunning flag.
 */
package app.message2;

import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;

import java.util.Objects;

public final class KeepAliveRunnable implements Runnable {
    public final MessageSender sender;

    public KeepAliveRunnable(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        MessageSender messageSender = this.sender;
        Objects.requireNonNull(messageSender);
        while (DragDropManager.InstanceHolder.instance.deviceConnectManager.connected) {
            try {
                Thread.sleep(150000L);
            } catch (InterruptedException unused) {
                AppLog.logWarn("MessageSender", "keepAliveBrSession exception");
            }
            messageSender.handler.post(new SendErrorRunnable(messageSender));
        }
        messageSender.keepAliveRunning = false;
        AppLog.logInfo("MessageSender", "Stop keep alive br session");
    }
}
