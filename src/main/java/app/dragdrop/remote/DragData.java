package app.dragdrop.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A control message between the sending and the receiving side of a transfer. The type says what
 * happened; the other fields are filled only by the types that need them.
 */
public class DragData implements Parcelable {
    public static final Creator<DragData> CREATOR = new Creator<DragData>() {
        @Override
        public DragData createFromParcel(Parcel parcel) {
            return new DragData(parcel);
        }

        @Override
        public DragData[] newArray(int size) {
            return new DragData[size];
        }
    };

    public int type;

    public String sessionName;

    public String fileName;

    public String filePath;

    /**
     * Free space the receiver offers, in bytes.
     */
    public long availableSpace;

    /**
     * Groups the receiver can still take.
     */
    public int remainGroups;

    /**
     * True when the receiver accepts the transfer.
     */
    public boolean allowFlag;

    public DragData(int type) {
        this.type = type;
    }

    /**
     * Reads the fields in the order {@link #writeToParcel(Parcel, int)} writes them.
     */
    protected DragData(Parcel parcel) {
        this.type = parcel.readInt();
        this.sessionName = parcel.readString();
        this.fileName = parcel.readString();
        this.filePath = parcel.readString();
        this.availableSpace = parcel.readLong();
        this.remainGroups = parcel.readInt();
        this.allowFlag = parcel.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type);
        parcel.writeString(sessionName);
        parcel.writeString(fileName);
        parcel.writeString(filePath);
        parcel.writeLong(availableSpace);
        parcel.writeInt(remainGroups);
        parcel.writeInt(allowFlag ? 1 : 0);
    }
}
