/*
 * Shared death recipient. When the remote service's process dies, it logs and clears
 * AbilityServiceLocator.service under the class lock, so the dead reference is no longer kept.
 */
package app.quavelia.dispatch;

import android.os.IBinder;
import android.util.Log;

public final class AccessServiceDeathRecipient implements IBinder.DeathRecipient {
    public static final AccessServiceDeathRecipient INSTANCE = new AccessServiceDeathRecipient();

    @Override
    public final void binderDied() {
        Log.w("DefKitLib_Helper", "DefAccessService died.");
        synchronized (AbilityServiceLocator.class) {
            AbilityServiceLocator.service = null;
        }
    }
}
