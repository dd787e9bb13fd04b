package device.connector;

/**
 * Told by ServiceConnector when the device list service connects or disconnects.
 */
public interface ConnectionListener {
    /**
     * The connection to the device list service changed.
     *
     * @param action "ServiceConnected" or "ServiceDisConnected"
     * @param result 0
     */
    void onResult(String action, int result);
}
