/*
 * Drives the booking screen end to end against the test server. Every test signs in a fresh phone
 * and opens BookingActivity on a pickup, mostly through bookingFrom, then sets it up through its
 * widgets and taps Book. A successful booking is checked in three places: the screen started next,
 * the local history and active_booking tables, and the server's own record fetched through api.
 * Each failing path (refused card, no network, missing house number, required destination, expired
 * card) is checked by what does not happen: no history row, and the booking screen left open and
 * usable.
 */
package uk.co.beldanor.lib.booking;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a taxi for a day and time, with passengers and a note, paid by cash or card. */
public class BookingTest extends AbstractBookingTest {

    /**
     * Books with no card chosen, which the test expects to be stored as cash, with -1 in
     * paymentType.
     */
    @Test
    public void bookATaxiForCash() throws Exception {
        signIn(newPhone());
        // The wheel items set next are expected to read as 09:30 two days from today. Day item 2
        // is two days ahead, hour item 9 is 09 and minute item 6 is 30, as the completion screen
        // and the server record below confirm.
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        ((WheelView) booking.findViewById(R.id.day)).setCurrentItem(2);
        ((WheelView) booking.findViewById(R.id.hour)).setCurrentItem(9);
        ((WheelView) booking.findViewById(R.id.mins)).setCurrentItem(6);
        // Two passengers are stored as 2 in history but shown on the completion screen as the 1-4
        // band.
        passengers(booking, 2);
        // The note pane is opened, filled and closed with Done. The button label turning to Note
        // saved shows the note was kept before booking.
        click(booking, R.id.btn_note);
        type(booking, R.id.etxt_notes, "Blue door");
        click(booking, R.id.ly_done);
        assertEquals("Note saved", text(booking, R.id.textButtonNote));

        click(booking, R.id.btn_book);
        // nextStarted yields only the Intent the booking screen fired, so start builds the
        // CompletionActivity from it and its views can then be read.
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        // The day is formatted in Locale.UK as dd/MM/yyyy, the form both the completion screen and
        // the server use. The screen puts the time before the date, and the server puts the date
        // first.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(inTwoDays.getTime());
        assertEquals("12 Cathedral Road, Cardiff", text(done, R.id.txt_address));
        assertEquals("CF11 9LJ", text(done, R.id.txt_post_code));
        assertEquals("09:30 " + day, text(done, R.id.txt_booking_time));
        assertEquals("1-4 passengers", text(done, R.id.txt_passengers));

        // history() leaves the cursor on the first stored row, and try-with-resources closes it
        // even when an assertion fails.
        try (Cursor history = history()) {
            assertEquals(2, history.getInt(history.getColumnIndex("numberOfPassengers")));
            assertEquals(-1, history.getInt(history.getColumnIndex("paymentType")));
            // The server's copy is looked up by the reference the app stored, so a booking kept
            // only on the device fails here. The server joins the address and postcode into one
            // pickup string.
            JsonObject onServer = api("GET", "api/booking?reference=" + history.getString(history.getColumnIndex("reference")), null);
            assertEquals(day + " 09:30", onServer.get("bookTime").getAsString());
            assertEquals("12 Cathedral Road, Cardiff CF11 9LJ", onServer.get("pickup").getAsString());
        }
        // A successful booking is also expected to leave exactly one row in active_booking.
        assertEquals(1, rows("active_booking"));
    }

    @Test
    public void payWithAStoredCard() {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        // Opening the card pane shows the stored card masked to its last four digits.
        openCardPane(booking);
        assertEquals("**** 1111", text(booking, R.id.numberCard));
        // The first card payment raises a dialog stating the service charge. Pressing its OK
        // button is the step after which the completion screen is expected.
        click(booking, R.id.lyCard);
        Dialog firstPay = ShadowDialog.getLatestDialog();
        assertEquals("+ 50p service charge", ((TextView) firstPay.findViewById(R.id.exampleFareText)).getText().toString());
        assertTrue(firstPay.findViewById(R.id.btn_ok).performClick());

        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertEquals("Paid by Personal Card", text(done, R.id.nameCard));
        assertEquals("**** 1111", text(done, R.id.numberCard));
        // Both cursors close with the block. The history row must point at the card's local _id,
        // and the card must now carry a lastUsedAt value.
        try (Cursor history = history(); Cursor card = DataBaseHelper.getDB().query("cards", null, null, null, null, null, null)) {
            assertTrue(card.moveToFirst());
            assertEquals(card.getLong(card.getColumnIndex("_id")), history.getLong(history.getColumnIndex("cardId")));
            assertNotNull(card.getString(card.getColumnIndex("lastUsedAt")));
        }
    }

