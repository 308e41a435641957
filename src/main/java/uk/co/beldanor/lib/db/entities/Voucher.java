/*
 * Holds a voucher code, title, message and two validity bounds stored as longs, and parcels them
 * field by field. The Parcel constructor reads in the same order writeToParcel writes: _id, code,
 * title, message, validTo, then validFrom.
 */
package uk.co.beldanor.lib.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic voucher information
 */
public class Voucher implements Parcelable {

    public long _id;
    public String code;
    public String title;
    public String message;
    public long validTo;
    public long validFrom;

    public Voucher() {
    }

    private Voucher(Parcel in) {
        _id = in.readLong();
        code = in.readString();
        title = in.readString();
        message = in.readString();
        validTo = in.readLong();
        validFrom = in.readLong();
    }

    /**
     * Takes validTo before validFrom, matching the parcel order. _id keeps its default of 0.
     */
    public Voucher(String code, String title, String message, long validTo, long validFrom) {
        this.code = code;
        this.title = title;
        this.message = message;
        this.validTo = validTo;
        this.validFrom = validFrom;
    }

    public static final Parcelable.Creator<Voucher> CREATOR
            = new Parcelable.Creator<Voucher>() {
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(_id);
        out.writeString(code);
        out.writeString(title);
        out.writeString(message);
        out.writeLong(validTo);
        out.writeLong(validFrom);
    }

    @Override
    public String toString() {
        // Includes every field.
        return "[_id = " + _id +
                "; code = " + code +
                "; title" + title +
                "; message = " + message +
                "; validTo = " + validTo +
                "; validFrom = " + validFrom +
                "]]";
    }
}
