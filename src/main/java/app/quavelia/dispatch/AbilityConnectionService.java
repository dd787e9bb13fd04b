package app.quavelia.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import app.quavelia.AbilityConnectionStub;
import app.model.markers.FlagMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection binder handed to AbilityService for one connection callback. Its results are
 * posted to handler and reach the callback there.
 */
public final class AbilityConnectionService extends AbilityConnectionStub {
    /**
     * Thread on which ConnectDoneTask and DisconnectDoneTask run.
     */
    public static final Handler handler;

    private static final Map<FlagMarker, AbilityConnectionService> CONNECTIONS = new HashMap<>();

    static {
        HandlerThread thread = new HandlerThread("DefKitLib_Connection");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public final FlagMarker callback;

    private AbilityConnectionService(FlagMarker callback) {
        this.callback = callback;
    }

    /**
     * One binder per callback: connect takes (or makes) it, disconnect removes it.
     *
     * @param connection the connection callback
     * @param remove true on disconnect
     * @return the binder of this callback; on disconnect null when it had none
     */
    public static AbilityConnectionService fromConnection(FlagMarker connection, boolean remove) {
        synchronized (CONNECTIONS) {
            if (remove) {
                return CONNECTIONS.remove(connection);
            }
            return CONNECTIONS.computeIfAbsent(connection, AbilityConnectionService::new);
        }
    }
}
