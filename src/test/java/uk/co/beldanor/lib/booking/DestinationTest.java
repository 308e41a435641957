/*
 * Exercises the destination screen reached from a booking. Tests open DestinationActivity from the
 * fare estimate button and pick a place by search or from saved places. They hand its result back
 * to BookingActivity by hand through Robolectric's shadows, then check the destination and quote
 * shown there. quoted asks the server for the same quote, so the expected fare is never written
 * into a test. toTheAirport runs openDestinations, choose and returnTo in the order one booking
 * screen needs.
 */
package uk.co.beldanor.lib.booking;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a destination and getting a fare quote for it. */
public class DestinationTest extends AbstractBookingTest {

    /**
     * Latitude then longitude of the airport, sent as the destination coordinates in quoted.
     * Unlike the place arrays, it has no text at index 0.
     */
    private static final double[] AIRPORT = {51.3967, -3.3433};

    @Test
    public void chooseADestinationAndGetAQuote() throws Exception {
        BookingActivity booking = toTheAirport();
        assertEquals("Cardiff Airport, Rhoose", text(booking, R.id.txt_destination));
        assertEquals("Barry, CF62 3BD", text(booking, R.id.txt_post_code_dest));
        // The passenger count is left untouched, so the shown fare is expected to match the
        // server's quote for 4 passengers, as a min-max range marked as an estimate.
        assertEquals(quoted(CATHEDRAL_ROAD, 4), text(booking, R.id.txt_fare));
        assertEquals(booking.getString(R.string.booking_quote_type_estimate), text(booking, R.id.txt_fare_est));
        click(booking, R.id.fareInfoButton);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(quoted(CATHEDRAL_ROAD, 4), ((TextView) info.findViewById(R.id.exampleFare)).getText().toString());
    }

    @Test
    public void changingThePassengersQuotesAgain() throws Exception {
        BookingActivity booking = toTheAirport();
        passengers(booking, 6);
        String six = quoted(CATHEDRAL_ROAD, 6);
        // The new quote arrives asynchronously, so the test idles until the fare equals the
        // server's six-passenger quote.
        idleUntil("quote for six", () -> six.equals(text(booking, R.id.txt_fare)));
        assertEquals("6", text(booking, R.id.numPassengers));
    }

    @Test
    public void savedPlacesOtherThanThePickupAreOfferedNearestFirst() throws Exception {
        signIn(newPhone());
        // Windsor Road is saved once and Mermaid Quay twice, so the order below shows that
        // distance from the Penarth position outranks use count. Cathedral Road, the pickup, does
        // not appear.
        saved(WINDSOR_ROAD);
        saved(MERMAID_QUAY);
        saved(MERMAID_QUAY);
        fixAt(PENARTH);
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        DestinationActivity destination = openDestinations(booking);
        assertEquals("4 Windsor Road, Penarth | 1 Mermaid Quay, Cardiff", titles(destination.getListView()));
        tap(destination.getListView(), "4 Windsor Road, Penarth");
        returnTo(booking, destination);
        assertEquals("4 Windsor Road, Penarth", text(booking, R.id.txt_destination));
        // A saved place chosen as destination gets a fixed quote rather than an estimate.
        assertEquals(booking.getString(R.string.booking_quote_type_fixed), text(booking, R.id.txt_fare_est));
    }

    @Test
    public void aFailedSearchShowsTheNoLocationError() {
        signIn(newPhone());
        DestinationActivity destination = openDestinations(bookingFrom(CATHEDRAL_ROAD));
        // Pressing enter with an empty search field is expected to open ErrorActivity with the
        // no-location text.
        enter(destination.findViewById(R.id.etxt_searchField));
        Intent error = nextStarted(destination, ErrorActivity.class);
        assertEquals(destination.getString(R.string.lb_no_location), error.getStringExtra("message"));
    }

    /** A signed-in user's booking from Cathedral Road with the airport chosen as destination on its screen. */
    private static BookingActivity toTheAirport() {
        signIn(newPhone());
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        DestinationActivity destination = openDestinations(booking);
        choose(destination, "airport", "Cardiff Airport, Rhoose");
        returnTo(booking, destination);
        return booking;
    }

    /**
     * The pause lets the tap's work settle before the started Intent is read, and the
     * DestinationActivity is then built from that Intent.
     */
    private static DestinationActivity openDestinations(BookingActivity booking) {
        click(booking, R.id.fareEstimateButton);
        wait(1000);
        return start(DestinationActivity.class, nextStarted(booking, DestinationActivity.class));
    }

    /** Waits for the quote and hands the destination screen's result back to the booking screen. */
    private static void returnTo(BookingActivity booking, DestinationActivity destination) {
        // Waits until the destination screen has set a result, then checks that it is finishing.
        // Robolectric does not carry results between activities, so the result is fed to the
        // booking screen's receiveResult, with the destination's own Intent as the request it
        // answers.
        idleUntil("quote", () -> shadowOf(destination).getResultIntent() != null);
        wait(1000);
        assertTrue(destination.isFinishing());
        shadowOf(booking).receiveResult(destination.getIntent(), shadowOf(destination).getResultCode(), shadowOf(destination).getResultIntent());
    }

    /** The fare the server quotes to the airport for so many passengers, as the app shows it. */
    private static String quoted(Object[] from, int passengers) throws Exception {
        // from is a place array with latitude at index 1 and longitude at index 2. Only the first
        // entry of prices is used.
        JsonObject price = api("GET", "api/quote?taxiCompanyId=1&pickupLatitude=" + from[1] + "&pickupLongitude=" + from[2]
                + "&destLatitude=" + AIRPORT[0] + "&destLongitude=" + AIRPORT[1] + "&numberOfPassengers=" + passengers, null)
                .getAsJsonArray("prices").get(0).getAsJsonObject();
        // Formats the quote as the app does: a minimumPrice of 12.50 and a maximumPrice of 15.00
        // give £12.50 - £15.00. The amounts are copied as the server sent them.
        return "£" + price.get("minimumPrice").getAsString() + " - £" + price.get("maximumPrice").getAsString();
    }
}
