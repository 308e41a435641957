/*
 * Robolectric tests of deleting bookings from My bookings. Bookings are made through the booking
 * screen by `book` and read back from the `ListView`. Deletion goes through the long-press action
 * bar and its dialogs, and each booking's status is then checked on the server. A future booking
 * is cancelled on the server, a live or past one is only removed from the phone, and a declined,
 * offline or refused cancel keeps it. `clockRunsUntilLive` moves the phone's stored times back and
 * the server clock forward by the same amount.
 */
package uk.co.beldanor.lib.mybookings;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BookingsListTest extends BookedTest {

    /**
     * Tomorrow's Castle Street booking is listed above today's. Deleting today's asks "Cancel
     * booking"; accepting it cancels that booking on the server and leaves tomorrow's as NEW.
     */
    @Test
    public void myBookingsListsNewestFirstAndDeletingAFutureBookingCancelsItOnTheServer() throws Exception {
        signIn(newPhone());
        Booking today = book(QUEEN_STREET, 51.4820, -3.1738, false);
        Booking tomorrow = book(CASTLE_STREET, 51.4808, -3.1820, true);
        HomeActivity home = start(HomeActivity.class, null);
        openFromDrawer(home, R.string.my_bookings);
        BookingsListActivity list = start(BookingsListActivity.class, nextStarted(home, BookingsListActivity.class));
        assertEquals("5 Castle Street, Cardiff", row(list, 0));
        assertEquals("24 Queen Street, Cardiff", row(list, 1));

        delete(list, "24 Queen Street, Cardiff");
        assertEquals("Cancel booking", title(dialog()));
        ok();
        idleUntil("cancelled", () -> "Booking cancelled".equals(title(dialog())));
        assertEquals("CUSTOMER_CANCELLED", onServer(today.reference).get("status").getAsString());
        assertEquals(1, list.getListView().getCount());
        assertEquals("NEW", onServer(tomorrow.reference).get("status").getAsString());
    }

    /**
     * At the booking time the server reports ARRIVED, and the delete is answered with "Cannot
     * cancel". Twenty minutes past its time, the other booking is removed from the phone only.
     */
    @Test
    public void aBookingLiveNowOrPastIsOnlyRemovedFromThePhoneAndNothingIsSent() throws Exception {
        signIn(newPhone());
        Booking live = book(QUEEN_STREET, 51.4820, -3.1738, false);
        Booking past = book(CASTLE_STREET, 51.4808, -3.1820, false);
        clockRunsUntilLive(live, 0);
        BookingsListActivity list = start(BookingsListActivity.class, null);

        delete(list, "24 Queen Street, Cardiff");
        assertEquals("Cannot cancel", title(dialog()));
        ok();
        assertEquals(1, list.getListView().getCount());
        assertEquals("ARRIVED", onServer(live.reference).get("status").getAsString());

        clockRunsUntilLive(past, 20);
        delete(list, "5 Castle Street, Cardiff");
        assertEquals("The booking has been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getListView().getCount());
        assertEquals(0, AmberDataHelper.getActiveBookingAmount());
    }

    /**
     * Declining leaves the server status NEW. Offline, a network toast appears and the lock view
     * is cleared again.
     */
    @Test
    public void aCancelDeclinedOfflineOrRefusedKeepsTheBooking() throws Exception {
        signIn(newPhone());
        Booking booking = book(QUEEN_STREET, 51.4820, -3.1738, true);
        BookingsListActivity list = start(BookingsListActivity.class, null);

        delete(list, "24 Queen Street, Cardiff");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NEW", onServer(booking.reference).get("status").getAsString());

        server.stop();
        delete(list, "24 Queen Street, Cardiff");
        ok();
        idleUntil("offline toast", () -> "No network connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.findViewById(R.id.view_lock).getVisibility());
        server.start();

        // Only the server clock moves past the booking time, so the phone still offers the cancel
        // and the server refuses it. `ErrorActivity` opens and the row stays.
        server.advanceMinutes(minutesUntil(booking) + 60);
        BookingsListActivity again = start(BookingsListActivity.class, null);
        delete(again, "24 Queen Street, Cardiff");
        ok();
        Intent error = nextStarted(again, ErrorActivity.class);
        assertEquals("Something went wrong.", error.getStringExtra("message"));
        assertEquals(1, again.getListView().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.view_lock).getVisibility());
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void inTipModeABookingPastStatusArrivedIsOnlyRemovedFromThePhone() throws Exception {
        signIn(newPhone());
        Booking booking = book(QUEEN_STREET, 51.4820, -3.1738, true);
        server.advanceMinutes(minutesUntil(booking) + 60);
        start(MyBookingActivity.class, new Intent().putExtra("booking_item", booking));
        idleUntil("completed", () -> AmberDataHelper.getBookingByReference(booking.reference).status == 50);
        BookingsListActivity list = start(BookingsListActivity.class, null);

        delete(list, "24 Queen Street, Cardiff");
        assertEquals("The booking has been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getListView().getCount());
    }

    /**
     * The phone's clock runs on until the booking's time is less than a minute more than the given minutes past
     * (the stored booking times move back instead), and the server's clock runs on with it.
     */
    private static void clockRunsUntilLive(Booking booking, long minutes) {
        // For a booking 3.5 minutes away with `minutes` 0, `minutesUntil` truncates to 3, so the
        // run is 4 and the booking ends 0.5 minutes past. With 20 the run is 24, ending 20.5
        // minutes past.
        long run = minutesUntil(booking) + 1 + minutes;
        // Both tables hold the booking's time, so both are moved back by the same number of
        // milliseconds to keep the screens consistent.
        for (String table : new String[]{"history", "active_booking"}) {
            DataBaseHelper.getDB().execSQL("UPDATE " + table + " SET bookingTime = bookingTime - ?", new Object[]{run * 60000});
        }
        server.advanceMinutes(run);
    }

    private static String row(BookingsListActivity list, int position) {
        ListView view = list.getListView();
        // `populateItems` lays out the list's rows so that `getChildAt` can return them.
        shadowOf(view).populateItems();
        return ((TextView) view.getChildAt(position).findViewById(R.id.txt_title)).getText().toString();
    }

    /** Long-presses the row, taps Delete in the action bar and confirms deleting. */
    private static void delete(BookingsListActivity list, String title) {
        // Scans rows from the top until the title matches, then calls the long-click listener
        // directly. It taps the action bar's Delete item and accepts only the first prompt; any
        // dialog after that is left to the caller.
        ListView view = list.getListView();
        int position = 0;
        while (!title.equals(row(list, position))) position++;
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(position), position, view.getItemIdAtPosition(position));
        idle();
        View delete = find(list.getWindow().getDecorView(), "Delete");
        delete.performClick();
        idle();
        ok();
    }

    private static void ok() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree in child order for the action menu item with exactly
     * this title; returns null when none matches.
     */
    private static View find(View view, String title) {
        if (view instanceof ActionMenuItemView && title.equals(String.valueOf(((ActionMenuItemView) view).getItemData().getTitle()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
