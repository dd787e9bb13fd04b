/*
 * Keeps one shared connection to the device discovery service and, while detection is on, repeats
 * a neighbour refresh request every 5 seconds on its own handler thread. bindDeviceService starts
 * a bind once, then blocks callers for up to 2 seconds on a latch that ServiceListener releases
 * when the service connects or disconnects. startDetect either starts a bind, leaving
 * ServiceListener to post the first round on connect, or posts startLnnDiscovery directly. Each
 * round queues message 1, which DetectHandler turns into the next round. stopDetect clears the
 * queue and flags, and releaseDetect also quits the looper and unbinds.
 */
package app.detect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.hwddmp.client.DeviceManager;
import com.huawei.hwddmp.service.IRefreshLnn2Callback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 邻近设备发现实现类
 *
 */
public class NearbyDetector {
    /**
     * Package name passed with every refreshLnn2 request.
     */
    private static final String BUNDLE_NAME = "com.huawei.distributedpasteboard";

    /**
     * Written by bindDeviceService, releaseDetect and ServiceListener on different threads, hence
     * volatile.
     */
    public volatile int bindState = 0; // 0未初始化 1联接中 2已连接

    /**
     * Created anew with count 1 for each bind; ServiceListener counts it down on connect or
     * disconnect, which wakes threads waiting in bindDeviceService.
     */
    public volatile CountDownLatch bindLatch;

    /**
     * 持续发现邻近设备的回调定时器
     */
    public Handler detectHandler;

    /**
     * Passed to refreshLnn2 as the receiver of results; read once per round and cleared by
     * releaseDetect.
     */
    public IRefreshLnn2Callback refreshCallback;

    /**
     * RefreshCallback casts this to ClipDataSyncManager when a device is reported, so it must hold
     * one before results arrive.
     */
    public DetectCallback callback;

    /**
     * Round number passed to refreshLnn2; incremented at the start of each round and reset to 0 by
     * stopDetect, releaseDetect, and by startDetect while already discovering.
     */
    public int discoveryTimes;

    /**
     * Set by startDetect when it must bind first; ServiceListener reads it on connect to decide
     * whether to post the first round.
     */
    public volatile boolean detectEnabled = false;

    /**
     * True once a round has started; it gates the rescheduling in startLnnDiscovery and stops
     * startDetect from posting a second loop.
     */
    public volatile boolean discovering = false;

    /**
     * Handed to DeviceManager at bind time; a type 2 handler message sets it to null after
     * releasing detection.
     */
    public Context context;

    public DeviceManager deviceManager = null;

    /**
     * Construction only starts the handler thread, so detectHandler exists before the first
     * startDetect.
     */
    private NearbyDetector(RefreshCallback installHelper) {
        initHandler();
    }

    /**
     * get device id by net id
     *
     * @param netId netId string
     * @return device id
     */
    public String getDeviceIdByNetId(String netId) {
        AppLog.logInfo("DetectManager", "getDeviceIdByNetId netId: " + netId);
        DeviceManager deviceManager = null;
        // Reuses the bound manager when connected; otherwise binds and waits up to 2 seconds, and
        // an empty id is used if that fails.
        if (bindState == 2) {
            AppLog.logInfo("DetectManager", "getNearbyDeviceManager : binded");
            deviceManager = this.deviceManager;
        } else {
            int result = bindDeviceService();
            if (result != 0) {
                deviceManager = null;
            } else {
                deviceManager = this.deviceManager;
            }
        }
        String deviceId;
        if (deviceManager != null) {
            deviceId = deviceManager.getUdidByNodeId(netId);
        } else {
            deviceId = "";
            AppLog.warnTagged("DetectManager", "nearby service not connected");
        }

        // Ids longer than 16 characters are replaced by the hex of ClipDataUtils.hashBytes. For
        // example, a 64-character udid comes back hashed, while a 16-character id or the empty
        // fallback is returned as is.
        if (deviceId.length() > 16) {
            return ClipDataUtils.toHex(ClipDataUtils.hashBytes(deviceId));
        } else {
            return deviceId;
        }
    }

    /**
     * Returns 0 when already bound or when the wait ends within 2 seconds, and -1 on timeout or
     * interrupt. Only a caller that finds state 0 creates a DeviceManager; callers arriving in
     * state 1 wait on the same latch.
     */
    public final int bindDeviceService() {
        int result = 0;
        synchronized (this) {
            // The check and state change are under the monitor, so concurrent callers create only
            // one DeviceManager.
            if (bindState == 0) {
                AppLog.logInfo("DetectManager", "bindDeviceService");
                // The latch must exist before bindDevMonitor, since the connect callback may count
                // it down at any time after that call.
                bindLatch = new CountDownLatch(1);
                bindState = 1;
                deviceManager = new DeviceManager(context, new ServiceListener(this));
                deviceManager.bindDevMonitor();
            }
        }

        // The wait happens outside the monitor, so other callers are not held on it for the 2000
        // ms.
        if (bindState == 1 && bindLatch != null) {
            try {
                if (!bindLatch.await(2000, TimeUnit.MILLISECONDS)) {
                    AppLog.warnTagged("DetectManager", "bind nearby device service time out");
                    // On timeout the half-made bind is torn down and the state goes back to 0, so
                    // the next call starts a fresh bind.
                    synchronized (this) {
                        DeviceManager stale = deviceManager;
                        if (stale != null) {
                            stale.unbindDevMonitor();
                            deviceManager = null;
                        }
                        bindState = 0;
                    }
                    return -1;
                }
            } catch (InterruptedException e) {
                AppLog.warnTagged("DetectManager", "Interrupted exception occurs when waiting bind nearby device service");
                bindState = 0;
                result = -1;
            }
        }

        return result;
    }

