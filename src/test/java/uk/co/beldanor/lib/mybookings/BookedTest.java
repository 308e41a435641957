package uk.co.beldanor.lib.mybookings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;
import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Booking;

/** What the tests of the booking history, status, map and call screens share: a booking made through the app. */
public abstract class BookedTest extends AppTest {

    static final String QUEEN_STREET = "24 Queen Street, Cardiff, CF10 2BU";
    static final String CASTLE_STREET = "5 Castle Street, Cardiff, CF10 1BS";

    /** Each test gets a server of its own, so the fleet and clock start afresh. */
    @After
    public void stopTheServer() {
        stopServer();
    }

    /** Books a taxi for cash on the booking screen, as soon as possible or a day later; returns what the app stored. */
    static Booking book(String description, double latitude, double longitude, boolean tomorrow) {
        LocationDetails place = new LocationDetails();
        place.description = description;
        place.latitude = latitude;
        place.longitude = longitude;
        // The phone keeps the booking's minute with the seconds of the moment it stores it, so a minute that
        // turns while booking brings the booking a minute nearer: book while the minute is young.
        idleUntil("a fresh minute", () -> System.currentTimeMillis() % 60_000 < 55_000);
        BookingActivity booking = start(BookingActivity.class, new Intent().putExtra(LocationDetails.KEY_LOCATION, place));
        if (tomorrow) {
            WheelView day = booking.findViewById(R.id.day);
            day.setCurrentItem(day.getCurrentItem() + 1, false);
        }
        click(booking, R.id.btn_book);
        nextStarted(booking, CompletionActivity.class);
        return AmberDataHelper.getLastBooking();
    }

    /** Whole minutes from now until the booking's time, as the phone stored it. */
    static long minutesUntil(Booking booking) {
        return (AmberDataHelper.getBookingByReference(booking.reference).bookingTime - System.currentTimeMillis()) / 60000;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The booking as the server holds it, read over its HTTP API with a token of this device. */
    static JsonObject onServer(String reference) throws Exception {
        return api("GET", "api/booking?reference=" + reference, null);
    }

    /** Where the server says the booking's car is. */
    static JsonObject located(String reference) throws Exception {
        return api("GET", "api/booking/locate_vehicle?reference=" + reference, null);
    }

    /** Cancels the booking on the server as the user's other phone would. */
    static void cancelOnServer(String reference) throws Exception {
        api("DELETE", "api/booking/cancel", "{\"reference\":\"" + reference + "\"}");
    }
}
