/*
 * Runnable that undoes what DefManager.init set up: it disconnects the ability bound to the
 * manager's abilityListener, then uninitializes the distributed environment.
 */
package app.distributed;

import app.quavelia.QuaveliaException;
import app.log.AppLog;
import app.tips.util.TipsUtils;

public final class DisconnectTask implements Runnable {

    public final DefManager manager;

    public DisconnectTask(DefManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        DefManager manager = this.manager;

        // Each step has its own try, so a failed disconnect still lets the uninit step run.
        try {
            // The result code is only logged; it does not change what happens next.
            int disconnectAbility = TipsUtils.disconnectAbility(manager.abilityListener);
            AppLog.logInfo("DefManager", "disconnectAbility result： " + disconnectAbility);
        } catch (QuaveliaException | IllegalArgumentException | IllegalStateException ex) {
            AppLog.logWarn("DefManager", "disconnectAbility failed");
        }

        try {
            // This passes the same deviceId and stateListener that init used.
            TipsUtils.uninitDistributedEnvironment(manager.deviceId, manager.stateListener);
        } catch (QuaveliaException | IllegalArgumentException | IllegalStateException ex) {
            AppLog.logWarn("DefManager", "unInitDistributedEnvironment failed");
        }
    }

}
