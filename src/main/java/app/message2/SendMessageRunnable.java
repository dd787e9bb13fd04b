/*
 * Runs on the sender's handler thread and delivers one DragData to the remote service through the
 * sender's binder. A RemoteException or any other exception is logged and swallowed, so a failed
 * send ends this runnable without retry or report.
 */
package app.message2;

import android.os.RemoteException;

import app.dragdrop.remote.DragData;
import app.dragdrop.remote.DragDropRemoteService;
import app.log.AppLog;

import java.util.Objects;

public final class SendMessageRunnable implements Runnable {
    public final MessageSender sender;
    public final DragData message;

    public SendMessageRunnable(MessageSender sender, DragData message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageSender messageSender;
        DragData dragData;
        String message;
        messageSender = this.sender;
        dragData = this.message;
        Objects.requireNonNull(messageSender);
        message = "unexpected error";
        try {
            AppLog.logInfo("MessageSender", "send message" + dragData.type);
            // The binder is wrapped again on each run. A sender built without a binder reaches
            // this line only if a runnable is posted for it, and the resulting failure lands in
            // the catch blocks.
            DragDropRemoteService.DragDropRemoteServiceStub.asInterface(messageSender.binder).startDrag(dragData);
        } catch (RemoteException e) {
            message = "send message error";
            AppLog.logWarn("MessageSender", message);
        } catch (Exception e) {
            AppLog.logWarn("MessageSender", message);
        }
    }
}
