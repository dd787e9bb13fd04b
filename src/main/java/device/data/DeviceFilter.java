/*
 * Describes which devices a request wants: package names plus mode, version, flag and optional
 * key, desc and json strings. The public constructor copies the given array and sets version to
 * 196612. CREATOR uses the private constructor, so its field defaults (mode 1, version -1, flag 1)
 * survive only when the parcel is null; otherwise every field is overwritten from the parcel.
 */
package device.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * Parcelable filter. The parcel order is packageNames, mode, version, flag, key, desc, json, the
 * target package and ability, and
 * read and write must match.
 */
public class DeviceFilter implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            DeviceFilter t = new DeviceFilter();
            // A null parcel returns the defaults: mode 1, version -1, flag 1, all arrays and
            // strings null.
            if (in == null) {
                Log.e("DL: DeviceFilter", "createFromParcel, in is null.");
                return t;
            }
            t.packageNames = in.createStringArray();
            t.mode = in.readInt();
            t.version = in.readInt();
            t.flag = in.readInt();
            t.key = in.readString();
            t.desc = in.readString();
            t.json = in.readString();
            t.targetPkgName = in.readString();
            t.targetAbilityName = in.readString();
            return t;
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };

    public String[] packageNames;
    public int mode = 1;
    public int version = -1;
    public int flag = 1;
    public String desc;
    public String json;
    public String key;

    /**
     * Package and ability (service) the picked device is connected to; written after json.
     */
    public String targetPkgName;
    public String targetAbilityName;

    private DeviceFilter() {
    }

    public DeviceFilter(String[] pShortNames) {
        // Copying means later changes to the caller's array don't reach the filter; a null array
        // throws NullPointerException here.
        packageNames = Arrays.copyOf(pShortNames, pShortNames.length);
        this.mode = 1;
        this.version = 196612;
        this.flag = 1;
        this.key = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(packageNames);
        out.writeInt(mode);
        out.writeInt(version);
        out.writeInt(flag);
        out.writeString(key);
        out.writeString(desc);
        out.writeString(json);
        out.writeString(targetPkgName);
        out.writeString(targetAbilityName);
    }
}
