/*
 * Stores and reads the app's SQLite rows for saved pickup locations, payment cards, notification
 * messages, booking history, active bookings and vouchers; the methods that touch the database get
 * their handle from DataBaseHelper.getDB(), and most reads map cursor columns to entity fields by
 * column name. Locations carry a usage count: addOrUpdateLocation bumps a matching row or else
 * inserts one whose count is set just above the sixth-highest count, and tryCleanDB uses that
 * sixth-highest count as its pruning cut-off. History rows point at a location row through
 * id_location, and insertBookingItem also adds an active_booking entry that cancelling or deleting
 * the booking removes. addActiveBooking and deleteActiveBooking each send
 * ACTION_ACTIVE_BOOKING_CHANGED through LocalBroadcastManager, and a booking counts as active
 * until 15 minutes after its bookingTime. Methods that return a Cursor leave closing it to the
 * caller.
 */
package uk.co.beldanor.lib.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.beldanor.lib.apimobitexi.registration.RegisterAddress;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.db.entities.Voucher;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;

/**
 * The instance methods implement the DigitalGiftsDatabase and CardsDatabase interfaces
 * (getCardsArray and the voucher methods), while everything else is static; the class has no
 * instance fields, so all methods act on the same database through DataBaseHelper.getDB().
 */
public class AmberDataHelper implements DigitalGiftsDatabase, CardsDatabase {
    /**
     * Log tag used by the methods that write to Logcat after inserts, updates and deletes.
     */
    public static final String TAG = "AmberDataHelper";
    /**
     * getMinCounter skips past this many highest-count locations and takes the count of the next
     * row, so the five most-used locations set the baseline that new locations and tryCleanDB are
     * measured against.
     */
    public static final int MAX_ROWS = 5;
    /**
     * Action of the local broadcast that addActiveBooking and deleteActiveBooking send after each
     * call, whether or not a row changed, so receivers can re-read active bookings.
     */
    public static final String ACTION_ACTIVE_BOOKING_CHANGED = "uk.co.beldanor.lib.active_booking_changed";


    /**
     * tryUpdateLocation increments count and updates lastUsed on a matching row, and also sets
     * locationDetails._id; only when nothing matches is a new row inserted, which sets _id as
     * well. Either way the caller can use locationDetails._id afterwards, for example as the
     * location passed to insertBookingItem.
     */
    public static void addOrUpdateLocation(LocationDetails locationDetails) {
        if (!tryUpdateLocation(locationDetails)) {
            insertNewLocation(locationDetails);
        }
    }

    /**
     * Removes the location rows whose latitude and longitude both match zero, which are the same
     * rows getOldLocations returns.
     */
    public static void deleteInvalidLocations() {
        SQLiteDatabase db = DataBaseHelper.getDB();
        db.delete("location",
                "latitude = ? AND longitude = ?",
                new String[]{"0", "0"});
    }

    /**
     * Reads the row with this _id into a new LocationDetails and returns null when no row has that
     * id. houseRequired becomes true only when the stored value is 1.
     */
    public static LocationDetails getPlaceFromDatabase(long selectedId) {
        LocationDetails locationDetails = new LocationDetails();
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor locationCursor = db.query(
                "location",
                null,
                "_id = ?",
                new String[]{String.valueOf(selectedId)},
                null,
                null,
                null);

        if (locationCursor.moveToFirst()) {
            locationDetails._id = locationCursor.getLong(locationCursor.getColumnIndex("_id"));
            locationDetails.bookPickupId = locationCursor.getLong(locationCursor.getColumnIndex("bookPickupId"));
            locationDetails.bookPostCodeTaxiCompanyId = locationCursor.getLong(locationCursor.getColumnIndex("bookPostCodeTaxiCompanyId"));
            locationDetails.teleAtlasId = locationCursor.getLong(locationCursor.getColumnIndex("teleAtlasId"));
            locationDetails.house = locationCursor.getString(locationCursor.getColumnIndex("house"));
            locationDetails.description = locationCursor.getString(locationCursor.getColumnIndex("description"));
            locationDetails.count = locationCursor.getInt(locationCursor.getColumnIndex("count"));
            locationDetails.lastUsed = locationCursor.getString(locationCursor.getColumnIndex("lastUsed"));
            locationDetails.latitude = locationCursor.getDouble(locationCursor.getColumnIndex("latitude"));
            locationDetails.longitude = locationCursor.getDouble(locationCursor.getColumnIndex("longitude"));
            locationDetails.houseRequired = locationCursor.getInt(locationCursor.getColumnIndex("houseRequired")) == 1;
            locationCursor.close();
            return locationDetails;
        } else {
            locationCursor.close();
            return null;
        }
    }

