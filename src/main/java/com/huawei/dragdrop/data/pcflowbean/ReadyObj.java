/*
 * Carries a ready-to-send notice read through Gson, which maps six JSON keys onto string fields
 * through their SerializedName annotations, with a getter and setter for each. Counts such as
 * totalNums and groupNums stay as text, so a caller must parse them and handle a null field when
 * the key was absent.
 */
package com.huawei.dragdrop.data.pcflowbean;

import com.google.gson.annotations.SerializedName;

/**
 * 收到可以发送的提示
 *
 */
public class ReadyObj {
    /**
     * 传输类型
     */
    @SerializedName("type")
    private String mType;

    /**
     * 总数量
     */
    @SerializedName("totalNums")
    private String mTotalNums;

    /**
     * 分组数
     */
    @SerializedName("groupNums")
    private String mGroupNums;

    /**
     * 每个分组的文件数量
     */
    @SerializedName("groupDetails")
    private String mGroupDetails;

    /**
     * 设备名称
     */
    @SerializedName("deviceName")
    private String mDeviceName;

    /**
     * 设备类型
     */
    @SerializedName("deviceType")
    private String mDeviceType;

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * groupDetails arrives as one string, and any per-group structure inside it is left to the
     * caller to parse.
     */
    public String getGroupDetails() {
        return mGroupDetails;
    }

    public String getGroupNums() {
        return mGroupNums;
    }

    public String getTotalNums() {
        return mTotalNums;
    }

    public String getType() {
        return mType;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setGroupDetails(String groupDetails) {
        this.mGroupDetails = groupDetails;
    }

    public void setGroupNums(String groupNums) {
        this.mGroupNums = groupNums;
    }

    public void setTotalNums(String totalNums) {
        this.mTotalNums = totalNums;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
