package uk.co.beldanor.lib.booking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of finding a place and booking a taxi share. Places are {description, latitude, longitude}. */
public abstract class AbstractBookingTest extends AppTest {

    static final Object[] CATHEDRAL_ROAD = {"12 Cathedral Road, Cardiff, CF11 9LJ", 51.4850, -3.1930};
    static final Object[] MERMAID_QUAY = {"1 Mermaid Quay, Cardiff, CF10 5BZ", 51.4630, -3.1640};
    static final Object[] WINDSOR_ROAD = {"4 Windsor Road, Penarth, CF64 1JH", 51.4390, -3.1770};
    /** A point in Penarth, nine minutes from the nearest car while the fleet stands where it starts. */
    static final double[] PENARTH = {51.4385, -3.1760};

    /** Sets the device's last known fix and grants the location permission. */
    static void fixAt(double[] at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Stores a place as an earlier booking from it leaves it. */
    static void saved(Object[] place) {
        LocationDetails details = new LocationDetails();
        details.description = (String) place[0];
        details.latitude = (Double) place[1];
        details.longitude = (Double) place[2];
        AmberDataHelper.addOrUpdateLocation(details);
    }

    /** How the app titles a place in its lists. */
    static String title(Object[] place) {
        return LocationDetails.createTitle((String) place[0], null);
    }

    /** The booking screen for a saved place, opened from home. */
    static BookingActivity bookingFrom(Object[] place) {
        saved(place);
        HomeActivity home = start(HomeActivity.class, new Intent());
        tap(home.getListView(), title(place));
        return start(BookingActivity.class, nextStarted(home, BookingActivity.class));
    }

    /** Picks the number of passengers in the passengers dialog, asking for a larger vehicle above four. */
    static void passengers(BookingActivity booking, int count) {
        click(booking, R.id.btn_passengers);
        shadowOf(getMainLooper()).idle();
        ListView counts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        counts.performItemClick(counts.getChildAt(count - 1), count - 1, count - 1);
        shadowOf(getMainLooper()).idle();
        if (count > 4) {
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick());
        }
    }

    /** Taps Book and lets the card pane open. */
    static void openCardPane(BookingActivity booking) {
        click(booking, R.id.btn_book);
        wait(2000);
        assertTrue(booking.findViewById(R.id.lyPayByCard).isShown());
    }

    /** Stores a card through the card list, card entry, postcode, e-mail and label screens. */
    static void addCard(String number, String expiry) {
        ListCardsActivity list = start(ListCardsActivity.class, new Intent());
        click(list, R.id.ly_done);
        addCard(list, number, expiry);
    }

    /** Presses Enter in a field, as the soft keyboard does. */
    static void enter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Types the text in the screen's search field and presses Enter. */
    static void find(AmberListActivity screen, String text) {
        type(screen, R.id.etxt_searchField, text);
        enter(screen.findViewById(R.id.etxt_searchField));
    }

    /** Searches the text on the screen and taps the result with this title. */
    static void choose(AmberListActivity screen, String text, String title) {
        find(screen, text);
        idleUntil("results", () -> titles(screen.getListView()).contains(title));
        tap(screen.getListView(), title);
    }

    /** Lets the screen's animations and timers run for the given time. */
    static void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int rows(String table) {
        try (Cursor c = DataBaseHelper.getDB().query(table, null, null, null, null, null, null)) {
            return c.getCount();
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text a view draws last, such as the number inside a wait-time wheel. */
    static String drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text;
    }

    /** The titles the list shows, top first, joined by " | ". */
    static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : " | ").append(rowTitle(list, i));
        }
        return s.toString();
    }

    /** Taps the list row with the given title. */
    static void tap(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(rowTitle(list, i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    /** The shown text view with this text, or null. */
    static View shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the given kind in the tree, or null. */
    static View find(View root, Class<? extends View> kind) {
        if (kind.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }
}
