package app.ui.adapter;

/**
 * UiAdapter
 * <p>
 * Adapter that can be registered and unregistered to forward system events to the UI.
 */
public interface UiAdapter {
    /**
     * Starts delivering events; each registration is expected to be paired with unregister().
     */
    void register();

    void unregister();
}
