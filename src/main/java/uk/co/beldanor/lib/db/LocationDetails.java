/*
 * Holds a saved location's identifiers, coordinates, house text, passenger count and usage data,
 * and moves it between Android components through a Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. createTitle and createSubTitle split the
 * comma-separated description into a display title and subtitle. getTitle and getSubTitle cache
 * those results in mDesriptionTitle and mDesriptionSubTitle. The two cache fields are not
 * parcelled, so an unparcelled copy rebuilds them on its first getter call.
 */
package uk.co.beldanor.lib.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

import uk.co.beldanor.lib.utils.UiUtils;

public class LocationDetails implements Parcelable {

    public static final String KEY_LOCATION = "location_item";
    public long _id;
    public long bookPickupId;
    public long bookPostCodeTaxiCompanyId;
    public long teleAtlasId;
    public double latitude;
    public double longitude;
    public String house;
    public String googleId;
    public int numberOfPassengers;
    public boolean houseRequired;
    public String cardId;

    public String description;
    public int count;
    public String lastUsed;
    public String note;
    public String mDesriptionTitle;
    public String mDesriptionSubTitle;

    public static final Parcelable.Creator<LocationDetails> CREATOR
            = new Parcelable.Creator<LocationDetails>() {
        public LocationDetails createFromParcel(Parcel in) {
            return new LocationDetails(in);
        }

        public LocationDetails[] newArray(int size) {
            return new LocationDetails[size];
        }
    };

    /**
     * Each read must mirror the matching write in writeToParcel, or every later field is read from
     * the wrong bytes. houseRequired travels as an int where 1 means true.
     */
    private LocationDetails(Parcel in) {
        _id = in.readLong();
        bookPickupId = in.readLong();
        bookPostCodeTaxiCompanyId = in.readLong();
        teleAtlasId = in.readLong();
        house = in.readString();
        description = in.readString();
        count = in.readInt();
        lastUsed = in.readString();
        note = in.readString();
        numberOfPassengers = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        houseRequired = in.readInt() == 1;
        cardId = in.readString();
        googleId = in.readString();
    }

    public LocationDetails() {
    }

    /**
     * Splits the description on commas and keeps only the first part when there are fewer than
     * three parts, otherwise the first two. It then lowercases the result, prefixes the lowercased
     * house and ", " when house is non-empty, and capitalizes it. Example: description "12 High
     * Street, Leeds, LS1 4AB" with house "Flat 2" becomes "flat 2, 12 high street, leeds" before
     * capitalize. A null description throws NullPointerException at split.
     */
    public static String createTitle(String description, String house) {
        String[] arr = description.split(",");
        String result;
        if (arr.length < 3) {
            result = arr[0].trim();
        } else {
            result = arr[0].trim() + ", " + arr[1].trim();
        }
        result = result.toLowerCase();
        result = getHouseDescript(house) + result;
        return UiUtils.capitalize(result);
    }

    private static String getHouseDescript(String house) {
        if (TextUtils.isEmpty(house)) {
            return "";
        } else {
            return house.toLowerCase() + ", ";
        }
    }

    /**
     * Starts from part 1 when there are fewer than three comma parts, otherwise from part 2, so
     * the parts used by createTitle are skipped. Middle parts are lowercased and joined with ", ",
     * and the last part is uppercased. Example: "12 High Street, Leeds, LS1 4AB" gives "LS1 4AB",
     * and "a, b, c, d" gives "c, D" before capitalize. A single-part description yields an empty
     * string.
     */
    public static String createSubTitle(String description) {
        String[] arr = description.split(",");
        int size = arr.length;
        int index;
        if (arr.length < 3) {
            index = 1;
        } else {
            index = 2;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = index; i < size; ++i) {
            if (i == size - 1) {
                sb.append(arr[i].toUpperCase().trim());
            } else {
                sb.append(arr[i].toLowerCase().trim());
                sb.append(", ");
            }

        }
        String result = sb.toString().trim();
        result = UiUtils.capitalize(result);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(bookPickupId);
        dest.writeLong(bookPostCodeTaxiCompanyId);
        dest.writeLong(teleAtlasId);
        dest.writeString(house);
        dest.writeString(description);
        dest.writeInt(count);
        dest.writeString(lastUsed);
        dest.writeString(note);
        dest.writeInt(numberOfPassengers);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(houseRequired ? 1 : 0);
        dest.writeString(cardId);
        dest.writeString(googleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return getTitle(false);
    }


    /**
     * Passing true forces the title to be rebuilt from the current description and house even when
     * a cached value exists.
     */
    public String getTitle(boolean visible) {
        if (TextUtils.isEmpty(this.mDesriptionTitle) || visible) {
            this.mDesriptionTitle = createTitle(this.description, this.house);
        }
        return this.mDesriptionTitle;
    }

    public String getSubTitle() {
        return getSubTitle(false);
    }

    /**
     * The visible flag is not consulted here. The subtitle is built only while the cache is empty,
     * so later description changes keep the first result.
     */
    public String getSubTitle(boolean visible) {
        if (TextUtils.isEmpty(this.mDesriptionSubTitle)) {
            this.mDesriptionSubTitle = createSubTitle(this.description);
        }
        return this.mDesriptionSubTitle;
    }

    /**
     * Skips null or empty values, so the map only gains keys that carry text.
     */
    private static void addParametr(HashMap<String, String> map, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        map.put(key, value);
    }

}
