package com.huawei.android.emcom;

import android.emcom.IStateNotifyCallback;

/**
 * Stand-in for the maker's OS communication manager that reports devices in collaboration; not
 * the real implementation. It keeps the subscriber; this machine is in no collaboration, so no
 * state is ever reported.
 */
public final class EmcomManagerEx {
    private static final EmcomManagerEx INSTANCE = new EmcomManagerEx();

    private IStateNotifyCallback subscriber;

    private EmcomManagerEx() {
    }

    /**
     * Returns the manager.
     *
     * @return the manager
     */
    public static EmcomManagerEx getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to device collaboration state.
     *
     * @param callback the subscriber
     * @return 0 on success
     */
    public synchronized int registerDeviceStateSubscriberCb(IStateNotifyCallback callback) {
        subscriber = callback;
        return 0;
    }

    /**
     * Ends the subscription.
     *
     * @return 0 on success
     */
    public synchronized int unRegisterDeviceStateSubscriberCb() {
        subscriber = null;
        return 0;
    }
}