    public final void startLnnDiscovery() {
        this.discoveryTimes++;
        AppLog.logInfo("DetectManager", "startLnnDiscovery times: " + this.discoveryTimes);
        discovering = true;
        // The round number and callback are copied before the possibly blocking bind. A failed
        // bind or a null manager skips only this round, and the next round is still queued while
        // discovering.
        int times = discoveryTimes;
        IRefreshLnn2Callback callback = refreshCallback;
        int result = bindDeviceService();
        if (result != 0) {
            AppLog.logInfo("DetectManager", "startLnnDiscovery device service unbind");
        } else {
            DeviceManager deviceManager = this.deviceManager;
            if (deviceManager == null) {
                AppLog.logInfo("DetectManager", "startLnnDiscovery device manager is null");
            } else {
                deviceManager.refreshLnn2(BUNDLE_NAME, times, 2, null, callback);
            }
        }

        // setup to call startLnnDiscovery() again after 5 seconds
        if (detectHandler != null && discovering) {
            Message msg = Message.obtain();
            // DetectHandler maps what 1 back to startLnnDiscovery. stopDetect and releaseDetect
            // end the loop by clearing discovering and removing queued messages.
            msg.what = 1;
            detectHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Starts a thread only when no handler exists, so repeated calls keep one looper; after
     * releaseDetect nulls detectHandler, a new thread is started.
     */
    public final void initHandler() {
        if (detectHandler != null) {
            return;
        }

        HandlerThread thread = new HandlerThread("DetectManager");
        thread.start();
        detectHandler = new DetectHandler(thread.getLooper());
    }

    /**
     * 逆初始化方法，释放service连接等
     */
    public void releaseDetect() {
        AppLog.logInfo("DetectManager", "serviceReleaseDetect");
        detectEnabled = false;
        discovering = false;
        // Queued rounds are removed before the looper quits, so no round runs after release.
        if (detectHandler != null) {
            detectHandler.removeCallbacksAndMessages(null);
            detectHandler.getLooper().quit();
            detectHandler = null;
        }
        discoveryTimes = 0;
        refreshCallback = null;
        callback = null;
        // Unbinding and resetting bindState and bindLatch lets a later bindDeviceService start
        // again from state 0.
        if (deviceManager != null) {
            AppLog.logInfo("DetectManager", "release detect unbindDevMonitor");
            deviceManager.unbindDevMonitor();
            deviceManager = null;
        }
        bindState = 0;
        bindLatch = null;
    }

    /**
     * 开始持续发现邻近设备，mHandler为空时会建立线程用于回调
     */
    public void startDetect() {
        AppLog.logInfo("DetectManager", "startDetect");
        if (detectHandler == null) {
            AppLog.logWarn("DetectManager", "startDetect mHandler is null");
            initHandler();
        }

        // When not connected, detectEnabled makes ServiceListener post the first round once the
        // service connects; this call may block up to 2 seconds in bindDeviceService.
        if (bindState != 2) {
            // 服务Service还未绑定上，则先绑定Service
            detectEnabled = true;
            bindDeviceService();
            AppLog.logInfo("DetectManager", "startLnnDiscovery device service unbind");
        } else {
            // 服务已正常绑定，则开始discovery
            if (discovering) {
                // 已经在发现中，则将持续发现的次数置为0
                AppLog.logInfo("DetectManager", "now is discovering");
                // Restarts the round numbering without posting a second loop.
                discoveryTimes = 0;
            } else {
                // The first round runs on the handler thread instead of the caller's.
                detectHandler.post(this::startLnnDiscovery);
            }
        }
    }

    /**
     * 结束持续发现邻近设备
     */
    public void stopDetect() {
        AppLog.logInfo("DetectManager", "stopDetect");
        detectEnabled = false;
        discovering = false;
        if (detectHandler == null) {
            AppLog.warnTagged("DetectManager", "stopDetect mHandler is null");
            return;
        }

        discoveryTimes = 0;
        // Dropping the pending what 1 message stops the 5-second loop, while the thread stays
        // alive for a later startDetect.
        detectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holder-class singleton: class initialisation runs the constructor once, on first use.
     */
    public static class InstanceHolder {
        public static final NearbyDetector INSTANCE = new NearbyDetector(null);
    }

    /**
     * Runs on the detector's HandlerThread. What 1 runs the next discovery round, and what 2
     * releases detection and drops the context.
     */
    public class DetectHandler extends Handler {
        public DetectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                AppLog.warnTagged("DetectManager", "handleMessage msg == null");
                return;
            }
            switch (msg.what) {
                case 1:
                    startLnnDiscovery();
                    break;
                case 2:
                    releaseDetect();
                    context = null;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
