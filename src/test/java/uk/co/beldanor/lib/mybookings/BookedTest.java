package uk.co.beldanor.lib.mybookings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kankan.wheel.widget.WheelView;
import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.server.BookingServer;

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
        return http("GET", "api/booking?reference=" + reference, token(), null);
    }

    /** Where the server says the booking's car is. */
    static JsonObject located(String reference) throws Exception {
        return http("GET", "api/booking/locate_vehicle?reference=" + reference, token(), null);
    }

    /** Cancels the booking on the server as the user's other phone would. */
    static void cancelOnServer(String reference) throws Exception {
        http("DELETE", "api/booking/cancel", token(), "{\"reference\":\"" + reference + "\"}");
    }

    private static String token() throws Exception {
        return http("POST", "api/authenticate", AmberApp.getSettings().getRefreshToken(), null).get("token").getAsString();
    }

    private static JsonObject http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("app-key", BookingServer.APP_KEY);
        http.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
