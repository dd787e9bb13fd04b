/*
 * Posted by the keep-alive loop; asks the sender to send a type 20 DragData, which sendMessage
 * queues without clearing pending messages.
 */
package app.message2;

import app.dragdrop.remote.DragData;

public final class SendErrorRunnable implements Runnable {
    public final MessageSender sender;

    public SendErrorRunnable(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        sender.sendMessage(new DragData(20));
    }
}
