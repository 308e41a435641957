/*
 * Holds one booking's pickup and destination, vehicle and driver details, fare strings, payment
 * and status, and parcels them field by field. The display getters swap in a string resource from
 * AmberApp whenever a vehicle, driver or type value counts as missing. A value counts as missing
 * when it is empty, "-1" or "null". The static time checks compare a booking time in milliseconds
 * with the device clock using the two minute offsets. updateCarReg changes both this object and
 * the stored row through AmberDataHelper.
 */
package uk.co.beldanor.lib.db.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;

/**
 * Booking details
 */
public class Booking implements Parcelable {

    // Key for activity's intent extra
    public static final String EXTRA_BOOKING = "booking_item";

    // In minutes
    // Interval around the booking time that counts as live.
    public static final int BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN = 0;
    /**
     * A booking stays live until 15 minutes after its time. Because the before offset is 0, the
     * window opens at the booking time itself.
     */
    public static final int AFTER_BOOKING_LIVE_TIME_INTERVAL_MIN = 15;

    public long _id;
    public String address;
    public String postCode;
    public String bookCustomerReference;
    public String reference;
    public long bookingTime;
    public String vehicleRegistration;
    public boolean isCanceled;
    public int numberOfPassengers;
    public double pickupLatitude;
    public double pickupLongitude;
    public double destinationLatitude;
    public double destinationLongitude;
    public String destinationAddress;
    public String destinationPostcode;
    public String fareEstimate;
    public long cardId;
    public int paymentType;
    public String vehicleType;
    public String driverName;
    public String licence;
    public String totalFare;
    public String minutesWaiting;
    public String waitingFare;
    public String amountTipped;
    public float rating;
    public int status;
    public boolean isQuoteFixed;

    public String getCarRegPlateLabel() {
        // Returns the registration uppercased, or the pending label when isCarRegExist fails. This
        // needs AmberApp.getInstance() to be available.
        return isCarRegExist() ? this.vehicleRegistration.toUpperCase() : AmberApp.getInstance().getString(R.string.lb_panding);
    }

    public String getDriverName() {
        return isDriverNameExist() ? this.driverName : AmberApp.getInstance().getString(R.string.lb_panding);
    }

    public String getVehicleType() {
        return isVehicleTypeExist() ? this.vehicleType : AmberApp.getInstance().getString(R.string.lb_panding);
    }

    /**
     * Sets the field first, then persists the same value against this booking's _id, so _id must
     * identify the stored row.
     */
    public void updateCarReg(String carReg) {
        this.vehicleRegistration = carReg;
        AmberDataHelper.updateBookingVehicleReg(_id, carReg);
    }

    public boolean isCarRegExist() {
        // The strings "-1" and "null" are treated as absent, like null and empty.
        return !TextUtils.isEmpty(this.vehicleRegistration) && !"-1".equals(this.vehicleRegistration) && !"null".equals(this.vehicleRegistration);
    }

    public boolean isDriverNameExist() {
        return !TextUtils.isEmpty(this.driverName) && !"-1".equals(this.driverName) && !"null".equals(this.driverName);
    }

    public boolean isVehicleTypeExist() {
        return !TextUtils.isEmpty(this.vehicleType) && !"-1".equals(this.vehicleType) && !"null".equals(this.vehicleType);
    }

    /**
     * Any count below 5, including 0 or a negative value, is shown as the range "1-4". For
     * example, 6 is shown as "6".
     */
    public String getPassengers() {
        String result;
        if (this.numberOfPassengers < 5) {
            result = "1-4";
        } else {
            result = String.valueOf(this.numberOfPassengers);
        }
        return result;
    }

    /**
     * Checks only the cancelled flag. Unlike the static overload, it ignores the booking time.
     */
    public boolean isCancelAllowed() {
        return !this.isCanceled;
    }

    /**
     * Allowed only when not cancelled and the current time plus 0 minutes is strictly before the
     * booking time. A booking at exactly the current millisecond is therefore not cancellable.
     */
    public static boolean isCancelAllowed(long time, boolean isCanceled) {
        Calendar bookingTime = Calendar.getInstance();
        bookingTime.setTimeInMillis(time);
        Calendar nowTime = Calendar.getInstance();
        nowTime.add(Calendar.MINUTE, BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN);
        return !isCanceled && nowTime.before(bookingTime);
    }