    @Test
    public void aPartyOfSixPayingByCardIsAskedToConfirm() {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        passengers(booking, 6);
        openCardPane(booking);
        click(booking, R.id.lyCard);
        // With six passengers and a card, a dialog with a yes button comes first and the OK dialog
        // follows it. Both must be pressed in that order before the completion screen is expected.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        // Six is shown as an exact count rather than as a band.
        assertEquals("6 passengers", text(done, R.id.txt_passengers));
    }

    @Test
    public void anEarlierTimeSnapsForward() throws Exception {
        // The wheels' earliest time of a day is 00:01, so just after midnight no time today is earlier than now.
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0 && Calendar.getInstance().get(Calendar.MINUTE) < 2) {
            Thread.sleep(1000);
        }
        signIn(newPhone());
        BookingActivity booking = bookingFrom(WINDSOR_ROAD);
        // shown holds the wheel items as the screen opened them, which are the positions the
        // wheels are expected to return to.
        WheelView day = booking.findViewById(R.id.day), hour = booking.findViewById(R.id.hour), mins = booking.findViewById(R.id.mins);
        int[] shown = {day.getCurrentItem(), hour.getCurrentItem(), mins.getCurrentItem()};
        // Hour and minute are zeroed while day item 1 is selected, so only the last step, moving
        // back to day item 0, lands on a time already past. The assertion expects all three wheels
        // to be back at their opening items.
        day.setCurrentItem(1);
        hour.setCurrentItem(0);
        mins.setCurrentItem(0);
        day.setCurrentItem(0);
        assertEquals(shown[0] + " " + shown[1] + " " + shown[2], day.getCurrentItem() + " " + hour.getCurrentItem() + " " + mins.getCurrentItem());

