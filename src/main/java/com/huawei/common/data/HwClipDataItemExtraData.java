/*
 * Holds extras for one item: an index, an intent action and two string maps, written to and read
 * from a Parcel. The private parcel constructor reads the index, the action, the intent-bundle map
 * and the extra map in the order writeToParcel writes them, so the two must change together. An
 * index of -1 means unset: both constructors start from it and toString omits it.
 * HwClipDataExtraData carries these objects in its item list and supplies formatMap for this
 * class's toString.
 */
package com.huawei.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.LogMessageBuilder;

public class HwClipDataItemExtraData implements Parcelable {
    public static final Creator<HwClipDataItemExtraData> CREATOR = new Creator<HwClipDataItemExtraData>() {
        @Override
        public HwClipDataItemExtraData createFromParcel(Parcel parcel) {
            return new HwClipDataItemExtraData(parcel);
        }

        @Override
        public HwClipDataItemExtraData[] newArray(int size) {
            return new HwClipDataItemExtraData[size];
        }
    };

    /**
     * Position of the item; -1 while no index has been set.
     */
    private int mIndex;

    private ArrayMap<String, String> mExtraMap;

    private ArrayMap<String, String> mIntentBundleMap;

    private String mIntentAction;

    private HwClipDataItemExtraData(Parcel parcel) {
        // Set before the null check so a null parcel still gives the unset index rather than 0.
        this.mIndex = -1;
        if (parcel == null) {
            return;
        }
        this.mIndex = parcel.readInt();
        this.mIntentAction = parcel.readString();
        // Each map is created empty first because readMap fills an existing map.
        this.mIntentBundleMap = new ArrayMap();
        parcel.readMap(this.mIntentBundleMap, getClass().getClassLoader());
        this.mExtraMap = new ArrayMap();
        parcel.readMap(this.mExtraMap, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayMap<String, String> getExtraMap() {
        return this.mExtraMap;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public String getIntentAction() {
        return this.mIntentAction;
    }

    public ArrayMap<String, String> getIntentBundleMap() {
        return this.mIntentBundleMap;
    }

    public void setExtraMap(ArrayMap<String, String> extraMap) {
        this.mExtraMap = extraMap;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setIntentAction(String intentAction) {
        this.mIntentAction = intentAction;
    }

    public void setIntentBundleMap(ArrayMap<String, String> intentBundleMap) {
        this.mIntentBundleMap = intentBundleMap;
    }

    @Override
    public String toString() {
        // The index is added only when it is not -1, and the action only when it is non-empty, so
        // a default item prints just its non-empty maps. For index 2 and action VIEW the text
        // gains " { mIndex:2 ; mIntentAction:VIEW ;".
        StringBuilder create = LogMessageBuilder.newBuilder("HwClipDataItemExtraData { ");
        if (this.mIndex != -1) {
            create.append(" { mIndex:");
            create.append(this.mIndex);
            create.append(" ;");
        }
        if (!TextUtils.isEmpty(this.mIntentAction)) {
            create.append(" mIntentAction:");
            create.append(this.mIntentAction);
            create.append(" ;");
        }
        return create.append(HwClipDataExtraData.formatMap("mIntentBundleMap", this.mIntentBundleMap)).append(HwClipDataExtraData.formatMap("mExtraMap", this.mExtraMap)).append(" }").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is ignored. The write order below is what the parcel constructor expects.
        if (parcel == null) {
            return;
        }
        parcel.writeInt(this.mIndex);
        parcel.writeString(this.mIntentAction);
        parcel.writeMap(this.mIntentBundleMap);
        parcel.writeMap(this.mExtraMap);
    }

    /**
     * Starts with the unset index -1 and all other fields null.
     */
    public HwClipDataItemExtraData() {
        this.mIndex = -1;
    }
}
