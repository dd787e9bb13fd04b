package app.talvitix;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipboardTransferClickListener implements Parcelable {
    public boolean enabled;
    public int mode;
    public int timeout;

    public static final Creator<ClipboardTransferClickListener> CREATOR = new Creator<ClipboardTransferClickListener>() {
        /**
         * 从 Parcel 创建一个 ClipboardTransferClickListener 对象
         */
        @Override
        public ClipboardTransferClickListener createFromParcel(Parcel parcel) {
            return new ClipboardTransferClickListener(parcel);
        }

        /**
         * 创建数组
         */
        @Override
        public ClipboardTransferClickListener[] newArray(int size) {
            return new ClipboardTransferClickListener[size];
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
    private ClipboardTransferClickListener(Parcel parcel) {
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
     * 将 ClipboardTransferClickListener 对象序列化成 Parcel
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
    public ClipboardTransferClickListener(int mode, boolean enabled, int timeout) {
        this.mode = mode;
        this.enabled = enabled;
        this.timeout = timeout;
    }

}
