/*
 * Sets up and tears down a distributed environment for one device id through TipsUtils. init
 * registers stateListener for the device and reports any of three exception types through
 * callback.onInitFailed. quit hands a DisconnectTask to the shared SyncTaskExecutor, which
 * disconnects through abilityListener and then uninits with the same device id and stateListener.
 * The two adapter classes only hold a back-reference to this manager, so code that receives them
 * can reach it.
 */
package app.distributed;

import app.quavelia.QuaveliaException;
import app.log.AppLog;
import app.model.markers.FlagMarker;
import app.model.markers.PayloadMarker;
import app.sync.SyncTaskExecutor;
import app.tips.util.TipsUtils;

/**
 * 能力管理类
 */
public class DefManager {
    public final DefManagerCallback callback;
    /**
     * Both adapters are created during field initialization, so they capture this before the
     * constructor body assigns callback, deviceId and serviceName.
     */
    public final PayloadMarker abilityListener = new ConnectCallbackAdapter(this);
    public final FlagMarker stateListener = new InitCallbackAdapter(this);
    public final String deviceId;
    public final String serviceName;


    public void quit() {
        AppLog.logInfo("DefManager", "quit DefManager.");
        // Teardown runs on the executor rather than the calling thread, so quit returns before
        // disconnecting finishes, and failures there are only logged.
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new DisconnectTask(this));
    }

    /**
     * constructor
     */
    public DefManager(String deviceId, String serviceName, DefManagerCallback callback) {
        this.callback = callback;
        this.serviceName = serviceName;
        this.deviceId = deviceId;
    }

    public void init() {
        try {
            // Only these three exception types lead to onInitFailed; any other exception
            // propagates to the caller of init.
            TipsUtils.initDistributedEnvironment(deviceId, stateListener);
        } catch (IllegalArgumentException | IllegalStateException | QuaveliaException ex) {
            AppLog.logWarn("DefManager", "initDistributedEnvironment failed");
            callback.onInitFailed();
        }
    }

    /**
     * Init callback marker; InitCallback reaches the manager through it.
     */
    public static final class InitCallbackAdapter implements FlagMarker {
        public final DefManager manager;

        public InitCallbackAdapter(DefManager manager) {
            this.manager = manager;
        }
    }

    /**
     * Connection callback marker; ConnectDoneTask and DisconnectDoneTask reach the manager through
     * it.
     */
    public static final class ConnectCallbackAdapter implements PayloadMarker {
        public final DefManager manager;

        public ConnectCallbackAdapter(DefManager manager) {
            this.manager = manager;
        }
    }
}
