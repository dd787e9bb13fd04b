package device.connector;

/**
 * Empty marker type. ServiceConnector casts any listener to DragManagerCallback, so an
 * implementation must be one.
 */
public interface ConnectionListener {
}
