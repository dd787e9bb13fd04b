/*
 * Carries one queried ability across a Parcel as just its NameTriple, with no header or flag of
 * its own.
 */
package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ability found by AbilityService.queryAbilities, named by its NameTriple.
 */
public class AbilityInfo implements Parcelable {
    public static final Creator<AbilityInfo> CREATOR = new Creator<AbilityInfo>() {
        @Override
        public AbilityInfo createFromParcel(Parcel parcel) {
            // Reading through NameTriple's creator matches writeToParcel, which writes only the
            // name's three strings.
            return new AbilityInfo(NameTriple.CREATOR.createFromParcel(parcel));
        }

        @Override
        public AbilityInfo[] newArray(int size) {
            return new AbilityInfo[size];
        }
    };

    public final NameTriple name;

    /**
     * constructor
     *
     * @param name the ability found
     */
    public AbilityInfo(NameTriple name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no null flag here, so name must be set before parcelling.
        name.writeToParcel(dest, flags);
    }
}
