/*
 * Holds the values carried by one push message: text, vehicle, driver, fare breakdown, rating,
 * received time and read state. The string constants name keys for those values, and UNREAD and
 * READ are int codes for the read state. The full constructor requires a non-null message and
 * leaves mDbId at -1 until setDbId assigns the stored identifier. The no-argument constructor
 * leaves every field at its default.
 */
package uk.co.beldanor.lib.db.entities;

import org.json.JSONObject;

/**
 * Data carried by a push message.
 */
public class NotificationMessage {
    public static final String RECEIVED_TIME = "received_time";
    public static final String RECEIVED_TIME_MILLI = "received_time_milliseconds";
    public static final String MESSAGE = "message";
    public static final String AMOUNT = "amount";
    public static final String NUMBER_PLATE = "number_plate_label";
    public static final String CAR = "car";
    public static final String DRIVER_NAME = "driverName";
    public static final String TYPE_PUSH = "typePush";
    public static final String IS_READ = "is_read";
    public static final String BOOKING_REF = "bookingRef";
    public static final String CARD_ID = "cardId";
    public static final String LICENCE = "licence";
    public static final String TOTAL_FARE = "totalFare";
    public static final String MINUTES_WAITING = "minutesWaiting";
    public static final String WAITING_FARE = "waitingFare";
    public static final String AMOUNT_TIPPED = "amountTipped";
    public static final String RATING = "rating";
    public static final String ADDITIONAL_INFO = "additional_info";

    public static final int UNREAD = 0;
    public static final int READ = 1;

    /**
     * This is used as identifier object in database.
     */
    public long mDbId = -1;

    public String mMessage;
    public String mCar;
    public String mNumberPlate;
    public String amount;
    public String cardId;
    public String bookingRef;
    public String driverName;

    public String licence;
    public String totalFare;
    public String minutesWaiting;
    public String waitingFare;
    public String amountTipped;
    public int typePush;

    public String receivedTime;
    public boolean isRead;
    private JSONObject additional_info;
    public float rating;


    public NotificationMessage() {
    }

    /**
     * Only message is checked. Every other argument may be null. rating, receivedTime and isRead
     * are not set here and keep 0, null and false.
     */
    public NotificationMessage(String message, String car, String numberPlate, String amount,
                               String cardId, String bookingRef, String driverName, String licence, String totalFare,
                               String minutesWaiting, String waitingFare, String amountTipped, int typePush) {

        // An empty string passes this check; only null is rejected.
        if (message == null) {
            throw new IllegalArgumentException(
                    "Message should be not null.");
        }
        this.mMessage = message;
        this.mCar = car;
        this.mNumberPlate = numberPlate;

        this.amount = amount;
        this.cardId = cardId;
        this.bookingRef = bookingRef;
        this.driverName = driverName;

        this.licence = licence;
        this.totalFare = totalFare;
        this.minutesWaiting = minutesWaiting;
        this.waitingFare = waitingFare;
        this.amountTipped = amountTipped;
        this.typePush = typePush;
    }

    public String getCardId() {
        return cardId;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getDbId() {
        return mDbId;
    }


    /**
     * Replaces the -1 default with the database identifier described above.
     */
    public void setDbId(long dbId) {
        this.mDbId = dbId;
    }

    public String getCar() {
        return mCar;
    }


    public String getNumberPlate() {
        return mNumberPlate;
    }

    public String getBookingRef() {
        return bookingRef;
    }

    public String getDriverName() {
        return driverName;
    }

    public JSONObject getAdditionalInfo() {
        return additional_info;
    }
    @Override
    public String toString() {
        // Prints only the vehicle, plate and database id. The message text and fare values are
        // left out.
        return "NotificationMessage{" +
                "mCar='" + mCar + '\'' +
                ", mNumberPlate='" + mNumberPlate + '\'' +
                ", mDbId=" + mDbId +
                '}';
    }
}
