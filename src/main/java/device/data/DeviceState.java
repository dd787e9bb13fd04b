/*
 * Parcelable status report for one device: id, state, errCode and flag, written and read in that
 * order. ServiceConnector.updateDeviceStatus accepts only states 0 to 3. toString masks the id so
 * logs show only its ends.
 */
package device.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class DeviceState implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Creator<DeviceState> CREATOR = new Creator<DeviceState>() {
        @Override
        public DeviceState createFromParcel(Parcel in) {
            DeviceState t = new DeviceState();
            // A null parcel gives a record with null id and all ints 0.
            if (in == null) {
                Log.e("DL: DeviceState", "createFromParcel, in is null.");
                return t;
            }
            t.deviceId = in.readString();
            t.state = in.readInt();
            t.errCode = in.readInt();
            t.flag = in.readInt();
            return t;
        }

        @Override
        public DeviceState[] newArray(int size) {
            return new DeviceState[size];
        }
    };

    public String deviceId;
    public int state;
    public int errCode;
    public int flag;

    private DeviceState() {

    }

    public DeviceState(String deviceId, int state, int errCode, int flag) {
        this.deviceId = deviceId;
        this.state = state;
        this.errCode = errCode;
        this.flag = flag;
        System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        // Keeps the first and last three characters: "abcdefgh" prints as "abc***fgh". For lengths
        // 3 to 5 the two ends overlap, so "abcd" prints as "abc***bcd". Ids shorter than 3 print
        // whole, and a null or empty id prints as "".
        return String.format(Locale.ENGLISH, "DeviceState:[id|%s,state|%s,errCode|%s,flag|%s]", new Object[]{
                (TextUtils.isEmpty(this.deviceId) ? "" :
                        ((this.deviceId.length() >= 3) ? (this.deviceId.substring(0, 3) + "***" +
                                this.deviceId.substring(this.deviceId.length() - 3, this.deviceId.length())) : this.deviceId)),
                Integer.valueOf(this.state),
                Integer.valueOf(this.errCode),
                Integer.valueOf(this.flag)
        });
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeInt(state);
        out.writeInt(errCode);
        out.writeInt(flag);
    }
}
