package com.huawei.distributedpasteboard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An element of the lists that IPasteboardService codes 3 and 4 carry. No client sends those
 * codes, so it carries no fields.
 */
public class HtmlInfo implements Parcelable {
    public static final Creator<HtmlInfo> CREATOR = new Creator<HtmlInfo>() {
        @Override
        public HtmlInfo createFromParcel(Parcel parcel) {
            return new HtmlInfo();
        }

        @Override
        public HtmlInfo[] newArray(int size) {
            return new HtmlInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
