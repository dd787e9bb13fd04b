package com.huawei.dragdrop.data.pcflowbean;

import com.google.gson.annotations.SerializedName;

/**
 * Tells the PC that the receiving side opened the session (type "0").
 */
public class OpenSessionObj {
    /**
     * Message type
     */
    @SerializedName("type")
    private String mType;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
