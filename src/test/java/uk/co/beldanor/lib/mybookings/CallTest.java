/*
 * Robolectric tests that the app's call actions start ACTION_CALL intents to the expected tel:
 * numbers: the drawer's call item to OFFICE from either screen, and the map screen's "Call driver"
 * button to DRIVER_LINE. The second test walks the CALL_PHONE runtime permission flow. Each action
 * without the permission must request it, and the test feeds back the system's answer through
 * onRequestPermissionsResult. A refusal must show an explanation dialog and place no call, and a
 * grant must place the call. The helpers answer, refuse and call stand in for the system's reply
 * and read the intents the screens started.
 */
package uk.co.beldanor.lib.mybookings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends BookedTest {

    /**
     * Expected data of the call intents, compared as whole strings against getDataString, so the
     * "tel:" scheme is part of the match.
     */
    private static final String OFFICE = "tel:01632960000", DRIVER_LINE = "tel:01632960001";

    @Test
    public void theDrawerCallsTheOfficeAndTheMapCallsTheDriver() {
        // With CALL_PHONE granted before anything starts, neither action should ask, so the call
        // intent is expected right after each click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        signIn(newPhone());
        book(QUEEN_STREET, 51.4820, -3.1738, false);
        BookingsListActivity list = start(BookingsListActivity.class, null);
        openFromDrawer(list, R.string.call_amber);
        assertEquals(OFFICE, call(list));

        TrackMyCarActivity track = start(TrackMyCarActivity.class, null);
        viewShowing(track, "Call driver").performClick();
        assertEquals(DRIVER_LINE, call(track));
    }

    @Test
    public void aCallAsksForThePermissionFirstAndARefusalShowsTheLimitedDialog() {
        signIn(newPhone());
        TrackMyCarActivity track = start(TrackMyCarActivity.class, null);
        TextView callDriver = viewShowing(track, "Call driver");
        // First tap without the permission: the screen must ask, and refuse answers no.
        callDriver.performClick();
        refuse(track);
        // After a refusal the next tap must ask again, not call or stay silent.
        callDriver.performClick();
        answer(track, PackageManager.PERMISSION_GRANTED);
        assertEquals(DRIVER_LINE, call(track));

        // Revoked again after the grant in answer, so the drawer item on the same map screen has
        // to ask for itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        openFromDrawer(track, R.string.call_amber);
        answer(track, PackageManager.PERMISSION_GRANTED);
        assertEquals(OFFICE, call(track));

        // Same again on the list screen, checking its drawer handles a refusal and a later grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        BookingsListActivity list = start(BookingsListActivity.class, null);
        openFromDrawer(list, R.string.call_amber);
        refuse(list);
        openFromDrawer(list, R.string.call_amber);
        answer(list, PackageManager.PERMISSION_GRANTED);
        assertEquals(OFFICE, call(list));
    }

    /**
     * Denies the pending request, then checks the dialog's title and message and that no call
     * intent was started.
     */
    private static void refuse(Activity screen) {
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission needed", title(dialog()));
        assertEquals("Calls need the phone permission.", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(call(screen));
    }

    /** The user's answer to the phone permission the screen asked for, as the system delivers it. */
    private static void answer(Activity screen, int result) {
        // Fails here if the screen never asked, or if the first permission it asked for is not
        // CALL_PHONE.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // A grant is also recorded in the app's permissions, so a permission check the screen
        // makes after the callback sees it as granted, as on a device.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        // The request's own code is passed back so the screen can match this answer to the request
        // it made.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    /** The number of the call the screen placed, or null when it placed none. */
    private static String call(Activity screen) {
        // Consumes started intents in order and skips any that are not calls, such as screen
        // starts. Skipped intents are gone for later reads, and null comes back when none is a
        // call.
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !Intent.ACTION_CALL.equals(next.getAction())) next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }
}
