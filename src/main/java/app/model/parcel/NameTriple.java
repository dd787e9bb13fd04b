package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names one ability: the device it runs on, its package and its service class. Written and read
 * in that order.
 */
public class NameTriple implements Parcelable {
    public static final Creator<NameTriple> CREATOR = new Creator<NameTriple>() {
        @Override
        public NameTriple createFromParcel(Parcel parcel) {
            return new NameTriple(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public NameTriple[] newArray(int size) {
            return new NameTriple[size];
        }
    };

    public final String deviceId;

    public final String bundleName;

    public final String abilityName;

    /**
     * constructor
     *
     * @param deviceId device the ability runs on
     * @param bundleName package of the ability
     * @param abilityName class name of the ability's service
     */
    public NameTriple(String deviceId, String bundleName, String abilityName) {
        this.deviceId = deviceId;
        this.bundleName = bundleName;
        this.abilityName = abilityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(bundleName);
        dest.writeString(abilityName);
    }
}
