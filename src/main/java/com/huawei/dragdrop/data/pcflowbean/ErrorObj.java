/*
 * Holds an error notice read through Gson, whose SerializedName annotations map the JSON keys
 * "type" and "errCode" onto two string fields; a key missing from the JSON leaves its field null.
 */
package com.huawei.dragdrop.data.pcflowbean;

import com.google.gson.annotations.SerializedName;

/**
 * 接收错误通知
 *
 */
public class ErrorObj {
    /**
     * 错误通知类型
     */
    @SerializedName("type")
    private String mType;

    /**
     * 详细错误信息
     */
    @SerializedName("errCode")
    private String mErrCode;

    public String getErrCode() {
        return mErrCode;
    }

    public String getType() {
        return mType;
    }

    public void setErrCode(String errCode) {
        this.mErrCode = errCode;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
