/*
 * Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads nothing,
 * so every round trip yields an empty instance. Its KEY_LOCATION holds the same string as
 * LocationDetails.KEY_LOCATION.
 */
package uk.co.beldanor.lib.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AmberLocation implements Parcelable {

    public AmberLocation() {
        super();
    }

    public static final String KEY_LOCATION = "location_item";

    public static final Parcelable.Creator<AmberLocation> CREATOR
            = new Parcelable.Creator<AmberLocation>() {
        public AmberLocation createFromParcel(Parcel in) {
            return new AmberLocation(in);
        }

        public AmberLocation[] newArray(int size) {
            return new AmberLocation[size];
        }
    };

    public AmberLocation(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
