/*
 * Robolectric tests, all under the mcc999 qualifier, that book a trip, deliver a trip-complete
 * push for it and drive the tip screen it leads to. tripComplete builds the push, tripEnds starts
 * the screen from the intent the push launched, and shown waits for the driver details so that
 * assertions run against a filled screen. cardPaid must run before tripEnds for a tip to be
 * offered, and server.advanceMinutes(120) must run before sending for the server to accept the
 * feedback. Results are read from the database through AmberDataHelper, from toasts and from the
 * feedback the server stored.
 */
package uk.co.beldanor.lib.pushes;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.TipDriverSuccess;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rate and tip the driver after a trip (tip_driver on). */
@Config(qualifiers = "mcc999")
public class TipDriverTest extends PushTest {

    private static Intent tripComplete(String reference) {
        // Only the "b" field comes from the argument, the booking reference; every other field in
        // the JSON is fixed.
        return new Intent().putExtra("message", "Thank you for travelling with us")
                .putExtra("additional_info", "{\"t\":1,\"b\":\"" + reference + "\",\"d\":\"Dai Jones\",\"l\":\"L123\","
                        + "\"f\":\"9.40\",\"m\":\"0\",\"w\":\"0.00\"}");
    }

    /** The trip-complete push for the last booking; returns the tip screen it opens while the app is in front. */
    private static TipDriverActivity tripEnds() {
        pushNow(tripComplete(lastBooking().reference));
        // started returns the intent the push made the app launch, and start builds the tip screen
        // from it.
        return shown(start(TipDriverActivity.class, started(TipDriverActivity.class)));
    }

    private static TipDriverActivity shown(TipDriverActivity tip) {
        // The journey text is filled asynchronously, so the loop idles until it is non-empty.
        idleUntil("driver details", () -> ((TextView) tip.findViewById(R.id.journeyText)).getText().length() > 0);
        return tip;
    }

    /** Taps the rating bar on its n-th star, as a finger would. */
    private static void touchStars(RatingBar bar, int stars) {
        // Aims at the middle of the n-th star: for a 500 px wide bar with no padding and 5 stars,
        // touching 3 stars gives x = 500 × 2.5 / 5 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point, at half the bar's height, 50 ms apart, so the bar
        // takes them as a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Idling three seconds runs any delayed work the tap posted on the main looper before the
        // test checks the result.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void cardPaid() {
        // Marked as a card trip the way the app's own demo feedback item marks the last booking.
        AmberDataHelper.updateBookingPayment(lastBooking()._id, 0);
    }

    @Test
    public void tripCompletePushOpensTipScreenAndSendsStarsTipAndComment() {
        start(CompletionActivity.class, bookTrip());
        // Without this the tip button is hidden, as the next test shows.
        cardPaid();
        server.advanceMinutes(120);
        TipDriverActivity tip = tripEnds();
        // The driver text is read from the screen after shown has waited for it to fill.
        assertTrue(((TextView) tip.findViewById(R.id.driverText)).getText().toString().startsWith("Gareth Evans"));

        type(tip, R.id.etxt_comment, "Very kind driver");
        click(tip, R.id.tipButton);
        // The idles let the tip choices appear and settle before the next click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(tip, R.id.tip2Button);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(tip, R.id.btn_proceed);

        TipDriverSuccess success = start(TipDriverSuccess.class, started(TipDriverSuccess.class));
        assertEquals(View.VISIBLE, success.findViewById(R.id.pigImage).getVisibility());
        Booking tipped = AmberDataHelper.getBookingFromDataBase(lastBooking()._id);
        // No stars are touched in this test, so 4 is the rating the screen holds on its own; the
        // stored tip is "2" while the server receives "2.00".
        assertEquals("2", tipped.amountTipped);
        assertEquals(4f, tipped.rating, 0);
        assertArrayEquals(new String[]{"4", "2.00", "Very kind driver"}, server.feedbackFor(tipped.reference));
    }

