/*
 * Bundles a flag, a label, a list of per-item extras and two string-to-string maps into a
 * Parcelable so they can travel through a Parcel. writeToParcel and the private parcel constructor
 * handle the fields in the same order: flag, label, item list, persistable-bundle map, extra map.
 * Changing one side without the other misreads every later field. Each item is a
 * HwClipDataItemExtraData that rebuilds itself through its own CREATOR. Both classes share
 * formatMap for their toString output.
 */
package com.huawei.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import app.util.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class HwClipDataExtraData implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel defers to the private
     * constructor, so the field order is fixed there and in writeToParcel.
     */
    public static final Creator<HwClipDataExtraData> CREATOR = new Creator<HwClipDataExtraData>() {
        @Override
        public HwClipDataExtraData createFromParcel(Parcel parcel) {
            return new HwClipDataExtraData(parcel);
        }

        @Override
        public HwClipDataExtraData[] newArray(int size) {
            return new HwClipDataExtraData[size];
        }
    };

    private ArrayMap<String, String> mExtraMap;

    private boolean mHasExtraData;

    private String mLabel;

    private List<HwClipDataItemExtraData> mItemExtraList;

    private ArrayMap<String, String> mPersistableBundleMap;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null parcel returns early
     * and leaves every field null and the flag false.
     */
    private HwClipDataExtraData(Parcel parcel) {
        if (parcel == null) {
            return;
        }
        this.mHasExtraData = parcel.readBoolean();
        this.mLabel = parcel.readString();
        // Each collection is created empty before reading because the read calls fill an existing
        // list or map.
        this.mItemExtraList = new ArrayList<>();
        // Entries are rebuilt through HwClipDataItemExtraData's CREATOR, so that class's loader is
        // passed.
        parcel.readParcelableList(this.mItemExtraList, HwClipDataItemExtraData.class.getClassLoader());
        this.mPersistableBundleMap = new ArrayMap();
        parcel.readMap(this.mPersistableBundleMap, getClass().getClassLoader());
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

    public List<HwClipDataItemExtraData> getItemExtraList() {
        return this.mItemExtraList;
    }

    public String getLabel() {
        return this.mLabel;
    }

    public ArrayMap<String, String> getPersistableBundleMap() {
        return this.mPersistableBundleMap;
    }

    public boolean hasExtraData() {
        return this.mHasExtraData;
    }

    public void setExtraMap(ArrayMap<String, String> extraMap) {
        this.mExtraMap = extraMap;
    }

    public void setHasExtraData(boolean hasExtraData) {
        this.mHasExtraData = hasExtraData;
    }

    public void setItemExtraList(List<HwClipDataItemExtraData> itemExtraList) {
        this.mItemExtraList = itemExtraList;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setPersistableBundleMap(ArrayMap<String, String> persistableBundleMap) {
        this.mPersistableBundleMap = persistableBundleMap;
    }

    @Override
    public String toString() {
        // When a label is set, only the label is printed and the items and maps are skipped.
        // Otherwise the item count comes first, then each item's own toString. Null or empty maps
        // add nothing, through formatMap.
        StringBuilder create = LogMessageBuilder.newBuilder("HwClipDataExtraData { ");
        if (this.mLabel != null) {
            create.append("mLabel:");
            create.append(this.mLabel);
            create.append(";");
        } else {
            List<HwClipDataItemExtraData> list = this.mItemExtraList;
            if (list != null && list.size() > 0) {
                create.append(this.mItemExtraList.size());
                create.append(" mItemExtraList:");
                create.append("{ ");
                for (HwClipDataItemExtraData hwClipDataItemExtraData : this.mItemExtraList) {
                    create.append(hwClipDataItemExtraData.toString());
                    create.append(';');
                }
                create.append(" }");
            }
            create.append(formatMap("mExtraPersistableMap", this.mPersistableBundleMap));
            create.append(formatMap("mExtraMap", this.mExtraMap));
            create.append(" }");
        }
        return create.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing. The order of the writes below is the contract the parcel
        // constructor reads back.
        if (parcel == null) {
            return;
        }
        parcel.writeBoolean(this.mHasExtraData);
        parcel.writeString(this.mLabel);
        parcel.writeParcelableList(this.mItemExtraList, flags);
        parcel.writeMap(this.mPersistableBundleMap);
        parcel.writeMap(this.mExtraMap);
    }

    /**
     * Leaves every field null and the flag false until the setters fill them.
     */
    public HwClipDataExtraData() {
    }

    /**
     * Formats a map for toString as " label:{key:value;...}", or "" when it is null or empty.
     */
    static String formatMap(String label, ArrayMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        // For the label mExtraMap and entries a→1, b→2 this builds " mExtraMap:{a:1;b:2;}". The
        // leading space separates it from text toString has already appended.
        StringBuilder builder = new StringBuilder(" ").append(label).append(":{");
        for (int i = 0; i < map.size(); i++) {
            builder.append(map.keyAt(i)).append(':').append(map.valueAt(i)).append(';');
        }
        return builder.append('}').toString();
    }
}
