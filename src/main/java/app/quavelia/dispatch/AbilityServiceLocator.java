package app.quavelia.dispatch;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import app.ability.AbilityService;

/**
 * Finds the OS distributed-ability service ("DefAccessService") in the service manager and keeps
 * it until AccessServiceDeathRecipient reports its death.
 */
public final class AbilityServiceLocator {
    /**
     * Cached service; AccessServiceDeathRecipient resets it under this class's lock.
     */
    public static AbilityService service;

    private AbilityServiceLocator() {
    }

    /**
     * Returns the cached service, looking it up and linking to its death on first use.
     *
     * @return the service, or null when the OS does not provide it
     */
    public static synchronized AbilityService getAbilityService() {
        if (service != null) {
            return service;
        }
        IBinder binder = ServiceManager.getService("DefAccessService");
        if (binder == null) {
            Log.e("DefKitLib_Helper", "DefAccessService not found.");
            return null;
        }
        try {
            binder.linkToDeath(AccessServiceDeathRecipient.INSTANCE, 0);
        } catch (RemoteException ex) {
            Log.e("DefKitLib_Helper", "DefAccessService already died.");
            return null;
        }
        service = AbilityService.Stub.asInterface(binder);
        return service;
    }
}
