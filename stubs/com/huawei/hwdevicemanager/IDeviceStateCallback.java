package com.huawei.hwdevicemanager;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * Stand-in for the maker's OS callback told when trusted devices come online or go offline; not
 * the real implementation.
 */
public interface IDeviceStateCallback {
    /**
     * A trusted device came online.
     *
     * @param deviceBasicInfo the device
     */
    void onDeviceOnline(DeviceBasicInfo deviceBasicInfo);

    /**
     * A trusted device went offline.
     *
     * @param deviceBasicInfo the device
     */
    void onDeviceOffline(DeviceBasicInfo deviceBasicInfo);

    /**
     * The device manager failed.
     *
     * @param errorCode error code
     */
    void onException(int errorCode);
}
