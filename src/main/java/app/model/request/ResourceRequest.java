/*
 * Holds an optional NameTriple and parcels it behind an int flag, so an unset name comes back as
 * null.
 */
package app.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.parcel.NameTriple;

/**
 * Request naming the ability to query or connect. Parcelled as a presence flag followed by the
 * NameTriple.
 */
public class ResourceRequest implements Parcelable {
    public static final Creator<ResourceRequest> CREATOR = new Creator<ResourceRequest>() {
        @Override
        public ResourceRequest createFromParcel(Parcel parcel) {
            ResourceRequest request = new ResourceRequest();
            // Any non-zero flag means a NameTriple follows; on zero, credentials stays null and
            // nothing more is read.
            if (parcel.readInt() != 0) {
                request.credentials = NameTriple.CREATOR.createFromParcel(parcel);
            }
            return request;
        }

        @Override
        public ResourceRequest[] newArray(int size) {
            return new ResourceRequest[size];
        }
    };

    public NameTriple credentials;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null credentials writes just 0, while a set one writes 1 followed by its device,
        // package and ability strings.
        if (credentials != null) {
            dest.writeInt(1);
            credentials.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }
}
