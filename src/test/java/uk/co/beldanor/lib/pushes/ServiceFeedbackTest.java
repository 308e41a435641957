/*
 * Robolectric tests that book a trip through the completion screen, then check the feedback
 * reminder alarm, its notification, and the feedback screen reached from it, from the drawer and
 * from the completion screen. Each test drives the app through PushTest's helpers such as
 * bookTrip, fireAlarm and server, and reads results back from notifications, toasts, started
 * intents and the feedback the server stored. The last test runs under the mcc999 qualifier, the
 * one the tip-mode test classes use, and checks that the reminder alarm and the drawer item are
 * then absent.
 */
package uk.co.beldanor.lib.pushes;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.LeaveFeedbackActivity;
import uk.co.beldanor.lib.activities.MessageHistoryListActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.view.drawer.DrawerMenuItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "rate our service" reminder and leaving feedback (tip_driver off). */
public class ServiceFeedbackTest extends PushTest {

    /**
     * 10 × 60 × 1000 = 600,000 milliseconds, added to a booking's time to get the moment its
     * reminder is due.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    /** Where the drawer of this screen lists the item, or -1. */
    @SuppressWarnings("unchecked")
    private static int drawerPosition(Activity screen, int item) {
        // The drawer adapter is an ArrayAdapter of DrawerMenuItem, which is why the cast from
        // getAdapter's ListAdapter is unchecked.
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // getPosition finds the item through equals, so the probe built here matches a listed item
        // only as far as DrawerMenuItem's equals compares the string id it carries.
        return ((ArrayAdapter<DrawerMenuItem>) drawer.getAdapter()).getPosition(new DrawerMenuItem(screen, item, 0));
    }

    @Test
    public void reminderTenMinutesAfterBookingTimeOpensFeedbackWhichIsSent() {
        start(CompletionActivity.class, bookTrip());
        Booking booking = lastBooking();
        // With a booking at time T, due is T + 600,000, and both fireAlarm arguments get that same
        // moment.
        long due = booking.bookingTime + TEN_MINUTES;
        fireAlarm(due, due);

        Notification reminder = notified(1);
        assertEquals("How would you rate our service?", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("veezu_channel_01", reminder.getChannelId());
        // Without moving the server's clock on by two hours, the server refuses the feedback with
        // "Feedback opens once the journey is complete", as the third test shows.
        server.advanceMinutes(120);
        LeaveFeedbackActivity feedback = start(LeaveFeedbackActivity.class, opens(reminder));
        ((RatingBar) feedback.findViewById(R.id.rating)).setRating(4);
        type(feedback, R.id.etxt_comment, "Quick and friendly");
        click(feedback, R.id.btn_send);

        nextStarted(feedback, HomeActivity.class);
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        // The three slots are the stars, the tip and the comment; the tip is null here because
        // this screen sends none, while TipDriverTest expects "2.00" there.
        assertArrayEquals(new String[]{"4", null, "Quick and friendly"}, server.feedbackFor(booking.reference));
    }

    @Test
    public void feedbackOpensFromTheDrawerAndFromTheCompletionScreen() {
        CompletionActivity completion = start(CompletionActivity.class, bookTrip());
        // Called directly with a null view, so the handler must not need the clicked view.
        completion.onFeedBackClicked(null);
        nextStarted(completion, LeaveFeedbackActivity.class);

        MessageHistoryListActivity history = start(MessageHistoryListActivity.class, new Intent());
        ListView drawer = history.findViewById(R.id.left_drawer);
        int position = drawerPosition(history, R.string.leave_feedback);
        // The position is passed as both the position and the row id of the click.
        drawer.performItemClick(null, position, position);
        nextStarted(history, LeaveFeedbackActivity.class);
    }

    @Test
    public void feedbackNeedsABookingAndStarsAndShowsTheServersRefusal() {
        // A newly signed-in phone has no booking yet, so the feedback screen shows the no-booking
        // toast and goes back home.
        signIn(newPhone());
        LeaveFeedbackActivity none = start(LeaveFeedbackActivity.class, new Intent());
        assertEquals(none.getString(R.string.feedback_no_booking), ShadowToast.getTextOfLatestToast());
        nextStarted(none, HomeActivity.class);

        start(CompletionActivity.class, bookTrip());
        LeaveFeedbackActivity feedback = start(LeaveFeedbackActivity.class, new Intent());
        // Sending stays disabled until a star rating is set.
        assertFalse(feedback.findViewById(R.id.btn_send).isEnabled());
        ((RatingBar) feedback.findViewById(R.id.rating)).setRating(5);
        click(feedback, R.id.btn_send);
        // The reply arrives asynchronously, so the test waits for the refusal toast; the server
        // clock was not moved on, so the trip does not count as complete yet.
        idleUntil("refusal", () -> "Feedback opens once the journey is complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aLaterBookingReplacesTheEarlierReminder() {
        start(CompletionActivity.class, bookTrip());
        start(CompletionActivity.class, bookTrip());
        // Two bookings were made, yet the first alarm carries the reference of the second one, so
        // the later booking's reminder is the one kept.
        assertEquals(lastBooking().reference, shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("bookingRef"));
        long due = lastBooking().bookingTime + TEN_MINUTES;
        fireAlarm(due, due);
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void tipModeHasNoReminderNorFeedbackInTheDrawer() {
        start(CompletionActivity.class, bookTrip());
        // Under mcc999 no reminder alarm is set after booking, and the drawer of the home screen
        // lacks the feedback item, so drawerPosition gives -1.
        assertTrue(alarms().isEmpty());
        assertEquals(-1, drawerPosition(start(HomeActivity.class, new Intent()), R.string.leave_feedback));
    }
}