    /**
     * Any paymentType other than -1 counts as card payment.
     */
    public boolean isPaidByCard() {
        return this.paymentType != -1;
    }

    /**
     * True only when the current time is strictly after the booking time plus 0 minutes and
     * strictly before it plus 15 minutes. For a booking at 10:00, 10:07 is live, while exactly
     * 10:00 and 10:15 are not.
     */
    public static boolean inLiveInterval(long time) {
        Calendar requiredTime = Calendar.getInstance();
        requiredTime.setTimeInMillis(time);

        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(time);
        before.add(Calendar.MINUTE, BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN);
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(time);
        after.add(Calendar.MINUTE, AFTER_BOOKING_LIVE_TIME_INTERVAL_MIN);

        Calendar nowTime = Calendar.getInstance();
        if (nowTime.before(after) && nowTime.after(before)) {
            return true;
        } else {
            return false;
        }
    }

    public Booking() {
    }

    /**
     * The read order must match writeToParcel exactly, including paymentType before cardId. The
     * booleans travel as ints where 1 means true.
     */
    private Booking(Parcel in) {
        _id = in.readLong();
        address = in.readString();
        postCode = in.readString();
        bookCustomerReference = in.readString();
        reference = in.readString();
        bookingTime = in.readLong();
        vehicleRegistration = in.readString();
        isCanceled = in.readInt() == 1;
        numberOfPassengers = in.readInt();
        pickupLatitude = in.readDouble();
        pickupLongitude = in.readDouble();
        destinationLatitude = in.readDouble();
        destinationLongitude = in.readDouble();
        destinationAddress = in.readString();
        destinationPostcode = in.readString();
        fareEstimate = in.readString();
        paymentType = in.readInt();
        cardId = in.readLong();
        vehicleType = in.readString();
        driverName = in.readString();
        licence = in.readString();
        totalFare = in.readString();
        minutesWaiting = in.readString();
        waitingFare = in.readString();
        amountTipped = in.readString();
        rating = in.readFloat();
        status = in.readInt();
        isQuoteFixed = in.readInt() == 1;
    }

    public static final Parcelable.Creator<Booking> CREATOR
            = new Parcelable.Creator<Booking>() {
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(_id);
        out.writeString(address);
        out.writeString(postCode);
        out.writeString(bookCustomerReference);
        out.writeString(reference);
        out.writeLong(bookingTime);
        out.writeString(vehicleRegistration);
        out.writeInt(isCanceled ? 1 : 0);
        out.writeInt(numberOfPassengers);
        out.writeDouble(pickupLatitude);
        out.writeDouble(pickupLongitude);
        out.writeDouble(destinationLatitude);
        out.writeDouble(destinationLongitude);
        out.writeString(destinationAddress);
        out.writeString(destinationPostcode);
        out.writeString(fareEstimate);
        out.writeInt(paymentType);
        out.writeLong(cardId);
        out.writeString(vehicleType);
        out.writeString(driverName);
        out.writeString(licence);
        out.writeString(totalFare);
        out.writeString(minutesWaiting);
        out.writeString(waitingFare);
        out.writeString(amountTipped);
        out.writeFloat(rating);
        out.writeInt(status);
        out.writeInt(isQuoteFixed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields. Fare, driver and vehicle details are left out.
        return "[_id = " + _id +
                "; address = " + address +
                "; postCode =" + postCode +
                "; reference" + reference +
                "; bookingTime = " + bookingTime +
                "; isisCanceled = " + isCanceled +
                "; numberOfPassengers = " + numberOfPassengers +
                "; pickupLatitude = " + pickupLatitude +
                "; pickupLongitude = " + pickupLongitude +
                "; destinationLatitude = " + destinationLatitude +
                "; destinationLongitude = " + destinationLongitude +
                "; paymentType = " + paymentType +
                "; cardId = " + cardId +

                "]";
    }

    /**
     * Joins address and postCode with ", ". StringBuilder appends a null field as the text "null".
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.address);
        sb.append(", ");
        sb.append(this.postCode);
        return sb.toString();
    }

}