        // The next slot is sooner than the nearest car can come: the taxi is booked for when it can.
        int wait = api("GET", "api/zone?taxiCompanyId=1&latitude=" + WINDSOR_ROAD[1] + "&longitude=" + WINDSOR_ROAD[2], null)
                .get("waitTime").getAsInt();
        // Confirms from the live zone that the wait is over 5 minutes before the test relies on
        // it.
        assertTrue(wait > 5);
        long now = System.currentTimeMillis();
        click(booking, R.id.btn_book);
        nextStarted(booking, CompletionActivity.class);
        try (Cursor history = history()) {
            // Integer division by 60000 truncates to whole minutes, so a booking 9 min 40 s ahead
            // counts as 9. The one-minute tolerance absorbs that truncation and the time between
            // reading now and booking.
            long minutesAhead = (history.getLong(history.getColumnIndex("bookingTime")) - now) / 60000;
            assertTrue("booked " + minutesAhead + " minutes ahead", Math.abs(minutesAhead - wait) <= 1);
        }
    }

    @Test
    public void aRefusedBookingShowsTheServersReasonAndStoresNothing() throws Exception {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        try (Cursor card = DataBaseHelper.getDB().query("cards", null, null, null, null, null, null)) {
            assertTrue(card.moveToFirst());
            // The card is deleted on the server but left in the local cards table, so the app
            // still offers it while the server refuses it.
            api("DELETE", "api/cards/" + card.getString(card.getColumnIndex("cardId")), null);
        }
        // With both settings false, the test expects the card tap to go straight to the booking
        // request, with no dialog before ErrorActivity starts.
        AmberApp.getSettings().setCardFirstPay(false);
        AmberApp.getSettings().setCardServiceChargeUpdated(false);
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        openCardPane(booking);
        click(booking, R.id.lyCard);
        Intent error = nextStarted(booking, ErrorActivity.class);
        // The error screen carries the server's text, nothing is stored, and the card row is
        // enabled again for another try.
        assertEquals("The payment card is not registered", error.getStringExtra("message"));
        assertEquals(0, rows("history"));
        assertTrue(booking.findViewById(R.id.lyCard).isEnabled());
    }

    @Test
    public void offlineTheBookingShowsTheNetworkMessage() throws Exception {
        signIn(newPhone());
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        // The test server is stopped after the screen has opened. finally restarts it, so later
        // tests still reach it even if an assertion here fails.
        server.stop();
        try {
            click(booking, R.id.btn_book);
            String offline = booking.getString(R.string.msg_newtwork_unavailable);
            // The message appears asynchronously, so the test idles until some shown view carries
            // that string instead of checking only once.
            idleUntil("network message", () -> shownText(booking.getWindow().getDecorView(), offline) != null);
            assertEquals(0, rows("history"));
            assertTrue(booking.findViewById(R.id.btn_book).isEnabled());
        } finally {
            server.start();
        }
    }

    @Test
    public void aPickupWithoutItsHouseNumberIsNotBooked() {
        signIn(newPhone());
        // A pickup built by hand, with houseRequired set and no house number, is passed to
        // BookingActivity under the same extra key other screens use.
        LocationDetails pickup = new LocationDetails();
        pickup.description = "Windsor Road, Penarth, CF64 1JF";
        pickup.latitude = 51.4385;
        pickup.longitude = -3.1760;
        pickup.houseRequired = true;
        BookingActivity booking = start(BookingActivity.class, new Intent().putExtra(LocationDetails.KEY_LOCATION, pickup));
        View houseRow = booking.findViewById(R.id.rl_house_no);
        assertTrue(houseRow.isShown());
        assertTrue(booking.findViewById(R.id.img_arrow).isShown());

        click(booking, R.id.btn_book);
        // Booking without a number sets the red background drawable on the house row instead of
        // booking.
        assertEquals(R.drawable.bg_etxt_amber_red, shadowOf(houseRow.getBackground()).getCreatedFromResId());
        // After a pause the screen must still be open and history must still be empty, so the
        // refusal was not merely late.
        wait(1000);
        assertFalse(booking.isFinishing());
        assertEquals(0, rows("history"));

        // With a number typed, the same tap books. The number is put in front of the address with
        // a comma, and the postcode is no longer part of the address line.
        type(booking, R.id.etxt_house_no, "4");
        click(booking, R.id.btn_book);
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertEquals("4, Windsor Road, Penarth", text(done, R.id.txt_address));
    }

    @Test
    public void aRequiredDestinationMustBeGivenBeforeBooking() {
        // The server flag outlasts this test, so finally turns it off again.
        server.setDestinationRequired(true);
        try {
            signIn(newPhone());
            // SplashActivity is started to load the app config. The test idles until the settings
            // report the destination as required, and only then opens the booking screen.
            start(SplashActivity.class, new Intent());
            idleUntil("app config", () -> AmberApp.getSettings().getAppConfig().isDestinationRequired());
            BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
            // A required destination swaps the fare estimate button for the destination field.
            assertTrue(booking.findViewById(R.id.llDestination).isShown());
            assertFalse(booking.findViewById(R.id.fareEstimateButton).isShown());

            // Booking without a destination shows the popup and stores nothing.
            click(booking, R.id.btn_book);
            assertNotNull(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    booking.getString(R.string.booking_destination_required_popup_title)));
            wait(1000);
            assertEquals(0, rows("history"));

            type(booking, R.id.destinationEditText, "airport");
            // Pressing enter in the field hands the typed text to DestinationActivity as its query
            // extra.
            enter(booking.findViewById(R.id.destinationEditText));
            assertEquals("airport", nextStarted(booking, DestinationActivity.class).getStringExtra("query"));
        } finally {
            server.setDestinationRequired(false);
        }
    }

    @Test
    public void anExpiredCardDoesNotPay() {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        // The test expects this stored expiry date to make the pane show EXPIRED and the
        // voucher-unavailable row.
        AmberApp.getSettings().setCardExpirationDate("Wed, 01 Jan 2031 10:00:00 GMT");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        openCardPane(booking);
        assertEquals("EXPIRED", text(booking, R.id.numberCard));
        assertTrue(booking.findViewById(R.id.ly_voucher_unavailable).isShown());
        // The latest dialog is captured before the tap. Finding the same object afterwards proves
        // the tap opened no payment dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(booking, R.id.lyCard);
        wait(1000);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(0, rows("history"));
    }

    /** The stored booking, the cursor on its row. */
    private static Cursor history() {
        // Opens the whole history table and moves to its first row, failing the test if the table
        // is empty. The caller owns the cursor and must close it.
        Cursor history = DataBaseHelper.getDB().query("history", null, null, null, null, null, null);
        assertTrue(history.moveToFirst());
        return history;
    }
}
