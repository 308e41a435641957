/*
 * Drives the registration and code screens against the server, which also supplies each texted
 * code. One test books a pickup, clears the device's personal preferences and signs in again with
 * the same number, then expects the pickup in the local database. The others check when the done
 * button shows, that a wrong code is refused, and where back leads.
 */
package uk.co.beldanor.lib.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostRequestBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.DataBaseHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The texted code signs the device in; the code-entry rules and back navigation around it. */
public class ConfirmationTest extends AppTest {

    @Test
    public void rightCodeSignsInAndImportsTheSavedPickups() throws Exception {
        String phone = newPhone();
        signIn(phone);
        // A booking with a described pickup gives the server a saved pickup for this customer,
        // which the next sign-in should import.
        BookingPostRequestBody booking = new BookingPostRequestBody();
        booking.setTaxiCompanyId("1");
        booking.setPickupDescription("Leeds Station, New Station Street");
        booking.setPickupLatitude("53.7954");
        booking.setPickupLongitude("-1.5476");
        booking.setNumberOfPassengers("1");
        booking.setBookTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
        assertEquals("1", AmberApp.getInstance().getComponent().provideLegacyApiService()
                .makeBooking(booking).execute().body().getSuccess());
        // The same customer on a new device.
        RuntimeEnvironment.getApplication().getSharedPreferences("Personal Details", Context.MODE_PRIVATE).edit().clear().commit();

        // With the preferences cleared, signing in again registers the same number as if from
        // another device.
        ConfirmationActivity confirmation = signIn(phone);

        nextStarted(confirmation, CardActivity.class);
        Settings settings = AmberApp.getSettings();
        assertFalse(settings.isWaitingForCode());
        // Three dot-separated parts is the shape of a JSON Web Token: header, payload and
        // signature.
        assertEquals(3, settings.getAccessToken().split("\\.").length);
        assertFalse(settings.getRefreshToken().isEmpty());
        // The imported pickup is found in the local location table by its description, and its
        // latitude must match the booking's to within 1e-6.
        try (Cursor places = DataBaseHelper.getDB().query("location", new String[]{"latitude"},
                "description = ?", new String[]{"Leeds Station, New Station Street"}, null, null, null)) {
            assertTrue(places.moveToFirst());
            assertEquals(53.7954, places.getDouble(0), 1e-6);
        }
    }

    @Test
    public void doneShowsAtFourDigitsAndAWrongCodeIsRefused() {
        String phone = newPhone();
        ConfirmationActivity confirmation = register(phone);
        type(confirmation, R.id.etxt1, "1");
        type(confirmation, R.id.etxt2, "2");
        type(confirmation, R.id.etxt3, "3");
        // Idling half a second lets the screen's delayed posts, such as masking each digit, run
        // before the button is checked.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, confirmation.findViewById(R.id.btn_register).getVisibility());

        String code = server.codeFor(phone);
        // One more than the code's last digit, modulo ten, always differs from it: a last digit of
        // 7 gives 8, and 9 gives 0.
        String wrong = String.valueOf((Integer.parseInt(code.substring(3)) + 1) % 10);
        type(confirmation, R.id.etxt4, wrong);
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.btn_register).getVisibility());
        // With the first three digits correct, the refusal comes from the fourth digit alone.
        type(confirmation, R.id.etxt1, code.substring(0, 1));
        type(confirmation, R.id.etxt2, code.substring(1, 2));
        type(confirmation, R.id.etxt3, code.substring(2, 3));
        click(confirmation, R.id.btn_register);

        idleUntil("the refusal", () -> "Wrong passcode".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AmberApp.getSettings().isSignedIn());
        assertTrue(AmberApp.getSettings().isWaitingForCode());
    }

    @Test
    public void backReturnsToRegistrationOnlyInRegistrationMode() {
        // The screen is opened directly, without registering; the displayBackArrow extra selects
        // its mode.
        ConfirmationActivity registering = start(ConfirmationActivity.class, new Intent().putExtra("displayBackArrow", true));
        registering.onBackPressed();
        nextStarted(registering, RegistrationActivity.class);
        // In registration mode, back starts the registration screen and leaves this one open. In
        // the other mode, back only finishes it.
        assertFalse(registering.isFinishing());

        ConfirmationActivity changingNumber = start(ConfirmationActivity.class, new Intent().putExtra("displayBackArrow", false));
        changingNumber.onBackPressed();
        assertTrue(changingNumber.isFinishing());
    }

    /**
     * Does the first half of signIn: fills in registration and opens the code screen without
     * typing the code, leaving the digits to the caller.
     */
    private static ConfirmationActivity register(String phone) {
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent().putExtra("displayBackArrow", true));
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, "Ann Smith");
        type(registration, R.id.etxt_email, "ann@example.com");
        click(registration, R.id.btn_register_big);
        return start(ConfirmationActivity.class, nextStarted(registration, ConfirmationActivity.class));
    }
}
