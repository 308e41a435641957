/*
 * Robolectric tests, under mcc999, that send trip-status pushes built by status for a booked trip
 * and check the stored booking status, notifications, the booking screen and which pushes are
 * dropped. closeApp leaves the completion screen stopped so that pushes arrive as notifications,
 * while a completion screen left in front makes the push start the booking screen instead. stored
 * reads the status back from the database each time, so each assertion sees what handling the push
 * wrote.
 */
package uk.co.beldanor.lib.pushes;

import android.app.Notification;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Trip-status pushes (tip_driver on). */
@Config(qualifiers = "mcc999")
public class TripStatusTest extends PushTest {

    private static Intent status(int type, String reference, String text) {
        return new Intent().putExtra("message", text)
                .putExtra("additional_info", "{\"t\":" + type + ",\"b\":\"" + reference + "\"}");
    }

    private static int stored(Booking booking) {
        // Reads the row again rather than the in-memory Booking, which does not change when a push
        // is handled.
        return AmberDataHelper.getBookingFromDataBase(booking._id).status;
    }

    private static void closeApp(Intent completion) {
        // The controller is not kept, so the stopped screen is never resumed.
        Robolectric.buildActivity(CompletionActivity.class, completion).setup().pause().stop();
    }

    @Test
    public void dispatchedIsNotifiedWhenAppIsClosedAndArrivedShowsOnTheOpenBookingScreen() {
        closeApp(bookTrip());
        Booking booking = lastBooking();

        pushNow(status(2, booking.reference, "Your taxi is on its way"));
        // A type 2 push stores status 1; a type 3 push later stores 2.
        assertEquals(1, stored(booking));
        Notification dispatched = notified(1);
        assertEquals("Your taxi is on its way", dispatched.extras.getString(Notification.EXTRA_TEXT));
        MyBookingActivity screen = start(MyBookingActivity.class, opens(dispatched));
        // The booking screen fills asynchronously, so the test waits until the dispatched text is
        // visible.
        idleUntil("dispatched shown", () -> screen.findViewById(R.id.dispatchedText).getVisibility() == View.VISIBLE);

        pushNow(status(3, booking.reference, "Your taxi has arrived"));
        // The open screen updates itself from the second push without being restarted.
        idleUntil("arrived shown", () -> screen.findViewById(R.id.arrivedText).getVisibility() == View.VISIBLE);
        assertEquals(2, stored(booking));
    }

    @Test
    public void statusPushOpensTheBookingScreenWhileAnotherScreenIsOpen() {
        start(CompletionActivity.class, bookTrip());
        pushNow(status(2, lastBooking().reference, "Your taxi is on its way"));

        Intent opened = started(MyBookingActivity.class);
        // The started intent is flagged as coming from a push and carries the booking with status
        // 1 already set.
        assertTrue(opened.getBooleanExtra("isFromPush", false));
        assertEquals(1, opened.<Booking>getParcelableExtra("booking_item").status);
        // A screen in front gets the booking screen started instead of a notification.
        assertNull(notification(1));
    }

    @Test
    public void referenceWithOneExtraCharacterIsFoundAndStatusNeverMovesBack() {
        closeApp(bookTrip());
        Booking booking = lastBooking();

        // A reference with one character appended still finds the booking and moves it to status
        // 2.
        pushNow(status(3, booking.reference + "A", "Your taxi has arrived"));
        assertEquals(2, stored(booking));
        // A later type 2 push, which would store 1, leaves the status at 2.
        pushNow(status(2, booking.reference, "Your taxi is on its way"));
        assertEquals(2, stored(booking));
    }

    @Test
    public void pushWithoutTextForAnUnknownBookingOrWithUnreadableInfoIsDropped() {
        closeApp(bookTrip());
        Booking booking = lastBooking();

        Intent noText = status(2, booking.reference, "");
        // The first push has no message at all, the second names an unknown booking, and the third
        // has truncated JSON.
        noText.removeExtra("message");
        push(noText);
        push(status(2, "999999", "Your taxi is on its way"));
        push(status(2, booking.reference, "Your taxi is on its way").putExtra("additional_info", "{\"t\":2,"));
        // None of the three writes to message_history, sets an alarm or changes the stored status
        // from 0.
        assertEquals(0, DatabaseUtils.queryNumEntries(DataBaseHelper.getDB(), "message_history"));
        assertTrue(alarms().isEmpty());
        assertEquals(0, stored(booking));
    }
}
