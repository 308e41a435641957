/*
 * Checks the path from the code screen back to a corrected number. Resend is hidden at first and
 * appears after a delay. It opens a screen prefilled with the number, finishing the code screen.
 * Sending to a corrected number stores it, carries the referral code and back arrow on to a new
 * code screen, and allows sign-in with the code the server issued for it. A blank number is
 * refused with an error and nothing is started.
 */
package uk.co.beldanor.lib.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.app.AmberApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the code screen, send the code again to a corrected number. */
public class ResendTest extends AppTest {

    @Test
    public void resendToACorrectedNumberAndSignIn() {
        String mistyped = newPhone(), phone = newPhone();
        // The referral extra is given here so the test can see it survive both screens that
        // follow.
        RegistrationActivity registration = start(RegistrationActivity.class,
                new Intent().putExtra("displayBackArrow", true).putExtra("referralCode", "ANNS1234"));
        type(registration, R.id.etxt_number, mistyped);
        type(registration, R.id.etxt_name, "Ann Smith");
        type(registration, R.id.etxt_email, "ann@example.com");
        click(registration, R.id.btn_register_big);
        ConfirmationActivity confirmation = start(ConfirmationActivity.class, nextStarted(registration, ConfirmationActivity.class));
        // Resend is held back when the code screen opens.
        assertEquals(View.INVISIBLE, confirmation.findViewById(R.id.resendButton).getVisibility());
        // Six seconds of idle time lets the delay pass; the exact delay only has to fall within
        // that.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.resendButton).getVisibility());

        click(confirmation, R.id.resendButton);
        ConfirmNumberActivity resend = start(ConfirmNumberActivity.class, nextStarted(confirmation, ConfirmNumberActivity.class));
        // Opening resend finishes the code screen, so the new one replaces it rather than
        // stacking.
        assertTrue(confirmation.isFinishing());
        // The resend field starts with the number first typed.
        assertEquals(mistyped, ((EditText) resend.findViewById(R.id.numberEdit)).getText().toString());
        type(resend, R.id.numberEdit, phone);
        click(resend, R.id.resendButton);

        Intent again = nextStarted(resend, ConfirmationActivity.class);
        // The new code screen still offers a back arrow, as after registration.
        assertTrue(again.getBooleanExtra("displayBackArrow", false));
        // The referral code given to registration reaches the second code screen.
        assertEquals("ANNS1234", again.getStringExtra("referralCode"));
        // The corrected number replaces the mistyped one in settings; the name is kept.
        assertEquals(phone, AmberApp.getSettings().getPhoneNumber());
        assertEquals("Ann Smith", AmberApp.getSettings().getUserName());
        // The code issued for the corrected number signs the user in.
        enterCode(start(ConfirmationActivity.class, again), server.codeFor(phone));
        idleUntil("sign-in", () -> AmberApp.getSettings().isSignedIn());
    }

    @Test
    public void aBlankNumberIsRefusedWithoutSending() {
        // Opened directly, without a number stored from registration.
        ConfirmNumberActivity resend = start(ConfirmNumberActivity.class, new Intent().putExtra("displayBackArrow", true));
        type(resend, R.id.numberEdit, "");
        click(resend, R.id.resendButton);
        // Lets the posted validation run before checking.
        shadowOf(getMainLooper()).idle();

        // The error is found by its text among the shown views, not by a field id.
        assertNotNull(viewShowing(resend, "Please enter a valid mobile number."));
        assertNull(shadowOf(resend).getNextStartedActivity());
        // A refusal leaves resend enabled, so the user can try again.
        assertTrue(resend.findViewById(R.id.resendButton).isEnabled());
    }
}
