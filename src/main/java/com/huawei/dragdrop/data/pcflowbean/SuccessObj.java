/*
 * Holds a success notice read through Gson: type, file name, file type and an empty-file marker,
 * each a string field mapped by its SerializedName annotation.
 */
package com.huawei.dragdrop.data.pcflowbean;

import com.google.gson.annotations.SerializedName;

/**
 * 接收发送成功通知
 *
 */
public class SuccessObj {
    /**
     * 通知类型
     */
    @SerializedName("type")
    private String mType;

    /**
     * 文件名称
     */
    @SerializedName("fileName")
    private String mFileName;

    /**
     * 文件类型
     */
    @SerializedName("fileType")
    private String mFileType;

    /**
     * 文件是否为空
     */
    @SerializedName("isFileEmpty")
    private String mIsFileEmpty;

    public String getFileName() {
        return mFileName;
    }

    public String getFileType() {
        return mFileType;
    }

    /**
     * isFileEmpty is text rather than a boolean, so callers compare its content themselves, and it
     * is null when the key was missing.
     */
    public String getIsFileEmpty() {
        return mIsFileEmpty;
    }

    public String getType() {
        return mType;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public void setIsFileEmpty(String isFileEmpty) {
        this.mIsFileEmpty = isFileEmpty;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
