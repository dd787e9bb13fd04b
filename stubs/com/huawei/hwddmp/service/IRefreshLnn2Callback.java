package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the maker's OS callback through which nearby-device discovery reports each device
 * found; not the real implementation.
 */
public interface IRefreshLnn2Callback extends IInterface {
    /**
     * A nearby device was found.
     *
     * @param times the discovery round
     * @param hashDeviceId the device's discovery id
     * @param deviceUdid the device's udid
     * @throws RemoteException on a binder failure
     */
    void onDeviceRefreshed(int times, String hashDeviceId, String deviceUdid) throws RemoteException;

    /**
     * The discovery request failed.
     *
     * @param times the discovery round
     * @param reason failure reason
     * @throws RemoteException on a binder failure
     */
    void onCmdFailed(int times, int reason) throws RemoteException;

    /**
     * Local implementation of the callback.
     */
    abstract class Stub extends Binder implements IRefreshLnn2Callback {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.service.IRefreshLnn2Callback";

        /**
         * Creates the callback.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
