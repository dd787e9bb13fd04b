/*
 * Connection listener that NearbyDetector.bindDeviceService hands to DeviceManager. It writes the
 * detector's bindState and releases bindLatch on both connect and disconnect, so a waiting bind
 * returns at once either way. On connect it also posts the first discovery round when startDetect
 * asked for detection.
 */
package app.detect;

import app.log.AppLog;

import com.huawei.hwddmp.client.DeviceManager;

/**
 * service listener
 */
public class ServiceListener implements DeviceManager.ServiceConnectionListener {
    public final NearbyDetector detector;

    /**
     * ServiceListener
     *
     * @param detector detector
     */
    public ServiceListener(NearbyDetector detector) {
        this.detector = detector;
    }

    /**
     * called when service connected
     */
    @Override
    public void onServiceConnected() {
        AppLog.logInfo("DetectManager", "bindDeviceService onServiceConnected");
        // Set before countDown, so the woken caller sees state 2.
        detector.bindState = 2;
        if (detector.bindLatch != null) {
            detector.bindLatch.countDown();
        }
        if (detector.detectEnabled && detector.detectHandler != null) {
            detector.detectHandler.post(new StartDiscoveryTask(this));
        }
    }

    /**
     * called when service disconnected
     */
    @Override
    public void onServiceDisconnected() {
        AppLog.logInfo("DetectManager", "bindDeviceService onServiceDisconnected");
        detector.bindState = 0;
        if (detector.bindLatch != null) {
            detector.bindLatch.countDown();
        }
    }
}
