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
     * Each manager keeps one listener instance of each kind, so quit tears down the same objects
     * that init registered.
     */
    public final PayloadMarker abilityListener = new PayloadMarker() {
    };
    public final FlagMarker stateListener = new FlagMarker() {
    };
    public final String appId;
    public final String serviceName;


    public void quit() {
        AppLog.logInfo("DefManager", "quit DefManager.");
        // Teardown is queued on the executor and quit returns at once. Its failures are only
        // logged.
        SyncTaskExecutor.Holder.INSTANCE.execute(new DisconnectTask(this));
    }

    /**
     * constructor
     */
    public DefManager(String appId, String serviceName, DefManagerCallback callback) {
        this.callback = callback;
        this.serviceName = serviceName;
        this.appId = appId;
    }

    /**
     * Only the three caught exception types are reported through onInitFailed. Any other exception
     * propagates.
     */
    public void init() {
        try {
            TipsUtils.initDistributedEnvironment(appId, stateListener);
        } catch (IllegalArgumentException | IllegalStateException | QuaveliaException ex) {
            AppLog.logWarn("DefManager", "initDistributedEnvironment failed");
            callback.onInitFailed();
        }
    }
}
