package device.connector;

/**
 * Callbacks queued in ServiceConnector.pendingCallbacks run under pendingLock on the next connect,
 * then the queue is emptied.
 */
public interface PendingCallback {
    /**
     * Called once the device list service is connected.
     */
    void onConnected();
}
