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
     * 连接失败回调
     *
     * @param info 连接设备信息
     */
    void onConnectFailed(String info);

    /**
     * 发起连接调用
     *
     * @param state 连接状态
     * @param info 资源信息
     * @param remote 远程服务binder
     * @param code 错误码
     */
    void onConnected(String state, NameTriple info, IBinder remote, int code);

    /**
     * 注册回调
     *
     * @param info 注册能力信息
     * @param code 注册结果
     */
    void onAbilityRegistered(NameTriple info, int code);

    /**
     * 回调
     *
     * @param resourceId 资源Id
     * @param state 状态
     */
    void onAbilityStateChanged(String resourceId, int state);
}