    /**
     * Returns an open cursor over all columns of the zero-coordinate rows that
     * deleteInvalidLocations removes; the caller must close it.
     */
    public static Cursor getOldLocations() {
        SQLiteDatabase db = DataBaseHelper.getDB();
        return db.query(
                "location",
                null,
                "latitude = ? AND longitude = ?",
                new String[]{"0", "0"},
                null,
                null,
                null);
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    public static int deleteLocationFromDataBase(long selectedId) {
        return DataBaseHelper.getDB()
                .delete("location",
                        "_id = ?",
                        new String[]{String.valueOf(selectedId)});
    }

    /**
     * Same pattern for the cards table: returns the number of rows deleted, 0 when the id is
     * absent.
     */
    public static int deleteCardFromDataBase(long selectedId) {
        return DataBaseHelper.getDB()
                .delete("cards",
                        "_id = ?",
                        new String[]{String.valueOf(selectedId)});
    }

    /**
     * Prunes rarely used locations by deleting every row whose count is below the sixth-highest
     * count. Example: counts 10, 9, 8, 7, 6, 4, 2 give a cut-off of 4, so only the row with 2 is
     * deleted and any rows tied at 4 survive. With five or fewer rows the cut-off is 0, and none
     * of the writes in this class produce a count below 1.
     */
    public static int tryCleanDB() {
        long minCounter = getMinCounter();
        return DataBaseHelper.getDB()
                .delete("location",
                        "count < ?",
                        new String[]{String.valueOf(minCounter)});
    }

    /**
     * Replaces all saved locations with the given addresses. An empty list returns early and keeps
     * the existing rows. Otherwise every location row is deleted first, so history rows that
     * pointed at them no longer appear in getActiveBookings, whose inner join needs a matching
     * location.
     */
    public static void updateLocations(List<RegisterAddress> arrayList) {
        if (arrayList.size() == 0) {
            return;
        } else {
            forceCleanDataBase();
        }
        // Each insert goes through getNewCounter, which re-reads the table, so counts depend on
        // the order of insertion. The first six addresses get count 1 because fewer than six rows
        // exist when each is added; the seventh gets 2 because the sixth-highest count is then 1.
        for (int i = 0; i < arrayList.size(); i++) {
            saveBooking(arrayList.get(i));
        }
    }

    /**
     * Inserts a fresh row and writes the new rowid back into locationDetails._id (-1 if the insert
     * fails, as SQLiteDatabase.insert reports). Coordinates are put in their String.valueOf form,
     * and houseRequired goes in as a Boolean, which SQLite stores as 1 or 0.
     */
    private static long insertNewLocation(LocationDetails locationDetails) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("bookPickupId", locationDetails.bookPickupId);
        values.put("bookPostCodeTaxiCompanyId", locationDetails.bookPostCodeTaxiCompanyId);
        values.put("teleAtlasId", locationDetails.teleAtlasId);
        values.put("house", locationDetails.house);
        values.put("description", locationDetails.description);
        values.put("houseRequired", locationDetails.houseRequired);
        values.put("count", getNewCounter());
        values.put("lastUsed", locationDetails.lastUsed);
        values.put("latitude", String.valueOf(locationDetails.latitude));
        values.put("longitude", String.valueOf(locationDetails.longitude));
        locationDetails._id = db.insert("location", null, values);
        return locationDetails._id;

    }

    /**
     * Places a new location just above the current sixth-highest count. Example: counts 10, 9, 8,
     * 7, 6, 4 give 4 + 1 = 5. After the insert the sixth-highest count is 5, so the new row sits
     * exactly at the tryCleanDB cut-off and is kept, while the row with 4 falls below it.
     */
    private static long getNewCounter() {
        return getMinCounter() + 1;
    }

    /**
     * Finds an existing row for the same place and increments its usage count. The match key
     * depends on bookPickupId: a negative value matches on bookPostCodeTaxiCompanyId plus house,
     * zero matches on description, and a positive value matches on bookPickupId itself. Returns
     * true and sets locationDetails._id when a row was found; returns false otherwise, so the
     * caller inserts instead.
     */
    private static boolean tryUpdateLocation(LocationDetails locationDetails) {
        SQLiteDatabase db = DataBaseHelper.getDB();

        boolean isUpdated = false;
        Cursor existedLocationCursor = null;
        long idItem = 0;
        int count = 0;


        if (locationDetails.bookPickupId < 0) {
            existedLocationCursor = db.query(
                    "location",
                    new String[]{"_id", "count"},
                    "bookPostCodeTaxiCompanyId = ? AND house = ?",
                    new String[]{String.valueOf(locationDetails.bookPostCodeTaxiCompanyId), locationDetails.house},
                    null,
                    null,
                    null);
        } else if (locationDetails.bookPickupId == 0) {
            existedLocationCursor = db.query(
                    "location",
                    new String[]{"_id", "count"},
                    "description = ?",
                    new String[]{locationDetails.description},
                    null,
                    null,
                    null);
        } else {
            existedLocationCursor = db.query(
                    "location",
                    new String[]{"_id", "count"},
                    "bookPickupId = ?",
                    new String[]{String.valueOf(locationDetails.bookPickupId)},
                    null,
                    null,
                    null);
        }


        try {
            // Only the first matching row is used. With no ORDER BY, the row picked among several
            // that share the key follows SQLite's unspecified order. Columns are read by index
            // because the projection fixes _id at 0 and count at 1.
            if (existedLocationCursor.moveToFirst()) {
                idItem = existedLocationCursor.getLong(0);
                count = existedLocationCursor.getInt(1);
                isUpdated = true;
                locationDetails._id = idItem;
                ContentValues values = new ContentValues();
                values.put("lastUsed", locationDetails.lastUsed);
                // Each reuse adds one to the usage count (3 becomes 4), which is what keeps
                // frequently chosen places above the getMinCounter cut-off.
                values.put("count", count + 1);
                db.update("location",
                        values,
                        "_id = ?",
                        new String[]{String.valueOf(idItem)});
            }
        } finally {
            // The finally block closes the cursor even if the update throws.
            existedLocationCursor.close();
        }

        return isUpdated;
    }

