/*
 * Robolectric tests of paying for a booking with a voucher, run against a test server. Each test
 * signs in a new phone, stores a card, adds voucher codes over the server's HTTP API and opens a
 * booking's card pane, all through helpers inherited from AbstractBookingTest. It then checks the
 * voucher row, the payment flow and the completion screen, and finally which vouchers the server
 * still holds. `voucherOffered` and `bookingWithTheSecondVoucherChosen` build the two starting
 * states, `payByCard` completes a card payment, and `vouchersOnServer` reads the server's
 * remaining vouchers.
 */
package uk.co.beldanor.lib.booking;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying with a digital-gift voucher when booking with a stored card. */
public class VoucherTest extends AbstractBookingTest {

    /**
     * SAVE3 is the only voucher on the account, so it is offered with its title and description
     * and no way to change it. Ticking it blocks cash, and paying by card spends it.
     */
    @Test
    public void payWithAVoucher() throws Exception {
        BookingActivity booking = voucherOffered();
        assertEquals("Weekend saver", text(booking, R.id.text_voucher_title));
        assertEquals("£3.00 off one journey", text(booking, R.id.text_voucher_description));
        assertFalse(booking.findViewById(R.id.changeVoucher).isShown());

        click(booking, R.id.checkboxVoucher);
        // Once the voucher is ticked, the cash option is covered by its disabled view, so only the
        // card can take the payment.
        assertTrue(booking.findViewById(R.id.view_cash_payment_disabled).isShown());
        payByCard(booking);
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertTrue(done.findViewById(R.id.lyVoucher).isShown());
        assertEquals("Weekend saver", text(done, R.id.text_voucher_title));
        // An empty list means the card payment spent the one voucher on the server.
        assertEquals(0, vouchersOnServer().size());
    }

    /**
     * With both codes added and WELCOME5 chosen, paying spends WELCOME5, so SAVE3 is the one code
     * the server still lists.
     */
    @Test
    public void anotherVoucherCanBeChosen() throws Exception {
        BookingActivity booking = bookingWithTheSecondVoucherChosen();
        click(booking, R.id.checkboxVoucher);
        payByCard(booking);
        nextStarted(booking, CompletionActivity.class);
        JsonArray left = vouchersOnServer();
        assertEquals(1, left.size());
        assertEquals("SAVE3", left.get(0).getAsJsonObject().get("code").getAsString());
    }

    /**
     * After the pane is closed, a booking made straight through the API with a different requestId
     * uses WELCOME5. Reopening the pane must then fall back to the first voucher, SAVE3 ("Weekend
     * saver").
     */
    @Test
    public void aChosenVoucherUsedElsewhereGivesWayToTheFirst() throws Exception {
        BookingActivity booking = bookingWithTheSecondVoucherChosen();
        booking.cancelPayment(null);
        wait(500);
        api("POST", "api/booking", "{\"pickupLatitude\":\"51.48\",\"pickupLongitude\":\"-3.18\",\"pickupDescription\":\"Elsewhere\","
                + "\"numberOfPassengers\":\"1\",\"voucher\":\"WELCOME5\",\"bookTime\":\"2000-01-01 00:00:00\",\"requestId\":\"elsewhere\"}");
        openCardPane(booking);
        assertEquals("Weekend saver", text(booking, R.id.text_voucher_title));
    }

    /**
     * SAVE3 is added before WELCOME5. The change link appeared hidden with one voucher, so the
     * helper waits for it to show before opening the chooser.
     */
    private static BookingActivity bookingWithTheSecondVoucherChosen() throws Exception {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        api("POST", "api/vouchers/add", "{\"voucherCode\":\"SAVE3\"}");
        api("POST", "api/vouchers/add", "{\"voucherCode\":\"WELCOME5\"}");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        openCardPane(booking);
        idleUntil("change voucher", () -> booking.findViewById(R.id.changeVoucher).isShown());
        click(booking, R.id.changeVoucher);
        wait(500);
        // The chooser is the latest dialog; its list is found by type anywhere in the dialog's
        // view tree.
        RecyclerView list = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // `performClick` returns true only when a click listener ran. The row at index 1 turns out
        // to be WELCOME5, as the "Welcome offer" title below confirms.
        assertTrue(list.getChildAt(1).findViewById(R.id.rb_voucher).performClick());
        assertEquals("Welcome offer", text(booking, R.id.text_voucher_title));
        return booking;
    }

    /**
     * Stopping the server while the card pane opens makes the voucher list fail to load. The
     * `finally` restarts the server even if the wait times out, so the payment below and later
     * tests still have one.
     */
    @Test
    public void whenTheVouchersCannotBeLoadedTheCardStillPays() throws Exception {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        server.stop();
        try {
            openCardPane(booking);
            idleUntil("error dialog", () -> shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    booking.getString(R.string.get_voucher_list_error)) != null);
        } finally {
            server.start();
        }
        ShadowDialog.getLatestDialog().dismiss();
        // With no voucher list the voucher row stays hidden, and the card payment completes
        // without any voucher.
        assertFalse(booking.findViewById(R.id.voucherRow).isShown());
        payByCard(booking);
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertFalse(done.findViewById(R.id.lyVoucher).isShown());
    }

    @Test
    public void aVoucherTheServerRefusesIsNotUsed() throws Exception {
        BookingActivity booking = voucherOffered();
        click(booking, R.id.checkboxVoucher);
        // The server clock moves 15 days (15 × 24 × 60 = 21600 minutes) after the voucher is
        // ticked, so the server refuses the voucher when the payment is made.
        server.advanceMinutes(15 * 24 * 60);
        payByCard(booking);
        idleUntil("invalid voucher dialog", () -> shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                booking.getString(R.string.invalid_voucher)) != null);
        // The booking is already in the history table when the invalid-voucher dialog appears;
        // accepting the dialog goes on to completion without the voucher.
        assertEquals(1, rows("history"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertFalse(done.findViewById(R.id.lyVoucher).isShown());
    }

    /** A signed-in user with a stored card and the SAVE3 voucher, on a booking's card pane that offers it. */
    private static BookingActivity voucherOffered() throws Exception {
        signIn(newPhone());
        addCard("4111111111111111", "1230");
        api("POST", "api/vouchers/add", "{\"voucherCode\":\"SAVE3\"}");
        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        openCardPane(booking);
        // The title must be both visible and non-empty, so the caller's assertions read the loaded
        // voucher rather than an empty row.
        idleUntil("voucher", () -> booking.findViewById(R.id.text_voucher_title).isShown()
                && !text(booking, R.id.text_voucher_title).isEmpty());
        return booking;
    }

    /** Taps Pay by card and accepts the first-payment notice. */
    private static void payByCard(BookingActivity booking) {
        // Tapping the card row raises a notice dialog, and its OK must accept a click for the
        // payment to go ahead.
        click(booking, R.id.lyCard);
        Dialog firstPay = ShadowDialog.getLatestDialog();
        assertTrue(firstPay.findViewById(R.id.btn_ok).performClick());
    }

    private static JsonArray vouchersOnServer() throws Exception {
        // The server's own record of this account's vouchers for taxi company 1, read back over
        // HTTP.
        return api("GET", "api/vouchers?taxiCompanyId=1", null).getAsJsonArray("vouchers");
    }
}
