/*
 * Carries the reply to a ready notice, read through Gson, with each JSON key mapped to a string
 * field by its SerializedName annotation and exposed by a getter and setter. The flag, the
 * remaining groups, the per-group limits and the remaining capacity all stay as text. Callers
 * parse these values themselves and must expect null for any key the JSON left out.
 */
package com.huawei.dragdrop.data.pcflowbean;

import com.google.gson.annotations.SerializedName;

/**
 * 收到开始接收的提示
 *
 */
public class ReplyObj {
    /**
     * 传输类型
     */
    @SerializedName("type")
    private String mType;

    /**
     * 是否可以接收
     */
    @SerializedName("replyFlag")
    private String mReplyFlag;

    /**
     * 剩余分组数量
     */
    @SerializedName("remainGroups")
    private String mRemainGroups;

    /**
     * 单个分组的最大详情数量
     */
    @SerializedName("groupDetailMax")
    private String mGroupDetailMax;

    /**
     * 单个分组的最大文件大小
     */
    @SerializedName("groupSizeMax")
    private String mGroupSizeMax;

    /**
     * 剩余容量
     */
    @SerializedName("remainCapacity")
    private String mRemainCapacity;

    public String getGroupDetailMax() {
        return mGroupDetailMax;
    }

    public String getGroupSizeMax() {
        return mGroupSizeMax;
    }

    public String getRemainCapacity() {
        return mRemainCapacity;
    }

    public String getRemainGroups() {
        return mRemainGroups;
    }

    /**
     * Returned exactly as received; nothing here checks which values mean accept or refuse.
     */
    public String getReplyFlag() {
        return mReplyFlag;
    }

    public String getType() {
        return mType;
    }

    public void setGroupDetailMax(String groupDetailMax) {
        this.mGroupDetailMax = groupDetailMax;
    }

    public void setGroupSizeMax(String groupSizeMax) {
        this.mGroupSizeMax = groupSizeMax;
    }

    public void setRemainCapacity(String remainCapacity) {
        this.mRemainCapacity = remainCapacity;
    }

    public void setRemainGroups(String remainGroups) {
        this.mRemainGroups = remainGroups;
    }

    public void setReplyFlag(String replyFlag) {
        this.mReplyFlag = replyFlag;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
