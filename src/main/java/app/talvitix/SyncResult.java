package app.talvitix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to IPasteboardRemote.execute: enabled tells whether the clip may be synced, timeout
 * is the error code when it may not (6: try again later), and mode is the flag the sender builds
 * the payload with.
 */
public class SyncResult implements Parcelable {
    public boolean enabled;
    public int mode;
    public int timeout;

    public static final Creator<SyncResult> CREATOR = new Creator<SyncResult>() {
        /**
         * 从 Parcel 创建一个 SyncResult 对象
         */
        @Override
        public SyncResult createFromParcel(Parcel parcel) {
            return new SyncResult(parcel);
        }

        /**
         * 创建数组
         */
        @Override
        public SyncResult[] newArray(int size) {
            return new SyncResult[size];
        }
    };

    /**
     * 获取内容描述
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 构造函数
     */
    private SyncResult(Parcel parcel) {
        // A null parcel leaves all three fields at their defaults: false, 0 and 0.
        if (parcel != null) {
            // The read order must match writeToParcel (mode, enabled, timeout). Reordering either
            // side shifts every field.
            mode = parcel.readInt();
            enabled = parcel.readBoolean();
            timeout = parcel.readInt();
        }
    }

    /**
     * 将 SyncResult 对象序列化成 Parcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(this.mode);
        parcel.writeBoolean(this.enabled);
        parcel.writeInt(this.timeout);
    }

    /**
     * 构造函数
     */
    public SyncResult(int mode, boolean enabled, int timeout) {
        this.mode = mode;
        this.enabled = enabled;
        this.timeout = timeout;
    }

}
