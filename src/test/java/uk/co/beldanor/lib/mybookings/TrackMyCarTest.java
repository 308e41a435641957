/*
 * Tests the map screen. With a booking, it must show two markers: the car where the server locates
 * it and the pickup at the booked coordinates. It also shows a distance in miles and a time in
 * minutes that follow from those positions, and after the clock moves on, the car sits at the
 * pickup with zero distance and time. The second test checks the dialog title shown when there is
 * no car to draw: no active booking, a booking not yet dispatched, and the server unreachable.
 * Fine location is granted before each test.
 */
package uk.co.beldanor.lib.mybookings;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.db.entities.Booking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackMyCarTest extends BookedTest {

    @Before
    public void locationAllowed() {
        // Granted before each test, so the screen gets location access without a permission
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void theMapShowsTheCarAndPickupWhereTheServerSaysWithDistanceAndTime() throws Exception {
        signIn(newPhone());
        Booking booking = book("4 Windsor Road, Penarth, CF64 1JH", 51.4390, -3.1770, false);
        BookingsListActivity list = start(BookingsListActivity.class, null);
        openFromDrawer(list, R.string.lb_track_my_car);
        TrackMyCarActivity track = start(TrackMyCarActivity.class, nextStarted(list, TrackMyCarActivity.class));
        GoogleMap map = map(track);
        // Markers are added asynchronously, so the test waits until both exist before reading
        // them.
        idleUntil("car and pickup", () -> map.getMarkers().size() == 2);

        // The car is expected as the first marker and the pickup as the second.
        Marker car = map.getMarkers().get(0), pickup = map.getMarkers().get(1);
        assertEquals("Your taxi (ref " + booking.bookCustomerReference + ")", car.getTitle());
        assertEquals("4 Windsor Road, Penarth, CF64 1JH", pickup.getTitle());
        JsonObject located = located(booking.reference);
        // The server's integer coordinates are divided by 3.6e6 and must match the car marker to
        // within 2e-4 degrees.
        assertEquals(located.get("latitude").getAsInt() / 3.6e6, car.getPosition().latitude, 2e-4);
        assertEquals(located.get("longitude").getAsInt() / 3.6e6, car.getPosition().longitude, 2e-4);
        assertEquals(51.4390, pickup.getPosition().latitude, 0);
        assertEquals(-3.1770, pickup.getPosition().longitude, 0);
        // distanceBetween writes metres into metres[0]; dividing by 1609.344 metres per mile gives
        // the miles the screen should show, to within 0.06.
        float[] metres = new float[1];
        Location.distanceBetween(car.getPosition().latitude, car.getPosition().longitude, 51.4390, -3.1770, metres);
        // The distance text is a number followed by "MILES", for example " 0.0MILES"; removing the
        // suffix and trimming leaves the number.
        double miles = Double.parseDouble(text(track, R.id.distance).replace("MILES", "").trim());
        assertEquals(metres[0] / 1609.344, miles, 0.06);
        // Minutes are checked as miles divided by 0.5, rounded, within one: 2.3 miles gives 4.6,
        // rounded to 5, so 4 to 6 MIN passes.
        assertEquals(Math.round(miles / 0.5), Long.parseLong(text(track, R.id.time).replace("MIN", "").trim()), 1);

        // Ten server minutes later the car must be exactly at the pickup, within 1e-6 degrees,
        // with zero distance and " 00MIN".
        server.advanceMinutes(10);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil("car at the pickup", () -> " 0.0MILES".equals(text(track, R.id.distance)));
        LatLng at = map.getMarkers().get(0).getPosition();
        assertEquals(51.4390, at.latitude, 1e-6);
        assertEquals(-3.1770, at.longitude, 1e-6);
        assertEquals(" 00MIN", text(track, R.id.time));
    }

    @Test
    public void withNoCarToShowTheMapSaysWhyNoActiveBookingNotDispatchedOrOffline() throws Exception {
        signIn(newPhone());
        TrackMyCarActivity empty = start(TrackMyCarActivity.class, null);
        // A GPS fix is simulated on the screen's location manager before the dialog is awaited.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.4820);
        here.setLongitude(-3.1738);
        shadowOf(empty.getSystemService(LocationManager.class)).simulateLocation(here);
        idleUntil("no active bookings", () -> "No active bookings".equals(title(dialog())));

        // With one booking made, a new map screen must show the waiting dialog and no markers.
        book(MyBookingTest.AIRPORT, 51.3967, -3.3433, false);
        TrackMyCarActivity waiting = start(TrackMyCarActivity.class, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil("waiting for dispatch", () -> "Waiting for dispatch".equals(title(dialog())));
        assertEquals(0, map(waiting).getMarkers().size());

        // Stopping the server makes the next refresh fail, and it is started again before the test
        // ends.
        server.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil("connection problem", () -> "Connection problem".equals(title(dialog())));
        server.start();
    }

    private static GoogleMap map(TrackMyCarActivity track) {
        // getMapAsync hands the map to a callback; the one-element array lets the lambda store it,
        // and idling the looper lets the callback run. Null comes back if it never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private static String text(TrackMyCarActivity track, int id) {
        return ((TextView) track.findViewById(id)).getText().toString();
    }
}
