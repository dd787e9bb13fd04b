/*
 * Runnable posted by the connection stub after a connect-done transaction. It carries the service,
 * the remote NameTriple, the returned binder and the result code. When run on the handler it logs
 * the result code. A null binder counts as a failure whatever the result code, and a non-null one
 * is forwarded to the manager callback's onConnectServiceDone.
 */
package app.quavelia.dispatch;

import android.os.IBinder;

import app.distributed.DefManager;
import app.log.AppLog;
import app.model.parcel.NameTriple;
import app.util.LogMessageBuilder;

import java.util.Objects;

public final class ConnectDoneTask implements Runnable {
    public final IBinder binder;

    public final NameTriple info;
    public final int resultCode;
    public final AbilityConnectionService service;

    public ConnectDoneTask(AbilityConnectionService abilityConnectionService, NameTriple info, IBinder iBinder, int resultCode) {
        this.service = abilityConnectionService;
        this.info = info;
        this.binder = iBinder;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        AbilityConnectionService service = this.service;
        NameTriple info = this.info;
        IBinder binder = this.binder;
        int resultCode = this.resultCode;
        DefManager.ConnectCallbackAdapter adapter = (DefManager.ConnectCallbackAdapter) service.callback;
        // A null callback throws here, before anything is logged or reported.
        Objects.requireNonNull(adapter);
        AppLog.logInfo("DefManager", LogMessageBuilder.concat("resultCode:", resultCode));
        // A null binder is reported as onInitFailed, and the remote triple and result code are
        // discarded.
        if (binder == null) {
            AppLog.logWarn("DefManager", "iBinder is null");
            adapter.manager.callback.onInitFailed();
            return;
        }
        // The manager's deviceId is passed ahead of the remote data.
        adapter.manager.callback.onConnectServiceDone(adapter.manager.deviceId, info, binder, resultCode);
    }
}
