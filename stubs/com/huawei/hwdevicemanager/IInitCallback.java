package com.huawei.hwdevicemanager;

/**
 * Stand-in for the maker's OS callback told when the trusted-device manager has started for a
 * package; not the real implementation.
 */
public interface IInitCallback {
    /**
     * Called when initialisation ends.
     *
     * @param status 0 on success, an error code otherwise
     */
    void onInitDone(int status);
}
