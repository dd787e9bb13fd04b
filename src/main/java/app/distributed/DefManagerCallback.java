package app.distributed;

import android.os.IBinder;

import app.model.parcel.NameTriple;

/**
 * DefManager calls onInitFailed when its init fails.
 */
public interface DefManagerCallback {
    /**
     * DefManagerCallback 初始化失败回调
     */
    void onInitFailed();

    /**
     * 分布式环境初始化成功回调
     *
     * @param deviceId 连接设备Id
     */
    void onInitEnvironmentSuccess(String deviceId);

    /**
     * 连接完成回调
     *
     * @param deviceId 设备Id
     * @param info 资源信息
     * @param remote 远程服务binder
     * @param code 错误码
     */
    void onConnectServiceDone(String deviceId, NameTriple info, IBinder remote, int code);

    /**
     * 断开连接完成回调
     *
     * @param info 能力信息
     * @param code 断开结果
     */
    void onDisconnectServiceDone(NameTriple info, int code);

    /**
     * 回调
     *
     * @param deviceId 设备Id
     * @param errorCode 错误码
     */
    void onInitEnvironmentFailure(String deviceId, int errorCode);
}
