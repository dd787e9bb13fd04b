package com.huawei.common.data;

import android.content.ClipData;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clip as it travels to another device or process: the clip itself, its label, description
 * extras and item intent extras written out as text, and the flag the receiver asked for.
 */
public class ClipPayload implements Parcelable {
    public static final Creator<ClipPayload> CREATOR = new Creator<ClipPayload>() {
        @Override
        public ClipPayload createFromParcel(Parcel parcel) {
            return new ClipPayload(parcel);
        }

        @Override
        public ClipPayload[] newArray(int size) {
            return new ClipPayload[size];
        }
    };

    public final ClipData clipData;

    public final HwClipDataExtraData extraData;

    public final int flag;

    public ClipPayload(ClipData clipData, HwClipDataExtraData extraData, int flag) {
        this.clipData = clipData;
        this.extraData = extraData;
        this.flag = flag;
    }

    /**
     * Reads the fields in the order {@link #writeToParcel(Parcel, int)} writes them.
     */
    protected ClipPayload(Parcel parcel) {
        this.flag = parcel.readInt();
        this.clipData = parcel.readTypedObject(ClipData.CREATOR);
        this.extraData = parcel.readTypedObject(HwClipDataExtraData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(flag);
        parcel.writeTypedObject(clipData, flags);
        parcel.writeTypedObject(extraData, flags);
    }
}
