/*
 * Tests the booking details screen against the test server: its status views as a booking moves
 * from waiting to dispatched, arrived and completed; cancelling through a confirmation Dialog
 * screen whose result is handed back; and a booking cancelled on the server first. Each test signs
 * in with a new phone, books, and starts screens through Robolectric. It advances the server clock
 * and the main looper, then waits with idleUntil for a view to show. Finally it checks the screen
 * against the server's JSON for the booking and against the local database through
 * AmberDataHelper.
 */
package uk.co.beldanor.lib.mybookings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.patterns.Dialog;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBookingTest extends BookedTest {

    /**
     * Package-visible so TrackMyCarTest can book the same address.
     */
    static final String AIRPORT = "Cardiff Airport, Rhoose, Barry, CF62 3BD";

    @Test
    public void theDetailsScreenFollowsTheBookingFromWaitingToCompletedWithItsFare() throws Exception {
        signIn(newPhone());
        Booking booking = book(AIRPORT, 51.3967, -3.3433, true);
        BookingsListActivity list = start(BookingsListActivity.class, null);
        // Tapping the first row should start the details screen; starting it from the intent the
        // list sent means the booking reaches it as the list passed it.
        list.getListView().performItemClick(null, 0, list.getListView().getItemIdAtPosition(0));
        MyBookingActivity details = start(MyBookingActivity.class, nextStarted(list, MyBookingActivity.class));
        idleUntil("waiting", () -> shown(details, R.id.waitingText));

        // Moves the server clock to ten minutes before the booking's time, then idles the main
        // looper 30 seconds so work the screen posted for later can run.
        server.advanceMinutes(minutesUntil(booking) - 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil("dispatched", () -> shown(details, R.id.dispatchedText));
        JsonObject onServer = onServer(booking.reference);
        assertEquals(onServer.get("driverName").getAsString(), text(details, R.id.driverText));
        assertEquals(onServer.get("vehicleRegistration").getAsString(), text(details, R.id.regText));
        assertEquals(onServer.get("vehicleDescription").getAsString(), text(details, R.id.vehicleText));
        // The stored status values asserted here and below (1, 2, 50, 99) are what the database
        // holds at each stage the screen shows.
        assertEquals(1, AmberDataHelper.getBookingByReference(booking.reference).status);

        AmberApp.bus.post("arrived"); // as the push service does when the driver says so
        idleUntil("arrived", () -> shown(details, R.id.arrivedText));
        assertEquals(2, AmberDataHelper.getBookingByReference(booking.reference).status);

        server.advanceMinutes(60);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil("completed", () -> shown(details, R.id.completeText));
        // The fare is expected as a pound sign in front of the server's totalPrice string
        // unchanged, so a price of "12.5" must read "£12.5".
        assertEquals("\u00a3" + onServer(booking.reference).get("totalPrice").getAsString(), text(details, R.id.fareText));
        assertEquals(50, AmberDataHelper.getBookingByReference(booking.reference).status);
        // Once completed, the booking no longer counts as active.
        assertEquals(0, AmberDataHelper.getActiveBookingAmount());
    }

    @Test
    public void cancelAsksFirstThenCancelsOnTheServerAndTheBookingIsListedAfterActiveOnes() throws Exception {
        signIn(newPhone());
        // A second, earlier booking lets the list order be checked once this one is cancelled.
        book(CASTLE_STREET, 51.4808, -3.1820, false);
        Booking booking = book(QUEEN_STREET, 51.4820, -3.1738, true);
        MyBookingActivity details = start(MyBookingActivity.class, new Intent().putExtra("booking_item", booking));
        idleUntil("details", () -> shown(details, R.id.btn_cancel));

        // Answering the question with its Cancel button must leave the booking untouched on the
        // server.
        answer(details, R.id.btn_cancel);
        assertEquals("NEW", onServer(booking.reference).get("status").getAsString());

        // Confirming with OK must cancel on the server, show the cancelled stamp and store status
        // 99.
        answer(details, R.id.btn_ok);
        idleUntil("cancelled stamp", () -> shown(details, R.id.img_stamp_cancel));
        assertEquals("CUSTOMER_CANCELLED", onServer(booking.reference).get("status").getAsString());
        assertEquals(99, AmberDataHelper.getBookingByReference(booking.reference).status);

        BookingsListActivity list = start(BookingsListActivity.class, null);
        // The cancelled booking, though booked last, is listed after the still-active one.
        assertEquals("5 Castle Street, Cardiff", title(list, 0));
        assertEquals("24 Queen Street, Cardiff", title(list, 1));
    }

    @Test
    public void aBookingCancelledElsewhereCannotBeCancelledAgainAndShowsAsCancelled() throws Exception {
        signIn(newPhone());
        Booking booking = book(QUEEN_STREET, 51.4820, -3.1738, false);
        MyBookingActivity details = start(MyBookingActivity.class, new Intent().putExtra("booking_item", booking));
        idleUntil("dispatched", () -> shown(details, R.id.dispatchedText));

        // The booking is cancelled on the server before the screen tries. The attempt must then
        // open the error screen with a generic message and leave the cancel button enabled.
        cancelOnServer(booking.reference);
        answer(details, R.id.btn_ok);
        assertEquals("Something went wrong.", nextStarted(details, ErrorActivity.class).getStringExtra("message"));
        assertTrue(details.findViewById(R.id.btn_cancel).isEnabled());

        // A later refresh must then pick up the server's cancellation and show the stamp, leaving
        // no active booking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil("cancelled stamp", () -> shown(details, R.id.img_stamp_cancel));
        assertEquals(99, AmberDataHelper.getBookingByReference(booking.reference).status);
        assertEquals(0, AmberDataHelper.getActiveBookingAmount());
    }

    /** Taps Cancel on the details screen and answers the question it asks with the given button. */
    private static void answer(MyBookingActivity details, int button) {
        // Dialog runs as an activity of its own. The test starts it from the intent the details
        // screen sent and clicks the given button. It then hands the Dialog's result code and
        // intent back to the details screen, as the system would, and idles so work posted in
        // response runs.
        click(details, R.id.btn_cancel);
        Intent question = nextStarted(details, Dialog.class);
        Dialog dialog = start(Dialog.class, question);
        click(dialog, button);
        shadowOf(details).receiveResult(question, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static String title(BookingsListActivity list, int position) {
        // populateItems lays out the list's rows so getChildAt can return them.
        shadowOf(list.getListView()).populateItems();
        return text(list.getListView().getChildAt(position), R.id.txt_title);
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so a view inside a hidden
     * container counts as not shown.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
