package app.distributed;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.List;

/**
 * RemoteDeviceManager calls this. onError also receives the init status, and that status is 0 on
 * success.
 */
public interface DeviceEventCallback {
    /**
     * 错误回调
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 设备上线回调
     *
     * @param deviceBasicInfo 设备信息
     */
    void onDeviceAdded(DeviceBasicInfo deviceBasicInfo);

    /**
     * 设备列表就绪事件
     *
     * @param deviceBasicInfoList 设备列表
     * @param localInfo 本地设备信息
     */
    void onDeviceListReady(List<DeviceBasicInfo> deviceBasicInfoList, DeviceBasicInfo localInfo);

    /**
     * 设备变化回调
     *
     * @param deviceBasicInfo 设备信息
     */
    void onDeviceUpdated(DeviceBasicInfo deviceBasicInfo);

    /**
     * 设备下线回调
     *
     * @param deviceBasicInfo 设备信息
     */
    void onDeviceRemoved(DeviceBasicInfo deviceBasicInfo);
}
