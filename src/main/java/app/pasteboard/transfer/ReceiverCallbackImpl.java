/*
 * Links a ReceiveTask to its session; TransferSession's listener casts back to reach it.
 */
package app.pasteboard.transfer;

public final class ReceiverCallbackImpl implements TransferSession.ReceiverCallback {
    public final ReceiveTask receiver;

    public ReceiverCallbackImpl(ReceiveTask receiver) {
        this.receiver = receiver;
    }
}
