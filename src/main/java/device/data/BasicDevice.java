/*
 * Parcelable device record holding an id, name, type and flag bits. writeToParcel writes id, name,
 * type, then flags, and CREATOR reads them back in that order, so the two must change together.
 */
package device.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class BasicDevice implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Creator<BasicDevice> CREATOR = new Creator() {
        public BasicDevice createFromParcel(Parcel in) {
            BasicDevice t = new BasicDevice();
            // A null parcel gives an empty record: null strings and flags 0.
            if (in == null) {
                Log.e("DL: BasicDevice", "createFromParcel, in is null.");
                return t;
            }
            t.deviceId = in.readString();
            t.deviceName = in.readString();
            t.deviceType = in.readString();
            t.flags = in.readInt();
            return t;
        }

        public BasicDevice[] newArray(int size) {
            return new BasicDevice[size];
        }
    };

    public String deviceName;

    public String deviceId;

    public String deviceType;

    public int flags;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(deviceName);
        out.writeString(deviceType);
        // Writes the field this.flags, not the writeToParcel flags parameter.
        out.writeInt(this.flags);
    }
}
