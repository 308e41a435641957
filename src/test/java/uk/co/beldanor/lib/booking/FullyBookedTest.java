/*
 * Fills the zone by posting six immediate bookings straight to the server, then reads from the
 * zone the time it frees up. It checks that booking from Cathedral Road opens FullyBookedActivity
 * showing that time and stores nothing locally.
 */
package uk.co.beldanor.lib.booking;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.FullyBookedActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;

import static org.junit.Assert.assertEquals;

/** When every car is taken: no booking, the fully-booked screen. A class of its own, as it leaves the fleet busy. */
public class FullyBookedTest extends AbstractBookingTest {

    @Test
    public void aFullyBookedZoneShowsTheFullyBookedScreen() throws Exception {
        signIn(newPhone());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
        // Each POST carries its own requestId and the current time as bookTime, formatted
        // yyyy-MM-dd HH:mm:ss.
        for (int car = 0; car < 6; car++) {
            api("POST", "api/booking", "{\"pickupLatitude\":\"51.48\",\"pickupLongitude\":\"-3.18\",\"pickupDescription\":\"Elsewhere\","
                    + "\"numberOfPassengers\":\"1\",\"bookTime\":\"" + now + "\",\"requestId\":\"car-" + car + "\"}");
        }
        // fullyBookedTimes is a comma-separated list, and its second entry is the time the test
        // expects the screen to show.
        String freeAt = api("GET", "api/zone?taxiCompanyId=1&latitude=51.485&longitude=-3.193", null)
                .get("fullyBookedTimes").getAsString().split(",")[1];

        BookingActivity booking = bookingFrom(CATHEDRAL_ROAD);
        click(booking, R.id.btn_book);
        FullyBookedActivity full = start(FullyBookedActivity.class, nextStarted(booking, FullyBookedActivity.class));
        // That entry is parsed with a numeric zone offset and formatted as HH:mm in the default
        // time zone, which is how the screen is expected to show it.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.UK).format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK).parse(freeAt)), text(full, R.id.tv_time));
        assertEquals(0, rows("history"));
    }
}
