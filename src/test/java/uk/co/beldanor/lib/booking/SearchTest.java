/*
 * Checks the pickup search screen: its saved-place list, the wait time and car count for the
 * current position, text searches against the test server, and the LocationDetails it hands to
 * BookingActivity. Other tests cover a stopped server, an empty query, a refused location
 * permission and a voucher with no card. Each result is read back from the started Intent, the
 * shown views or the latest dialog.
 */
package uk.co.beldanor.lib.booking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.db.LocationDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a pickup address, with the wait time and the cars nearby. */
public class SearchTest extends AbstractBookingTest {

    @Test
    public void searchAPickupFromHome() {
        signIn(newPhone());
        saved(CATHEDRAL_ROAD);
        fixAt(PENARTH);
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.anc_button);
        // The home screen's button opens search, which lists the saved places before any query is
        // typed.
        SearchActivity search = start(SearchActivity.class, nextStarted(home, SearchActivity.class));
        ListView list = search.getListView();
        assertEquals("12 Cathedral Road, Cardiff", titles(list));
        // Wait time and car count arrive asynchronously, so the test idles until the count is
        // shown and the wait text ends in min.
        idleUntil("wait and cars", () -> search.findViewById(R.id.txt_cars_nearby).isShown()
                && text(search, R.id.txt_wait_time).endsWith("min"));
        assertEquals("9 min", text(search, R.id.txt_wait_time));
        assertEquals("6 cars nearby", text(search, R.id.txt_cars_nearby));

        find(search, "queen street");
        idleUntil("results", () -> titles(list).contains("Queen"));
        // Results are listed in the order checked here. Tapping one passes its full description
        // with postcode, its coordinates, and houseRequired false.
        assertEquals("1 Queen Street, Cardiff | 24 Queen Street, Cardiff | Queen Street, Cardiff", titles(list));
        tap(list, "24 Queen Street, Cardiff");
        LocationDetails pickup = nextStarted(search, BookingActivity.class).getParcelableExtra(LocationDetails.KEY_LOCATION);
        assertEquals("24 Queen Street, Cardiff, CF10 2BU", pickup.description);
        assertEquals(51.4820, pickup.latitude, 1e-9);
        assertFalse(pickup.houseRequired);
    }

    @Test
    public void offlineShowsTheConnectivityMessageAndRefreshRetries() throws Exception {
        signIn(newPhone());
        SearchActivity search = start(SearchActivity.class, new Intent());
        // The server is stopped before the query so the search fails. It is restarted before
        // refresh is tapped, and refresh must run the same query again.
        server.stop();
        find(search, "mermaid");
        String offline = search.getString(R.string.msg_newtwork_unavailable);
        idleUntil("connectivity message", () -> shownText(search.getWindow().getDecorView(), offline) != null);

        server.start();
        // The refresh control is found by its shown text. performClick returns true only when a
        // click listener is set.
        assertTrue(shownText(search.getWindow().getDecorView(), search.getString(R.string.mn_refresh)).performClick());
        idleUntil("results", () -> titles(search.getListView()).equals("1 Mermaid Quay, Cardiff"));
    }

    @Test
    public void anEmptySearchShowsTheNoLocationError() {
        signIn(newPhone());
        SearchActivity search = start(SearchActivity.class, new Intent());
        // An empty query opens ErrorActivity with the no-location text.
        find(search, "");
        Intent error = nextStarted(search, ErrorActivity.class);
        assertEquals(search.getString(R.string.lb_no_location), error.getStringExtra("message"));
    }

    @Test
    public void locationIsAskedForOnceAndARefusalLeavesTheWaitUnknown() {
        signIn(newPhone());
        SearchActivity search = start(SearchActivity.class, new Intent());
        // The first SearchActivity asks for coarse location. The denial is fed back by hand, and
        // the main looper is idled so the dialog and texts update.
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.text_location_not_granted)));
        // Without permission, the wait reads as ASAP and no car count is shown.
        assertEquals(search.getString(R.string.search_wait_asap), text(search, R.id.txt_wait_time));
        assertFalse(search.findViewById(R.id.txt_cars_nearby).isShown());

        // A second search screen requests no permission, so the request happens only once.
        SearchActivity again = start(SearchActivity.class, new Intent());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void aVoucherWithNoCardOffersToAddOne() throws Exception {
        signIn(newPhone());
        // A voucher added on the server for an account with no card is expected to bring up the
        // add-card banner.
        api("POST", "api/vouchers/add", "{\"voucherCode\":\"SAVE3\"}");
        SearchActivity search = start(SearchActivity.class, new Intent());
        View banner = search.findViewById(R.id.txt_card_banner);
        idleUntil("card banner", banner::isShown);
        assertEquals(search.getString(R.string.search_add_card_banner), text(search, R.id.txt_card_banner));
        banner.performClick();
        // The banner opens the card list with its payment extra set to true.
        assertTrue(nextStarted(search, ListCardsActivity.class).getBooleanExtra("payment", false));
    }
}
