/*
 * Follows one address without a house number from search to a booked taxi. SearchActivity hands it
 * to HouseNumberActivity, which withholds the next step until a number is typed. That screen then
 * passes the pickup, with its house number, to DestinationActivity and on to BookingActivity. The
 * server's record and the saved place found again in search show that the number and the
 * houseRequired flag were kept.
 */
package uk.co.beldanor.lib.booking;

import android.content.Intent;

import org.junit.Test;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.HouseNumberActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A pickup address without a house number asks for one. */
public class HouseNumberTest extends AbstractBookingTest {

    @Test
    public void anAddressWithoutAHouseNumberAsksForOne() throws Exception {
        signIn(newPhone());
        SearchActivity search = start(SearchActivity.class, new Intent());
        choose(search, "windsor road", "Windsor Road, Penarth");
        HouseNumberActivity house = start(HouseNumberActivity.class, nextStarted(search, HouseNumberActivity.class));
        assertEquals("Windsor Road, Penarth", text(house, R.id.txt_address));
        assertEquals("CF64 1JF", text(house, R.id.txt_post_code));
        assertTrue(house.findViewById(R.id.img_arrow).isShown());
        // Register starts disabled while the house number field is empty.
        assertFalse(house.findViewById(R.id.btn_register).isEnabled());

        // Enter on the empty field is expected to do nothing, so after a pause the screen is still
        // open.
        enter(house.findViewById(R.id.etxt_house_no));
        wait(500);
        assertFalse(house.isFinishing());

        type(house, R.id.etxt_house_no, "4");
        // Typing a number hides the arrow and lets Register move on.
        assertFalse(house.findViewById(R.id.img_arrow).isShown());
        click(house, R.id.btn_register);
        wait(500);
        Intent toDestination = nextStarted(house, DestinationActivity.class);
        // The number travels in the pickupLocation extra's house field, separate from the
        // description.
        assertEquals("4", ((LocationDetails) toDestination.getParcelableExtra("pickupLocation")).house);

        DestinationActivity destination = start(DestinationActivity.class, toDestination);
        choose(destination, "mermaid", "1 Mermaid Quay, Cardiff");
        BookingActivity booking = start(BookingActivity.class, nextStarted(destination, BookingActivity.class));
        assertEquals("4, Windsor Road, Penarth", text(booking, R.id.txt_address));
        assertEquals("1 Mermaid Quay, Cardiff", text(booking, R.id.txt_destination));
        // A saved place as destination gives a single fixed price in pounds with two decimals, not
        // a range.
        assertTrue(text(booking, R.id.txt_fare).matches("£[0-9]+\\.[0-9]{2}"));
        assertEquals(booking.getString(R.string.booking_quote_type_fixed), text(booking, R.id.txt_fare_est));

        click(booking, R.id.btn_book);
        CompletionActivity done = start(CompletionActivity.class, nextStarted(booking, CompletionActivity.class));
        assertEquals("4, Windsor Road, Penarth", text(done, R.id.txt_address));
        String reference = done.getIntent().getStringExtra("bookingReference");
        // The server stores the pickup with the number in front and the postcode after it.
        assertEquals("4, Windsor Road, Penarth CF64 1JF", api("GET", "api/booking?reference=" + reference, null).get("pickup").getAsString());

        SearchActivity again = start(SearchActivity.class, new Intent().putExtra("favs", true));
        // Search opened on favourites lists this place first, still marked houseRequired.
        assertTrue(AmberDataHelper.getPlaceFromDatabase(again.getListView().getItemIdAtPosition(0)).houseRequired);
    }
}
