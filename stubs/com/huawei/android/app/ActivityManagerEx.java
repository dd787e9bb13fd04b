package com.huawei.android.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;

/**
 * Stand-in for the maker's OS framework extension of the activity manager; not the real
 * implementation.
 */
public final class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    /**
     * Returns the system's current configuration.
     *
     * @return a copy of the system configuration
     * @throws RemoteException when the system cannot be asked (never here)
     */
    public static Configuration getConfiguration() throws RemoteException {
        return new Configuration(Resources.getSystem().getConfiguration());
    }
}
