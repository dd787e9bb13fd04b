/*
 * Runnable posted by the connection stub after a disconnect-done transaction. When run, it
 * forwards the NameTriple and result code to the manager callback's onDisconnectServiceDone and
 * then logs the code. Unlike connect-done, it does not check the callback for null.
 */
package app.quavelia.dispatch;

import app.distributed.DefManager;
import app.log.AppLog;
import app.model.parcel.NameTriple;

public final class DisconnectDoneTask implements Runnable {
    public final NameTriple info;
    public final int resultCode;
    public final AbilityConnectionService service;

    public DisconnectDoneTask(AbilityConnectionService abilityConnectionService, NameTriple info, int resultCode) {
        this.service = abilityConnectionService;
        this.info = info;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        AbilityConnectionService service = this.service;
        NameTriple info = this.info;
        int resultCode = this.resultCode;
        ((DefManager.ConnectCallbackAdapter) service.callback).manager.callback.onDisconnectServiceDone(info, resultCode);
        // The log runs after the callback, so a callback that throws skips it.
        AppLog.warnTagged("DefManager", "onAbilityDisconnectDone: " + resultCode);
    }
}
