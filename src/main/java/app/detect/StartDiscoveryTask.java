package app.detect;

/**
 * start discovery task
 */
public final class StartDiscoveryTask implements Runnable {
    public final ServiceListener detector;

    /**
     * start discovery task
     *
     * @param detector detector
     */
    public StartDiscoveryTask(ServiceListener detector) {
        this.detector = detector;
    }

    /**
     * Posted by ServiceListener onto the detector's handler thread once the device service
     * connects.
     */
    @Override
    public final void run() {
        detector.detector.startLnnDiscovery();
    }
}
