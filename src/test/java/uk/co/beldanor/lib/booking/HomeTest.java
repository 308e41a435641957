/*
 * Checks the home screen against saved places and the position given by fixAt. With a position it
 * shows the zone's wait time and lists places nearest first; without one it shows the wait row and
 * orders places by use. Rows are tapped to book and long-pressed to select them for deletion.
 * deleteAction finds the Delete item of the action bar in the window, and the local location table
 * is counted to confirm what was removed.
 */
package uk.co.beldanor.lib.booking;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.db.LocationDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wait time at my location and the saved places on the home screen. */
public class HomeTest extends AbstractBookingTest {

    @Test
    public void showsTheWaitTimeAtMyLocation() {
        signIn(newPhone());
        saved(CATHEDRAL_ROAD);
        fixAt(PENARTH);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The test idles on the activity's mZoneInfo field before reading the timer.
        idleUntil("wait time", () -> home.mZoneInfo != null);
        // drawn reads what the timer view renders, here the wait as two digits.
        assertEquals("09", drawn(home.findViewById(R.id.timer_average_wait)));
        assertTrue(home.findViewById(R.id.ly_picker_bar).isShown());
        assertFalse(home.findViewById(R.id.ly_wait).isShown());
    }

    @Test
    public void withoutAFixShowsAsapAndTheMostUsedPlacesFirst() {
        signIn(newPhone());
        saved(CATHEDRAL_ROAD);
        saved(MERMAID_QUAY);
        // Mermaid Quay is saved twice and Cathedral Road once, so with no position the more used
        // place is listed first.
        saved(MERMAID_QUAY);
        HomeActivity home = start(HomeActivity.class, new Intent());
        assertTrue(home.findViewById(R.id.ly_wait).isShown());
        assertFalse(home.findViewById(R.id.ly_picker_bar).isShown());
        assertEquals("1 Mermaid Quay, Cardiff | 12 Cathedral Road, Cardiff", titles(home.getListView()));
    }

    @Test
    public void savedPlacesNearestFirstTapToBookLongPressToDelete() {
        signIn(newPhone());
        saved(CATHEDRAL_ROAD);
        saved(WINDSOR_ROAD);
        saved(MERMAID_QUAY);
        fixAt(PENARTH);
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView list = home.getListView();
        // With the Penarth position, the three places sort by distance.
        assertEquals("4 Windsor Road, Penarth | 1 Mermaid Quay, Cardiff | 12 Cathedral Road, Cardiff", titles(list));

        tap(list, "1 Mermaid Quay, Cardiff");
        LocationDetails place = nextStarted(home, BookingActivity.class).getParcelableExtra(LocationDetails.KEY_LOCATION);
        assertEquals(MERMAID_QUAY[0], place.description);

        // Rows 0 and 2 are selected, which are Windsor Road and Cathedral Road in the order above,
        // leaving Mermaid Quay. The toast counts the deleted rows.
        longPress(list, 0);
        longPress(list, 2);
        click(deleteAction(home));
        assertEquals("2 locations deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Mermaid Quay, Cardiff", titles(list));
        assertEquals(1, rows("location"));
    }

    @Test
    public void longPressingARowAgainDeselectsIt() {
        signIn(newPhone());
        saved(CATHEDRAL_ROAD);
        saved(MERMAID_QUAY);
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView list = home.getListView();
        longPress(list, 0);
        // A second long press on the same row clears the selection, and with nothing selected no
        // Delete item is shown.
        longPress(list, 0);
        assertNull(deleteAction(home));

        longPress(list, 1);
        click(deleteAction(home));
        // One deleted row gives the singular toast text.
        assertEquals("1 location deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("location"));
    }

    @Test
    public void placesWithoutCoordinatesAreDroppedAndNoneLeftOpensSearch() {
        signIn(newPhone());
        // A place saved at 0.0, 0.0 is removed from the table when home loads. With no places
        // left, home opens SearchActivity with favs false and finishes itself.
        saved(new Object[]{"Old Place, Cardiff, CF10 1AA", 0.0, 0.0});
        HomeActivity home = start(HomeActivity.class, new Intent());
        assertEquals(0, rows("location"));
        Intent search = nextStarted(home, SearchActivity.class);
        assertFalse(search.getBooleanExtra("favs", true));
        assertTrue(home.isFinishing());
    }

    private static void longPress(ListView list, int position) {
        // getChildAt counts the rows currently laid out, so position must be on screen. The
        // listener is called directly with the adapter's id for that position.
        View row = list.getChildAt(position);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
    }

    private static void click(View view) {
        assertTrue(view.performClick());
    }

    /** The Delete item of the selection's action bar, or null when no selection is being made. */
    private static View deleteAction(HomeActivity home) {
        // The pause lets the action bar appear or go. The first ActionMenuItemView found in the
        // window is taken as Delete, and one that is present but hidden counts as none.
        wait(500);
        View item = find(home.getWindow().getDecorView(), androidx.appcompat.view.menu.ActionMenuItemView.class);
        return item != null && item.isShown() ? item : null;
    }
}