    /**
     * Overwrites only the two coordinates; count, lastUsed and the other columns stay as they are.
     * No row changes when the id is absent.
     */
    public static void updateLocationCoordinates(long locationId, double latitude, double longitude) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);

        DataBaseHelper.getDB().update("location",
                contentValues, "_id = ?",
                new String[]{String.valueOf(locationId)});
    }

    /**
     * Sorts all locations by count, descending, and returns the count of the sixth row, or 0 when
     * there are five rows or fewer. Example: counts 9, 9, 7, 5, 3, 2, 1 give 2. The order among
     * tied rows is arbitrary, but tied rows share the same count, so the returned value does not
     * change.
     */
    private static long getMinCounter() {
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor cursor = db.query(
                "location",
                null,
                null,
                null,
                null,
                null,
                "count DESC");
        int rowIndex = 0;
        long value = 0;
        while (cursor.moveToNext()) {
            rowIndex++;
            // rowIndex first exceeds MAX_ROWS on the sixth row (rowIndex 6), so the top five rows
            // are skipped and the loop stops right after reading that row.
            if (rowIndex > MAX_ROWS) {
                value = cursor.getLong(cursor.getColumnIndex("count"));
                break;
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Deletes every location row. Within this class only updateLocations calls it, and only for a
     * non-empty address list.
     */
    private static int forceCleanDataBase() {
        return DataBaseHelper.getDB().delete(
                "location",
                null,
                null);
    }

    /**
     * Builds a location from a registered address with only coordinates and description set. The
     * other fields keep whatever a new LocationDetails holds. The row is inserted without the
     * match check that tryUpdateLocation performs.
     */
    private static void saveBooking(RegisterAddress registerAddress) {
        LocationDetails locationDetails = new LocationDetails();
        locationDetails.latitude = Double.valueOf(registerAddress.getLatitude());
        locationDetails.longitude = Double.valueOf(registerAddress.getLongitude());
        locationDetails.description = registerAddress.getDescription();
        insertNewLocation(locationDetails);
    }

    /**
     * Reads the card with this _id and returns null when none matches. The service-charge fields
     * and columns are paired crosswise: serviceCharge comes from column serviceChargeType and
     * serviceChargeType from column serviceCharge. insertNewCard, updateCard and getCardsArray use
     * the same pairing, so all four places must change together.
     */
    public static Card getCardFromDataBase(long selectedId) {
        Card card = new Card();
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor cardsCursor = db.query(
                "cards",
                null,
                "_id = ?",   //selection
                new String[]{String.valueOf(selectedId)},  //selection args
                null, //columns to group by
                null, //columns to filter by row groups
                null); //order
        if (cardsCursor.moveToFirst()) {
            card._id = cardsCursor.getLong(cardsCursor.getColumnIndex("_id"));
            card.cardLastfour = cardsCursor.getString(cardsCursor.getColumnIndex("cardLastfour"));
            card.cardToken = cardsCursor.getString(cardsCursor.getColumnIndex("cardToken"));
            card.endDate = cardsCursor.getString(cardsCursor.getColumnIndex("endDate"));
            card.cardType = cardsCursor.getInt(cardsCursor.getColumnIndex("cardType"));
            card.cardName = cardsCursor.getString(cardsCursor.getColumnIndex("cardName"));
            card.cardId = cardsCursor.getString(cardsCursor.getColumnIndex("cardId"));
            card.email = cardsCursor.getString(cardsCursor.getColumnIndex("email"));
            card.serviceCharge = cardsCursor.getString(cardsCursor.getColumnIndex("serviceChargeType"));
            card.serviceChargeType = cardsCursor.getString(cardsCursor.getColumnIndex("serviceCharge"));
            card.registeredOnVersion = cardsCursor.getInt(cardsCursor.getColumnIndex("registeredOnVersion"));
            cardsCursor.close();
            return card;
        } else {
            cardsCursor.close();
            return null;
        }
    }

    /**
     * Puts no lastUsedAt value; updateCard is the method here that sets it. The new rowid, or -1
     * on failure, is written to card._id and returned.
     */
    public static long insertNewCard(Card card) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("cardLastfour", card.cardLastfour);
        values.put("cardToken", card.cardToken);
        values.put("endDate", card.endDate);
        values.put("cardType", card.cardType);
        values.put("cardName", card.cardName);
        values.put("cardId", card.cardId);
        values.put("email", card.email);
        values.put("serviceChargeType", card.serviceCharge);
        values.put("serviceCharge", card.serviceChargeType);
        values.put("registeredOnVersion", card.registeredOnVersion);

        card._id = db.insert("cards", null, values);
        return card._id;
    }

    /**
     * Rewrites every stored column of the row whose _id equals card._id and stamps lastUsedAt with
     * the current local time. Returns card._id whether or not a row matched, so the return value
     * does not confirm the update.
     */
    public static long updateCard( Card card) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("cardLastfour", card.cardLastfour);
        values.put("cardToken", card.cardToken);
        values.put("endDate", card.endDate);
        values.put("cardType", card.cardType);
        values.put("cardName", card.cardName);
        values.put("cardId", card.cardId);
        values.put("email", card.email);
        values.put("serviceChargeType", card.serviceCharge);
        values.put("serviceCharge", card.serviceChargeType);
        values.put("registeredOnVersion", card.registeredOnVersion);
        // Text in yyyy-MM-dd HH:mm:ss form sorts alphabetically in the same order as the times it
        // encodes. That lets getCardsLastUsed order by this column with a plain DESC sort.
        values.put("lastUsedAt", getDateTime());

        db.update("cards", values, "_id = ?",
                new String[] { String.valueOf(card._id)});
        return card._id;
    }

    /**
     * Counts with the same predicate that deleteCardsWithVersionLowerThan deletes with, so callers
     * can learn how many cards would go. A card with no registeredOnVersion counts as below any
     * version. Example: stored versions NULL, 3 and 5 with version 5 give 2. COUNT(*) always
     * yields one row, so the cursor has a first row even for an empty table.
     */
    public static int cardsWithVersionLowerThan(int version) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor c = db.rawQuery("SELECT COUNT (*) FROM cards WHERE registeredOnVersion IS NULL OR registeredOnVersion < ?",
                new String[] { String.valueOf(version) });
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }
    /**
     * Deletes exactly the rows that cardsWithVersionLowerThan counts for the same version.
     */
    public static void deleteCardsWithVersionLowerThan(int version) {
        DataBaseHelper.getDB()
                .delete("cards",
                        "registeredOnVersion IS NULL OR registeredOnVersion < ?",
                        new String[]{String.valueOf(version)});
    }

    /**
     * Returns a cursor over all card rows, unordered; the caller closes it.
     */
    public static Cursor getCards() {
        return DataBaseHelper.getDB().query("cards", null, null, null, null, null, null);
    }

    /**
     * Applies the same column mapping as getCardFromDataBase to every row and returns an empty
     * list when there are no cards.
     */
    @Override
    public ArrayList<Card> getCardsArray() {
        ArrayList<Card> result = new ArrayList<Card>();
        Cursor cursor = DataBaseHelper.getDB().query("cards", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Card card = new Card();
            card._id = cursor.getLong(cursor.getColumnIndex("_id"));
            card.cardLastfour = cursor.getString(cursor.getColumnIndex("cardLastfour"));
            card.cardToken = cursor.getString(cursor.getColumnIndex("cardToken"));
            card.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
            card.cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
            card.cardName = cursor.getString(cursor.getColumnIndex("cardName"));
            card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
            card.email = cursor.getString(cursor.getColumnIndex("email"));
            card.serviceCharge = cursor.getString(cursor.getColumnIndex("serviceChargeType"));
            card.serviceChargeType = cursor.getString(cursor.getColumnIndex("serviceCharge"));
            card.registeredOnVersion = cursor.getInt(cursor.getColumnIndex("registeredOnVersion"));
            result.add(card);
        }
        cursor.close();
        return result;
    }

    /**
     * SQLite treats NULL as smaller than any value, so under lastUsedAt DESC the cards updateCard
     * never stamped come after every stamped card, and stamped cards run from the most recently
     * used. The caller closes the cursor.
     */
    public static Cursor getCardsLastUsed() {
        return DataBaseHelper.getDB()
                .query(
                        "cards",
                        null,
                        null,
                        null,
                        null,
                        null,
                        "lastUsedAt desc, " +
                                "(CASE WHEN lastUsedAt IS NULL THEN 1 ELSE 0 END) desc");       //order
    }

    /**
     * Writes the message with received_time set to the current epoch milliseconds, the value
     * getMessageTipNotOpened compares against its two-minute window. is_read takes the message's
     * own isRead. The new rowid is stored through setDbId, and the same object is returned.
     */
    public static NotificationMessage insertMessage(NotificationMessage notificationMessage) {
        ContentValues values = new ContentValues();
        values.put("car", notificationMessage.getCar());
        values.put("number_plate_label", notificationMessage.getNumberPlate());
        values.put("message", notificationMessage.getMessage());
        values.put("amount", notificationMessage.getAmount());
        values.put("cardId", notificationMessage.getCardId());
        values.put("bookingRef", notificationMessage.getBookingRef());
        values.put("driverName", notificationMessage.getDriverName());
        values.put("licence", notificationMessage.licence);
        values.put("totalFare", notificationMessage.totalFare);
        values.put("minutesWaiting", notificationMessage.minutesWaiting);
        values.put("waitingFare", notificationMessage.waitingFare);
        values.put("amountTipped", notificationMessage.amountTipped);
        values.put("typePush", notificationMessage.typePush);
        values.put("is_read", notificationMessage.isRead);
        values.put("received_time", Calendar.getInstance().getTimeInMillis());

        notificationMessage.setDbId(DataBaseHelper.getDB().insert("message_history", null, values));
        Log.i(TAG, "Inserted NotificationMessage: " + notificationMessage);
        return notificationMessage;
    }

    /**
     * Returns the newest unread message received within the last two minutes, or null. Example:
     * called at 12:00:00, the cutoff is 11:58:00 in milliseconds, so an unread row stamped
     * 11:59:30 qualifies and one stamped 11:57:59 does not. Newest here means highest _id, not
     * latest received_time.
     */
    public static NotificationMessage getMessageTipNotOpened() {
        NotificationMessage notificationMessage = new NotificationMessage();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -2);

        Cursor cursor = DataBaseHelper.getDB()
                .query("message_history",
                        null,
                        "is_read = ? and received_time >= ?",
                        new String[]{String.valueOf(NotificationMessage.UNREAD), String.valueOf(calendar.getTimeInMillis())},
                        null,
                        null,
                        "_id desc");
        if (cursor.moveToFirst()) {
            notificationMessage.mDbId = cursor.getLong(cursor.getColumnIndex("_id"));
            notificationMessage.mCar = cursor.getString(cursor.getColumnIndex("car"));
            notificationMessage.mNumberPlate = cursor.getString(cursor.getColumnIndex("number_plate_label"));
            notificationMessage.mMessage = cursor.getString(cursor.getColumnIndex("message"));
            notificationMessage.amount = cursor.getString(cursor.getColumnIndex("amount"));
            notificationMessage.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
            notificationMessage.bookingRef = cursor.getString(cursor.getColumnIndex("bookingRef"));
            notificationMessage.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
            notificationMessage.licence = cursor.getString(cursor.getColumnIndex("licence"));
            notificationMessage.totalFare = cursor.getString(cursor.getColumnIndex("totalFare"));
            notificationMessage.minutesWaiting = cursor.getString(cursor.getColumnIndex("minutesWaiting"));
            notificationMessage.waitingFare = cursor.getString(cursor.getColumnIndex("waitingFare"));
            notificationMessage.amountTipped = cursor.getString(cursor.getColumnIndex("amountTipped"));
            notificationMessage.typePush = cursor.getInt(cursor.getColumnIndex("typePush"));
            notificationMessage.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
            // is_read is not read in this method, so isRead keeps the value a new
            // NotificationMessage starts with. received_time holds the epoch milliseconds written
            // by insertMessage and is read back as decimal text.
            notificationMessage.receivedTime = cursor.getString(cursor.getColumnIndex("received_time"));

            cursor.close();
            return notificationMessage;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Reads one message by _id, including its read flag, and returns null when the id is absent.
     * isRead is true only when the stored value equals NotificationMessage.READ.
     */
    public static NotificationMessage getMessageFromDatabase(long dbId) {
        NotificationMessage notificationMessage = new NotificationMessage();
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor cursor = db.query(
                "message_history",
                null,
                "_id = ?",
                new String[]{String.valueOf(dbId)},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            notificationMessage.mDbId = cursor.getLong(cursor.getColumnIndex("_id"));
            notificationMessage.mCar = cursor.getString(cursor.getColumnIndex("car"));
            notificationMessage.mNumberPlate = cursor.getString(cursor.getColumnIndex("number_plate_label"));
            notificationMessage.mMessage = cursor.getString(cursor.getColumnIndex("message"));
            notificationMessage.amount = cursor.getString(cursor.getColumnIndex("amount"));
            notificationMessage.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
            notificationMessage.bookingRef = cursor.getString(cursor.getColumnIndex("bookingRef"));
            notificationMessage.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
            notificationMessage.licence = cursor.getString(cursor.getColumnIndex("licence"));
            notificationMessage.totalFare = cursor.getString(cursor.getColumnIndex("totalFare"));
            notificationMessage.minutesWaiting = cursor.getString(cursor.getColumnIndex("minutesWaiting"));
            notificationMessage.waitingFare = cursor.getString(cursor.getColumnIndex("waitingFare"));
            notificationMessage.amountTipped = cursor.getString(cursor.getColumnIndex("amountTipped"));
            notificationMessage.typePush = cursor.getInt(cursor.getColumnIndex("typePush"));
            notificationMessage.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
            notificationMessage.receivedTime = cursor.getString(cursor.getColumnIndex("received_time"));
            notificationMessage.isRead = cursor.getInt(cursor.getColumnIndex("is_read")) == NotificationMessage.READ;

            cursor.close();
            return notificationMessage;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Sets the tip amount and rating on one message row. Returns the number of rows changed, which
     * is 0 if the id is absent.
     */
    public static long updateMessageTipped(long dbId, int amountTipped, float rating) {
        ContentValues values = new ContentValues();
        values.put("amountTipped", amountTipped);
        values.put("rating", rating);
        int rowsUpdated = DataBaseHelper.getDB().update("message_history",
                values,
                "_id = ?",
                new String[]{String.valueOf(dbId)});
        Log.i(TAG, rowsUpdated + " NotificationMessages were updated to read.");
        return rowsUpdated;
    }

    /**
     * Puts true into is_read, which SQLite stores as 1. Returns the number of rows changed, which
     * is 0 for an unknown id.
     */
    public static long updateMessageAsRead(long dbId) {
        ContentValues values = new ContentValues();
        values.put("is_read", true);
        int rowsUpdated = DataBaseHelper.getDB().update("message_history",
                values,
                "_id = ?",
                new String[]{String.valueOf(dbId)});
        Log.i(TAG, rowsUpdated + " NotificationMessages were updated to read.");
        return rowsUpdated;
    }

    /**
     * Returns the number of message rows deleted, which is 0 for an unknown id.
     */
    public static long deleteMessage(long dbId) {
        int rowsDeleted = DataBaseHelper.getDB().delete("message_history",
                "_id = ?", new String[]{String.valueOf(dbId)});
        Log.i(TAG, rowsDeleted + " NotificationMessages were deleted.");
        return rowsDeleted;
    }

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe. It uses
     * the default time zone and locale, so the text is local wall-clock time.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Writes a history row and then registers it as active. locationDetails._id must already hold
     * the saved location's row id, for example after addOrUpdateLocation, because
     * getActiveBookings joins history to location on id_location and leaves out rows without a
     * match. amountTipped always starts at 0 whatever booking.amountTipped holds.
     */
    public static void insertBookingItem(Booking booking, LocationDetails locationDetails) {
        ContentValues values = new ContentValues();
        values.put("address", booking.address);
        values.put("postCode", booking.postCode);
        values.put("reference", booking.reference);
        values.put("bookCustomerReference", booking.bookCustomerReference);
        values.put("bookingTime", booking.bookingTime);
        values.put("vehicleRegistration", booking.vehicleRegistration);
        values.put("isCanceled", booking.isCanceled);
        values.put("numberOfPassengers", booking.numberOfPassengers);
        values.put("pickupLatitude", String.valueOf(booking.pickupLatitude));
        values.put("pickupLongitude", String.valueOf(booking.pickupLongitude));
        values.put("destinationLatitude", String.valueOf(booking.destinationLatitude));
        values.put("destinationLongitude", String.valueOf(booking.destinationLongitude));
        values.put("paymentType", booking.paymentType);
        values.put("cardId", booking.cardId);
        values.put("id_location", locationDetails._id);
        values.put("destinationAddress", booking.destinationAddress);
        values.put("destinationPostcode", booking.destinationPostcode);
        values.put("fareEstimate", booking.fareEstimate);
        values.put("vehicleType", booking.vehicleType);
        values.put("driverName", booking.driverName);
        values.put("licence", booking.licence);
        values.put("totalFare", booking.totalFare);
        values.put("minutesWaiting", booking.minutesWaiting);
        values.put("waitingFare", booking.waitingFare);
        values.put("amountTipped", 0f);
        values.put("rating", booking.rating);
        values.put("status", booking.status);

        booking._id = DataBaseHelper.getDB().insert("history", null, values);
        Log.i(TAG, "Inserted Booking: " + booking.toString());

        // booking._id was set by the insert above, so the active entry refers to the new history
        // row. The entry counts as active until 15 minutes after bookingTime.
        addActiveBooking(booking._id, booking.bookingTime);
    }

    /**
     * Removes the history row. deleteActiveBooking then drops its active entry along with any
     * expired ones and broadcasts the change. Returns the number of history rows deleted.
     */
    public static long deleteBookingFromHistory(long bookingId) {
        long deleteBooking = DataBaseHelper.getDB().delete("history",
                "_id = ?", new String[]{String.valueOf(bookingId)});

        deleteActiveBooking(bookingId);

        return deleteBooking;
    }

    /**
     * Deletes the given booking from history, WITHOUT deleting it from active bookings too.
     */
    public static long deleteBookingFromHistoryKeepActive(long bookingId) {
        // Sends no broadcast. An active entry can keep pointing at the removed history id until
        // deleteActiveBooking clears it or prunes it 15 minutes after its bookingTime.
        return DataBaseHelper.getDB().delete("history",
                "_id = ?", new String[]{String.valueOf(bookingId)});
    }

    /**
     * Returns the history row with the highest _id, or null when the table is empty.
     */
    public static Booking getLastBooking() {
        Booking booking = new Booking();
        Cursor cursor = DataBaseHelper.getDB().query("history", null, null, null, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
            booking._id = cursor.getLong(cursor.getColumnIndex("_id"));
            booking.address = cursor.getString(cursor.getColumnIndex("address"));
            booking.postCode = cursor.getString(cursor.getColumnIndex("postCode"));
            booking.bookCustomerReference = cursor.getString(cursor.getColumnIndex("bookCustomerReference"));
            booking.reference = cursor.getString(cursor.getColumnIndex("reference"));
            booking.bookingTime = cursor.getLong(cursor.getColumnIndex("bookingTime"));
            booking.vehicleRegistration = cursor.getString(cursor.getColumnIndex("vehicleRegistration"));
            booking.isCanceled = cursor.getInt(cursor.getColumnIndex("isCanceled")) == 1;
            booking.numberOfPassengers = cursor.getInt(cursor.getColumnIndex("numberOfPassengers"));
            booking.pickupLatitude = cursor.getDouble(cursor.getColumnIndex("pickupLatitude"));
            booking.pickupLongitude = cursor.getDouble(cursor.getColumnIndex("pickupLongitude"));
            booking.destinationLatitude = cursor.getDouble(cursor.getColumnIndex("destinationLatitude"));
            booking.destinationLongitude = cursor.getDouble(cursor.getColumnIndex("destinationLongitude"));
            booking.paymentType = cursor.getInt(cursor.getColumnIndex("paymentType"));
            booking.cardId = cursor.getInt(cursor.getColumnIndex("cardId"));
            booking.destinationAddress = cursor.getString(cursor.getColumnIndex("destinationAddress"));
            booking.destinationPostcode = cursor.getString(cursor.getColumnIndex("destinationPostcode"));
            booking.fareEstimate = cursor.getString(cursor.getColumnIndex("fareEstimate"));
            booking.vehicleType = cursor.getString(cursor.getColumnIndex("vehicleType"));
            booking.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
            booking.licence = cursor.getString(cursor.getColumnIndex("licence"));
            booking.totalFare = cursor.getString(cursor.getColumnIndex("totalFare"));
            booking.minutesWaiting = cursor.getString(cursor.getColumnIndex("minutesWaiting"));
            booking.waitingFare = cursor.getString(cursor.getColumnIndex("waitingFare"));
            booking.amountTipped = cursor.getString(cursor.getColumnIndex("amountTipped"));
            booking.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
            booking.status = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
            return booking;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Uses the same column mapping as getLastBooking for a single _id and returns null when it is
     * absent.
     */
    public static Booking getBookingFromDataBase(long bookingId) {
        Booking booking = new Booking();
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor cursor = db.query(
                "history",
                null,
                "_id = ?",
                new String[]{String.valueOf(bookingId)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            booking._id = cursor.getLong(cursor.getColumnIndex("_id"));
            booking.address = cursor.getString(cursor.getColumnIndex("address"));
            booking.postCode = cursor.getString(cursor.getColumnIndex("postCode"));
            booking.bookCustomerReference = cursor.getString(cursor.getColumnIndex("bookCustomerReference"));
            booking.reference = cursor.getString(cursor.getColumnIndex("reference"));
            booking.bookingTime = cursor.getLong(cursor.getColumnIndex("bookingTime"));
            booking.vehicleRegistration = cursor.getString(cursor.getColumnIndex("vehicleRegistration"));
            booking.isCanceled = cursor.getInt(cursor.getColumnIndex("isCanceled")) == 1;
            booking.numberOfPassengers = cursor.getInt(cursor.getColumnIndex("numberOfPassengers"));
            booking.pickupLatitude = cursor.getDouble(cursor.getColumnIndex("pickupLatitude"));
            booking.pickupLongitude = cursor.getDouble(cursor.getColumnIndex("pickupLongitude"));
            booking.destinationLatitude = cursor.getDouble(cursor.getColumnIndex("destinationLatitude"));
            booking.destinationLongitude = cursor.getDouble(cursor.getColumnIndex("destinationLongitude"));
            booking.paymentType = cursor.getInt(cursor.getColumnIndex("paymentType"));
            booking.cardId = cursor.getInt(cursor.getColumnIndex("cardId"));
            booking.destinationAddress = cursor.getString(cursor.getColumnIndex("destinationAddress"));
            booking.destinationPostcode = cursor.getString(cursor.getColumnIndex("destinationPostcode"));
            booking.fareEstimate = cursor.getString(cursor.getColumnIndex("fareEstimate"));
            booking.vehicleType = cursor.getString(cursor.getColumnIndex("vehicleType"));
            booking.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
            booking.licence = cursor.getString(cursor.getColumnIndex("licence"));
            booking.totalFare = cursor.getString(cursor.getColumnIndex("totalFare"));
            booking.minutesWaiting = cursor.getString(cursor.getColumnIndex("minutesWaiting"));
            booking.waitingFare = cursor.getString(cursor.getColumnIndex("waitingFare"));
            booking.amountTipped = cursor.getString(cursor.getColumnIndex("amountTipped"));
            booking.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
            booking.status = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
            return booking;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Looks a booking up by its reference and returns null when none matches. When several rows
     * share a reference, the first in SQLite's unspecified order is returned. updateBookingStatus
     * relies on this method to read the current status.
     */
    public static Booking getBookingByReference(String reference) {
        Booking booking = new Booking();
        SQLiteDatabase db = DataBaseHelper.getDB();
        Cursor cursor = db.query(
                "history",
                null,
                "reference = ?",
                new String[]{String.valueOf(reference)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            booking._id = cursor.getLong(cursor.getColumnIndex("_id"));
            booking.address = cursor.getString(cursor.getColumnIndex("address"));
            booking.postCode = cursor.getString(cursor.getColumnIndex("postCode"));
            booking.bookCustomerReference = cursor.getString(cursor.getColumnIndex("bookCustomerReference"));
            booking.reference = cursor.getString(cursor.getColumnIndex("reference"));
            booking.bookingTime = cursor.getLong(cursor.getColumnIndex("bookingTime"));
            booking.vehicleRegistration = cursor.getString(cursor.getColumnIndex("vehicleRegistration"));
            booking.isCanceled = cursor.getInt(cursor.getColumnIndex("isCanceled")) == 1;
            booking.numberOfPassengers = cursor.getInt(cursor.getColumnIndex("numberOfPassengers"));
            booking.pickupLatitude = cursor.getDouble(cursor.getColumnIndex("pickupLatitude"));
            booking.pickupLongitude = cursor.getDouble(cursor.getColumnIndex("pickupLongitude"));
            booking.destinationLatitude = cursor.getDouble(cursor.getColumnIndex("destinationLatitude"));
            booking.destinationLongitude = cursor.getDouble(cursor.getColumnIndex("destinationLongitude"));
            booking.paymentType = cursor.getInt(cursor.getColumnIndex("paymentType"));
            booking.cardId = cursor.getInt(cursor.getColumnIndex("cardId"));
            booking.destinationAddress = cursor.getString(cursor.getColumnIndex("destinationAddress"));
            booking.destinationPostcode = cursor.getString(cursor.getColumnIndex("destinationPostcode"));
            booking.fareEstimate = cursor.getString(cursor.getColumnIndex("fareEstimate"));
            booking.vehicleType = cursor.getString(cursor.getColumnIndex("vehicleType"));
            booking.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
            booking.licence = cursor.getString(cursor.getColumnIndex("licence"));
            booking.totalFare = cursor.getString(cursor.getColumnIndex("totalFare"));
            booking.minutesWaiting = cursor.getString(cursor.getColumnIndex("minutesWaiting"));
            booking.waitingFare = cursor.getString(cursor.getColumnIndex("waitingFare"));
            booking.amountTipped = cursor.getString(cursor.getColumnIndex("amountTipped"));
            booking.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
            booking.status = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
            return booking;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Sets isCanceled and status 99, then deleteActiveBooking removes the active entry, prunes
     * expired ones and broadcasts. updateBookingStatus only raises a status, so a later call with
     * status 5 fails its 99 < 5 check and leaves this booking unchanged.
     */
    public static void markBookingCanceled(long bookingId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isCanceled", true);
        contentValues.put("status", 99);
        DataBaseHelper.getDB().update("history",
                contentValues, "_id = ?",
                new String[]{String.valueOf(bookingId)});
        deleteActiveBooking(bookingId);
    }

    /**
     * Sets amountTipped and rating on a history row and returns the number of rows changed, 0 for
     * an unknown id.
     */
    public static long updateBookingTipped(long dbId, int amountTipped, float rating) {
        ContentValues values = new ContentValues();
        values.put("amountTipped", amountTipped);
        values.put("rating", rating);
        int rowsUpdated = DataBaseHelper.getDB().update("history",
                values,
                "_id = ?",
                new String[]{String.valueOf(dbId)});
        Log.i(TAG, rowsUpdated + " NotificationMessages were updated to read.");
        return rowsUpdated;
    }

    /**
     * Overwrites every listed column, status included, without the forward-only check that
     * updateBookingStatus applies, so this call can lower a status.
     */
    public static void updateBookingDetails(long bookingId, String regNumber, String vehicleType, String driverName,
                                            String licence, String totalFare, String minutesWaiting, String waitingFare,
                                            String amountTipped, float rating, int status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vehicleType", vehicleType);
        contentValues.put("vehicleRegistration", regNumber);
        contentValues.put("driverName", driverName);
        contentValues.put("licence", licence);
        contentValues.put("totalFare", totalFare);
        contentValues.put("minutesWaiting", minutesWaiting);
        contentValues.put("waitingFare", waitingFare);
        contentValues.put("amountTipped", amountTipped);
        contentValues.put("rating", rating);
        contentValues.put("status", status);

        DataBaseHelper.getDB().update("history", contentValues,
                "_id = ?",
                new String[]{String.valueOf(bookingId)});
    }

    public static void updateBookingStatus(String bookingReference, int status) {
        //first retrieve the last status stored on db:
        Booking booking = getBookingByReference(bookingReference);
        //only update an existing booking, and only move its status forward:
        if (booking != null && booking.status < status) {
            // Example: a stored status of 2 with an incoming 3 sets status 3 on every row with
            // this reference. An incoming 2 or 1 changes nothing, and neither does an unknown
            // reference.
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);

            DataBaseHelper.getDB().update("history", contentValues,
                    "reference = ?",
                    new String[]{String.valueOf(bookingReference)});
        }
    }

    /**
     * Changes only vehicleRegistration and leaves the row untouched when the id is absent.
     */
    public static void updateBookingVehicleReg(long bookingId, String vehicleReg) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vehicleRegistration", vehicleReg);
        DataBaseHelper.getDB().update("history", contentValues,
                "_id = ?",
                new String[]{String.valueOf(bookingId)});

    }

    /**
     * Changes only paymentType and leaves the row untouched when the id is absent.
     */
    public static void updateBookingPayment(long bookingId,  int paymentType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("paymentType", paymentType);
        DataBaseHelper.getDB().update("history", contentValues,
                "_id = ?",
                new String[]{String.valueOf(bookingId)});

    }

    /**
     * Counts active_booking rows whose bookingTime is no more than 15 minutes in the past,
     * including future times. Example: at 10:00 the cutoff is 9:45, so bookings at 9:50 and 11:00
     * count and one at 9:40 does not. bookingTime must be in epoch milliseconds to compare with
     * Calendar.getTimeInMillis. Cancelled bookings drop out only because markBookingCanceled
     * deletes their entry.
     */
    public static int getActiveBookingAmount() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -15);

        String selection = "bookingTime >= ?";
        String[] selectionArgs = {String.valueOf(calendar.getTimeInMillis())};

        Cursor cursor = DataBaseHelper.getDB().query("active_booking", null, selection, selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Inserts the link row first and then broadcasts, so listeners that re-query see it. The
     * broadcast goes through the application instance and is sent even if the insert fails.
     */
    public static void addActiveBooking(long bookingId,  long bookingDate) {
        ContentValues values = new ContentValues();
        values.put("id_history", bookingId);
        values.put("bookingTime", bookingDate);

        DataBaseHelper.getDB().insert("active_booking", null, values);

        LocalBroadcastManager.getInstance(AmberApp.getInstance()).sendBroadcast(new Intent(ACTION_ACTIVE_BOOKING_CHANGED));
    }

    /**
     * Runs two deletes. The first removes every entry older than 15 minutes, whatever its id; the
     * second removes this booking's entry. Example: at 10:00 an entry with bookingTime 9:40 goes
     * in the first delete even when a different booking id is passed. The broadcast is sent even
     * when both deletes remove nothing.
     */
    public static void deleteActiveBooking(long bookingId) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -15);

        DataBaseHelper.getDB().delete("active_booking",
                "bookingTime < ?",
                new String[]{String.valueOf(calendar.getTimeInMillis())});
        DataBaseHelper.getDB().delete("active_booking",
                "id_history = ?",
                new String[]{String.valueOf(bookingId)});

        LocalBroadcastManager.getInstance(AmberApp.getInstance()).sendBroadcast(new Intent(ACTION_ACTIVE_BOOKING_CHANGED));
    }

    /**
     * Active bookings here come from history joined with location, not from active_booking. A row
     * is returned when isCanceled is 0, its bookingTime is at most 15 minutes past, and its
     * id_location matches an existing location row; rows are sorted by bookingTime ascending.
     * Cursor columns follow the select-list order, and the caller closes the cursor.
     */
    public static Cursor getActiveBookings() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -15);
        long time = calendar.getTimeInMillis();
        // The ORDER BY is carried inside whereClause so that it lands after the WHERE conditions
        // in the final SQL.
        String whereClause = "isCanceled = ? AND " +
                "bookingTime >= ?" +
                "ORDER BY t1.bookingTime";
        String[] whereArgs = new String[]{"0", String.valueOf(time)};

        return DataBaseHelper.getDB().rawQuery("" +
                "SELECT t2.bookPickupId, " +
                "t1.reference, " +
                "t1.vehicleRegistration, " +
                " t1.bookCustomerReference, " +
                "t1.address, " +
                "t1.postCode, " +
                "t2.bookPostCodeTaxiCompanyId, " +
                "t2.teleAtlasId, " +
                "t1.numberOfPassengers, " +
                "t1.pickupLatitude, " +
                "t1.pickupLongitude, " +
                "t1.destinationLatitude, " +
                "t1.destinationLongitude, " +
                "t1.destinationAddress, " +
                "t1.destinationPostcode, " +
                "t1.fareEstimate, " +
                "t1.vehicleType, " +
                "t1.driverName, " +
                "t1.licence, " +
                "t1.totalFare," +
                "t1.minutesWaiting, " +
                "t1.waitingFare, " +
                "t1.amountTipped, " +
                "t1.rating, " +
                "t1.status" +
                " FROM history t1 " +
                "INNER JOIN location t2 ON " +
                "t1.id_location" +
                " = t2._id" +
                " WHERE " + whereClause, whereArgs);
    }

    /**
     * Replaces the whole table: all voucher rows are deleted and each voucher is then inserted
     * with a new _id. An empty list leaves the table empty, unlike updateLocations, which keeps
     * the old rows for an empty list.
     */
    @Override
    public void insertVouchers(List<? extends Voucher> vouchers) {
        DataBaseHelper.getDB().delete("voucher", null, null);
        for (Voucher v : vouchers) {
            insertVoucher(v);
        }
    }

    @Override
    public ArrayList<Voucher> getVouchers( ) {
        ArrayList<Voucher> result = new ArrayList<Voucher>();
        Cursor cursor = DataBaseHelper.getDB().query("voucher", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Voucher voucher = new Voucher();
                voucher._id = cursor.getLong(cursor.getColumnIndex("_id"));
                voucher.code = cursor.getString(cursor.getColumnIndex("code"));
                voucher.title = cursor.getString(cursor.getColumnIndex("title"));
                voucher.message = cursor.getString(cursor.getColumnIndex("message"));

                String valid_to = cursor.getString(cursor.getColumnIndex("valid_to"));
                voucher.validTo = Long.valueOf(valid_to);

                String valid_from = cursor.getString(cursor.getColumnIndex("valid_from"));
                voucher.validFrom = Long.valueOf(valid_from);

                result.add(voucher);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public long insertVoucher(Voucher voucher) {
        ContentValues values = new ContentValues();
        values.put("code", voucher.code);
        values.put("title", voucher.title);
        values.put("message", voucher.message);
        values.put("valid_to", Long.valueOf(voucher.validTo));
        values.put("valid_from", Long.valueOf(voucher.validFrom));

        voucher._id = DataBaseHelper.getDB().insert("voucher", null, values);
        return voucher._id;
    }

    /**
     * Scans every voucher row and returns false at the first row whose code equals voucher.code
     * with case-sensitive String.equals. Returns true when no row matches or the table is empty.
     * Each row is parsed fully, so the numeric-text rule for valid_to and valid_from in
     * getVouchers applies here too.
     */
    private boolean isVoucherNew(Voucher voucher){
        Cursor cursor = DataBaseHelper.getDB().query("voucher", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Voucher current = new Voucher();
            current._id = cursor.getLong(cursor.getColumnIndex("_id"));
            current.code = cursor.getString(cursor.getColumnIndex("code"));
            current.title = cursor.getString(cursor.getColumnIndex("title"));
            current.message = cursor.getString(cursor.getColumnIndex("message"));

            String valid_to = cursor.getString(cursor.getColumnIndex("valid_to"));
            current.validTo = Long.valueOf(valid_to);

            String valid_from = cursor.getString(cursor.getColumnIndex("valid_from"));
            current.validFrom = Long.valueOf(valid_from);

            if (current.code.equals(voucher.code)) {
                return false;
            }
        }
        return true;
    }

}