    @Test
    public void tipIsOfferedOnlyForCardTripsRatedAboveTwoStars() {
        start(CompletionActivity.class, bookTrip());
        server.advanceMinutes(120);
        // A trip not marked as card-paid gets no tip button at all.
        assertEquals(View.GONE, tripEnds().findViewById(R.id.tipButton).getVisibility());

        cardPaid();
        // A second trip-complete push for the same booking opens a fresh tip screen.
        TipDriverActivity tip = tripEnds();
        RatingBar stars = tip.findViewById(R.id.rating);
        touchStars(stars, 2);
        // Two stars leave tipping disabled, three enable it, and going back to two disables it
        // again before sending.
        assertFalse(tip.findViewById(R.id.tipButton).isEnabled());
        touchStars(stars, 3);
        assertTrue(tip.findViewById(R.id.tipButton).isEnabled());
        touchStars(stars, 2);
        click(tip, R.id.ly_done);

        TipDriverSuccess success = start(TipDriverSuccess.class, started(TipDriverSuccess.class));
        assertEquals(View.VISIBLE, success.findViewById(R.id.thanksImage).getVisibility());
        // Only the stars are sent: the tip slot is null and the untouched comment goes as an empty
        // string, not null.
        assertArrayEquals(new String[]{"2", null, ""}, server.feedbackFor(lastBooking().reference));
    }

    @Test
    public void unreadTripMessageIsNotifiedWhenAppIsClosedThenShownOnceByTheNextScreen() {
        ActivityController<CompletionActivity> completion =
                Robolectric.buildActivity(CompletionActivity.class, bookTrip()).setup().pause().stop();
        assertEquals(1, AmberDataHelper.getActiveBookingAmount());
        pushNow(tripComplete(lastBooking().reference));
        // The trip-complete push ends the trip, taking the active booking count from 1 to 0.
        assertEquals("trip over", 0, AmberDataHelper.getActiveBookingAmount());

        Intent notified = opens(notified(1));
        long message = notified.getLongExtra("messageId", -1);
        assertEquals(TipDriverActivity.class.getName(), notified.getComponent().getClassName());
        assertFalse(AmberDataHelper.getMessageFromDatabase(message).isRead);
        // Restarting the completion screen starts the tip screen for the same unread message.
        completion.restart();
        Intent shown = nextStarted(completion.get(), TipDriverActivity.class);
        assertEquals(message, shown.getLongExtra("messageId", -1));
        shown(start(TipDriverActivity.class, shown));
        // Showing the tip screen marks the message as read.
        assertTrue(AmberDataHelper.getMessageFromDatabase(message).isRead);

        // The notification's intent, opened after the message was read, finishes the tip screen at
        // once and goes home.
        TipDriverActivity again = start(TipDriverActivity.class, notified);
        assertTrue(again.isFinishing());
        nextStarted(again, HomeActivity.class);
    }

    @Test
    public void skippingStoresNoTipAndSendsNothing() {
        start(CompletionActivity.class, bookTrip());
        cardPaid();
        TipDriverActivity tip = tripEnds();
        click(tip, R.id.anc_button);

        nextStarted(tip, HomeActivity.class);
        // Skipping stores the tip as the string "0", and the server holds no feedback, so
        // feedbackFor gives null rather than an array.
        assertEquals("0", AmberDataHelper.getBookingFromDataBase(lastBooking()._id).amountTipped);
        assertNull(server.feedbackFor(lastBooking().reference));
    }

    @Test
    public void feedbackRefusedOrUnsentIsToldAndTheScreenStays() {
        // Neither cardPaid nor server.advanceMinutes runs here, so the server refuses the feedback
        // and the screen stays open.
        start(CompletionActivity.class, bookTrip());
        TipDriverActivity tip = tripEnds();
        touchStars(tip.findViewById(R.id.rating), 5);
        click(tip, R.id.ly_done);
        idleUntil("refusal", () -> "Feedback opens once the journey is complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tip.isFinishing());

        // With the server stopped, the send fails with the network-unavailable toast, and the
        // screen still stays open.
        stopServer();
        click(tip, R.id.ly_done);
        idleUntil("no internet", () -> tip.getString(R.string.msg_newtwork_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tip.isFinishing());
    }
}
