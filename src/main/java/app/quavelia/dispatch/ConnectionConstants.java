/*
 * AbilityBinder subclass whose only additions are DEFAULT_CODE, set to 0 in a static block, and
 * asBinder returning itself.
 */
package app.quavelia.dispatch;

import android.os.IBinder;

import app.quavelia.AbilityBinder;

public final class ConnectionConstants extends AbilityBinder {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
