/*
 * Tests operator pushes end to end through PushTest's push and notification helpers. A plain
 * message push is stored, notified, opened, marked read and listed in the history. A receipt push
 * opens the receipt of the last trip, and reopening that receipt from recents finishes it and
 * starts the splash screen, whether or not a trip exists. Several unread messages turn into one
 * counted notification that opens the history, newest first and in bold.
 */
package uk.co.beldanor.lib.pushes;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.MessageHistoryListActivity;
import uk.co.beldanor.lib.activities.MyMessageActivity;
import uk.co.beldanor.lib.activities.ReceiptActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Operator messages and receipts, and the message history (tip_driver off). */
public class OperatorMessageTest extends PushTest {

    /**
     * The id every test reads the message notification under, for plain messages and receipts
     * alike.
     */
    private static final int MESSAGE_NOTIFICATION = 528;

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void messagePushIsStoredNotifiedListedAndReadOnOpening() {
        signIn(newPhone());
        push(new Intent().putExtra("message", "Roadworks on Queen Street today"));

        Notification notification = notified(MESSAGE_NOTIFICATION);
        assertEquals("Roadworks on Queen Street today", notification.extras.getString(Notification.EXTRA_TEXT));
        MyMessageActivity message = start(MyMessageActivity.class, opens(notification));
        assertEquals("Roadworks on Queen Street today", text(message, R.id.message));
        // The message id comes from the screen's "messageId" extra, with -1 when absent, and is
        // used to read the row that opening marked read.
        long id = message.getIntent().getLongExtra("messageId", -1);
        assertTrue(AmberDataHelper.getMessageFromDatabase(id).isRead);

        // The history must hold just this one message, with the row's id as its item id.
        ListView list = start(MessageHistoryListActivity.class, new Intent()).findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(id, list.getItemIdAtPosition(0));
    }

    @Test
    public void receiptPushOpensTheReceiptOfTheLastTrip() {
        // A booked trip, with its completion screen started, gives the receipt a last trip to
        // show.
        start(CompletionActivity.class, bookTrip());
        // The amount "9.4" must show as "£9.40"; with no tip shown as "£0.00", the total equals
        // the fare.
        push(new Intent().putExtra("message", "Your card was charged").putExtra("amount", "9.4")
                .putExtra("car", "Silver Skoda Octavia").putExtra("number_plate_label", "CA18 KTX").putExtra("cardId", "7"));

        Intent opens = opens(notified(MESSAGE_NOTIFICATION));
        assertTrue(opens.getBooleanExtra("fromNotification", false));
        ReceiptActivity receipt = start(ReceiptActivity.class, opens);
        assertTrue(text(receipt, R.id.addressText).startsWith("1 Queen Street"));
        assertEquals("£9.40", text(receipt, R.id.fareText));
        assertEquals("£0.00", text(receipt, R.id.tipText));
        assertEquals("£9.40", text(receipt, R.id.totalText));
        MessageHistoryListActivity history = start(MessageHistoryListActivity.class, new Intent());
        ListView list = history.findViewById(android.R.id.list);
        // Tapping the receipt's history row must start ReceiptActivity; nextStarted fails
        // otherwise.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        nextStarted(history, ReceiptActivity.class);

        // The same intent flagged as launched from history, as when reopened from recents, must
        // finish at once and start the splash screen.
        ReceiptActivity fromRecents = start(ReceiptActivity.class,
                new Intent(opens).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertTrue(fromRecents.isFinishing());
        nextStarted(fromRecents, SplashActivity.class);
    }

    @Test
    public void aReceiptReopenedFromRecentsWithNoTripOnThePhoneGoesToTheStart() {
        signIn(newPhone());
        // With no trip on the phone, a receipt reopened from recents must still finish and go to
        // the splash screen.
        push(new Intent().putExtra("message", "Your card was charged").putExtra("amount", "9.4"));
        ReceiptActivity fromRecents = start(ReceiptActivity.class,
                new Intent(opens(notified(MESSAGE_NOTIFICATION))).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertTrue(fromRecents.isFinishing());
        nextStarted(fromRecents, SplashActivity.class);
    }

    @Test
    public void severalUnreadMessagesOpenTheHistoryNewestFirstInBold() {
        signIn(newPhone());
        push(new Intent().putExtra("message", "First"));
        notified(MESSAGE_NOTIFICATION);
        push(new Intent().putExtra("message", "Second"));
        // Both messages post under the same id, so the test waits until the notification shows the
        // second text.
        idleUntil("second notification", () -> "Second".equals(notification(MESSAGE_NOTIFICATION).extras.getString(Notification.EXTRA_TEXT)));

        Notification notification = notification(MESSAGE_NOTIFICATION);
        // The notification's number counts the unread messages, here 2.
        assertEquals(2, notification.number);
        Intent opens = opens(notification);
        // With more than one unread message, the notification opens the history rather than a
        // single message.
        assertEquals(MessageHistoryListActivity.class.getName(), opens.getComponent().getClassName());
        MessageHistoryListActivity history = start(MessageHistoryListActivity.class, opens);
        ListView list = history.findViewById(android.R.id.list);
        TextView newest = list.getChildAt(0).findViewById(R.id.message_text);
        assertEquals("Second", newest.getText().toString());
        // Unread rows are shown in bold.
        assertEquals(Typeface.BOLD, newest.getTypeface().getStyle());

        // The second row is the older message, "First".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        MyMessageActivity message = start(MyMessageActivity.class, nextStarted(history, MyMessageActivity.class));
        assertEquals("First", text(message, R.id.message));
        // Going back from a message opened out of the history must start the home screen.
        message.onBackPressed();
        nextStarted(message, HomeActivity.class);
    }
}
