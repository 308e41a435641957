/*
 * Checks the registration screen: valid details are sent and the code screen opens, and each
 * invalid field shows its own error and sends nothing. It also checks that a +44 prefix is turned
 * into the plain number and that a new number gets a new device id. The helpers fill all three
 * fields at once and press register, so each case changes only the field under test. assertRefused
 * clears the error it checked so the next case starts clean.
 */
package uk.co.beldanor.lib.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Registering sends the typed details and opens the code screen; the field rules it rests on. */
public class RegistrationTest extends AppTest {

    @Test
    public void registerSendsTheDetailsAndOpensConfirmation() {
        // Opened with a back arrow, as the splash screen does on a new device.
        RegistrationActivity registration = open();
        String phone = newPhone();
        fill(registration, phone, "Ann Smith", "ann@example.com");
        // The done layout shows once all three fields hold valid values.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.ly_done).getVisibility());

        click(registration, R.id.btn_register_big);

        Intent confirm = nextStarted(registration, ConfirmationActivity.class);
        // From registration the code screen offers a back arrow, unlike the my-details flow.
        assertTrue(confirm.getBooleanExtra("displayBackArrow", false));
        // The server issued a code for this number, which proves the details were sent.
        assertNotNull(server.codeFor(phone));
        Settings settings = AmberApp.getSettings();
        // The typed details are stored before the code is confirmed.
        assertEquals(phone, settings.getPhoneNumber());
        assertEquals("Ann Smith", settings.getUserName());
        assertEquals("ann@example.com", settings.getEmail());
    }

    @Test
    public void eachInvalidFieldShowsItsErrorAndNothingIsSent() {
        RegistrationActivity registration = open();
        String phone = newPhone();
        // Only the number is wrong here; the five digits fail the number check while name and
        // email are valid.
        fill(registration, "12345", "Ann Smith", "ann@example.com");
        // Hidden while the number is invalid, even though name and email pass.
        assertEquals(View.GONE, registration.findViewById(R.id.ly_done).getVisibility());
        assertRefused(registration, R.id.etxt_number, "Please enter a valid mobile number.");

        // A digit in the name is refused.
        fill(registration, phone, "Ann 2", "ann@example.com");
        assertRefused(registration, R.id.etxt_name, "Please enter a valid name.");
        // Spaces only count as no value, which gets a different message from a bad name.
        fill(registration, phone, "  ", "ann@example.com");
        assertRefused(registration, R.id.etxt_name, "Please enter a value.");
        fill(registration, phone, "Ann Smith", "ann@example");
        assertRefused(registration, R.id.etxt_email, "Please enter a valid email address.");
        // An empty email is refused here, though my details accepts one.
        fill(registration, phone, "Ann Smith", "");
        assertRefused(registration, R.id.etxt_email, "Please enter a valid email address.");

        // None of the five refusals reached the server.
        assertNull(server.codeFor(phone));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void ukPrefixIsDroppedAndANewNumberGetsANewDeviceId() {
        RegistrationActivity registration = open();
        String phone = newPhone();
        // Replaces the first character with +44, e.g. a number 07123456789 is typed as
        // +447123456789; the code and the stored number must use the plain form.
        fill(registration, "+44" + phone.substring(1), "Ann Smith", "ann@example.com");
        click(registration, R.id.btn_register_big);
        nextStarted(registration, ConfirmationActivity.class);
        assertNotNull(server.codeFor(phone));
        Settings settings = AmberApp.getSettings();
        assertEquals(phone, settings.getPhoneNumber());
        // Kept to compare after a second registration with another number.
        String uuid = settings.obtainUuid();

        String other = newPhone();
        fill(registration, other, "Ann Smith", "ann@example.com");
        click(registration, R.id.btn_register_big);
        nextStarted(registration, ConfirmationActivity.class);
        assertNotNull(server.codeFor(other));
        // Registering a different number replaces the device id.
        assertNotEquals(uuid, settings.obtainUuid());
    }

    private static RegistrationActivity open() {
        return start(RegistrationActivity.class, new Intent().putExtra("displayBackArrow", true));
    }

    private static void fill(RegistrationActivity registration, String phone, String name, String email) {
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, name);
        type(registration, R.id.etxt_email, email);
    }

    /**
     * Presses register, checks the field's error text, then clears it so a leftover error cannot
     * satisfy the next check.
     */
    private static void assertRefused(RegistrationActivity registration, int field, String error) {
        click(registration, R.id.btn_register_big);
        // Lets the posted validation run before reading the error.
        shadowOf(getMainLooper()).idle();
        CharSequence shown = ((EditText) registration.findViewById(field)).getError();
        // A missing error becomes null, so the assertion fails with the expected text rather than
        // a null pointer.
        assertEquals(error, shown == null ? null : shown.toString());
        ((EditText) registration.findViewById(field)).setError(null);
    }
}
