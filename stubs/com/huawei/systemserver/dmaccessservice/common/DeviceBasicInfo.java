package com.huawei.systemserver.dmaccessservice.common;

/**
 * Stand-in for the maker's OS description of a trusted device (its network id, name and type);
 * not the real implementation.
 */
public class DeviceBasicInfo {
    private final String deviceId;

    private final String deviceName;

    private final DeviceType deviceType;

    /**
     * Describes a device.
     *
     * @param deviceId the device's network id
     * @param deviceName the device's name
     * @param deviceType the device's type
     */
    public DeviceBasicInfo(String deviceId, String deviceName, DeviceType deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    /**
     * Returns the device's network id.
     *
     * @return the id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the device's name.
     *
     * @return the name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the device's type.
     *
     * @return the type
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "DeviceBasicInfo{name=" + deviceName + ", type=" + deviceType + "}";
    }

    /**
     * Device types, with the type codes the device list uses ("00E" phone, "011" tablet).
     */
    public enum DeviceType {
        /**
         * A phone.
         */
        PHONE(0x0E),

        /**
         * A tablet.
         */
        PAD(0x11);

        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        /**
         * Returns the type code.
         *
         * @return the code
         */
        public int value() {
            return value;
        }
    }
}
