package app.clipboard.ui;

/**
 * Marker interface with no methods; implementers need no behaviour.
 */
public interface ViewCallback {
}
