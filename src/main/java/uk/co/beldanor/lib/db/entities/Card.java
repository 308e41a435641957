/*
 * Holds a stored payment card: last four digits, expiry as a four-character month-year string,
 * token, numeric type code, name and service charge. It is parcelled field by field, with
 * registeredOnVersion written as a Serializable so that null survives the round trip. The type
 * code selects list and picker drawables. isExpired parses the expiry, and the deletion checks
 * compare registeredOnVersion with an integer resource, where -1 means no minimum applies. delete
 * removes the stored row by _id.
 */
package uk.co.beldanor.lib.db.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.AmberDataHelper;

public class Card implements Parcelable {

    public long _id;
    public String cardLastfour;
    public String endDate;
    public String cardToken;
    public int cardType;
    public String cardName;
    public String cardId;
    public String email;
    public String serviceCharge;
    public String serviceChargeType;
    public Integer registeredOnVersion;

    public Card() {
    }

    private Card(Parcel in) {
        _id = in.readLong();
        cardLastfour = in.readString();
        endDate = in.readString();
        cardToken = in.readString();
        cardType = in.readInt();
        cardName = in.readString();
        cardId = in.readString();
        email = in.readString();
        serviceCharge = in.readString();
        serviceChargeType = in.readString();
        // readSerializable mirrors writeSerializable in writeToParcel. This lets a null Integer
        // come back as null instead of a default int.
        registeredOnVersion = (Integer) in.readSerializable();
    }

    public static final Parcelable.Creator<Card> CREATOR
            = new Parcelable.Creator<Card>() {
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public void delete() {
        AmberDataHelper.deleteCardFromDataBase(this._id);
    }

    /**
     * Codes 2 and 12 map to the Mastercard icon and 8 to the Amex icon. Every other code,
     * including unknown ones, falls back to the Visa icon.
     */
    public int getType() {
        if (this.cardType == 0) {
            return R.drawable.ic_visa_list_cards;
        } else if (this.cardType == 1) {
            return R.drawable.ic_visa_list_cards;
        } else if (this.cardType == 2) {
            return R.drawable.ic_master_list_cards;
        } else if (this.cardType == 11) {
            return R.drawable.ic_visa_list_cards;
        } else if (this.cardType == 10) {
            return R.drawable.ic_visa_list_cards;
        } else if (this.cardType == 12) {
            return R.drawable.ic_master_list_cards;
        } else if (this.cardType == 13) {
            return R.drawable.ic_visa_list_cards;
        } else if (this.cardType == 8) {
            return R.drawable.ic_amex_list_cards;
        }
        return R.drawable.ic_visa_list_cards;
    }

    /**
     * Uses the same code mapping as getType but returns picker drawables, so the two tables need
     * to change together.
     */
    public int getTypeCompletion() {
        if (this.cardType == 0) {
            return R.drawable.ic_visa_pick_card_2;
        } else if (this.cardType == 1) {
            return R.drawable.ic_visa_pick_card_2;
        } else if (this.cardType == 2) {
            return R.drawable.ic_master_pick_card_2;
        } else if (this.cardType == 11) {
            return R.drawable.ic_visa_pick_card_2;
        } else if (this.cardType == 10) {
            return R.drawable.ic_visa_pick_card_2;
        } else if (this.cardType == 12) {
            return R.drawable.ic_master_pick_card_2;
        } else if (this.cardType == 13) {
            return R.drawable.ic_visa_pick_card_2;
        } else if (this.cardType == 8) {
            return R.drawable.ic_amex_pick_card_2;
        }
        return R.drawable.ic_visa_pick_card_2;
    }

    /**
     * @param minimumRegisteredOnVersion lowest version a card may be registered on
     * @return true if the registered-on version is {@code null} or less than the argument, false otherwise
     */
    public boolean needsDeleting(int minimumRegisteredOnVersion) {
        // A card with no recorded version always needs deleting. Example with a minimum of 3:
        // versions 2 and null return true, while 3 returns false.
        return this.registeredOnVersion == null ||
                this.registeredOnVersion < minimumRegisteredOnVersion;
    }

    /**
     * Builds "MM/yy" from getMonth and getYear and parses it non-leniently, so a month such as 13
     * fails. The parsed date is midnight on the first day of the expiry month, and the result is
     * whether that moment is before currentDate. Any exception, including a null or short endDate
     * inside getMonth, returns false.
     */
    public boolean isExpired(Date currentDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM/yy");
        format.setLenient(false);
        try {
            Date endCardDate = format.parse(getMonth() + "/" + getYear());
            return endCardDate.before(currentDate);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes characters 2 and 3 of endDate, so "0927" gives "27". Throws when endDate is shorter
     * than four characters.
     */
    public String getYear() {
        return this.endDate.substring(2, 4);
    }

    /**
     * Takes characters 0 and 1 of endDate, so "0927" gives "09".
     */
    public String getMonth() {
        return this.endDate.substring(0, 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(_id);
        out.writeString(cardLastfour);
        out.writeString(endDate);
        out.writeString(cardToken);
        out.writeInt(cardType);
        out.writeString(cardName);
        out.writeString(cardId);
        out.writeString(email);
        out.writeString(serviceCharge);
        out.writeString(serviceChargeType);
        out.writeSerializable(registeredOnVersion);
    }

    @Override
    public String toString() {
        return "[_id = " + _id +
                "; cardLastFour = " + cardLastfour +
                "; endDate =" + endDate +
                "; cardToken" + cardToken +
                "; cardType = " + cardType +
                "; cardName = " + cardName +
                "; cardId = " + cardId +
                "; email = " + email +
                "; serviceCharge = " + serviceCharge +
                "; serviceChargeType = " + serviceChargeType +
                "; registeredOnVersion = " + registeredOnVersion +
                "]";
    }

    /**
     * Returns false whenever the resource is -1. Otherwise it applies the same rule as
     * needsDeleting with the resource value as the minimum.
     */
    public boolean shouldBeDeletedDueToMinimumRegisteredOnVersion(Context context) {
        return hasMinimumRegisteredOnVersion(context) &&
                (this.registeredOnVersion == null ||
                        this.registeredOnVersion < getMinimumRegisteredOnVersion(context));
    }

    public static int getMinimumRegisteredOnVersion(Context context) {
        return context.getResources().getInteger(
                R.integer.card_minimum_registered_on_version);
    }

    /**
     * -1 in the resource means no minimum version is configured.
     */
    public static boolean hasMinimumRegisteredOnVersion(Context context) {
        int resultVersion = context.getResources().getInteger(
                R.integer.card_minimum_registered_on_version);
        return resultVersion != -1;
    }
}
