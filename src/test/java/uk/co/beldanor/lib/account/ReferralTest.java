/*
 * Checks that a referral link read by the splash screen fills the registration form's referral
 * field. The code then travels as an intent extra to the code screen. Each case launches the
 * splash with a view intent, registers a fresh number and enters the server's code. It then waits
 * for the stored referral result: "1" for a code that belongs to an account, "0" for an unknown
 * one, and none when the link carried no code.
 */
package uk.co.beldanor.lib.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A friend's referral link fills the referral field, and the code goes with the confirmation. */
public class ReferralTest extends AppTest {

    @Test
    public void aFriendsLinkCarriesTheCodeToTheConfirmation() {
        // A first account is signed in only to obtain a real referral code from the API.
        signIn(newPhone());
        String friendsCode = AmberApp.getInstance().getComponent().provideApiService()
                .getReferralCode().blockingGet().getReferralCode();
        // Wipes the first account's stored details so the link opens registration, as for a new
        // user.
        newDevice();

        String phone = newPhone();
        // The link's code ends with an underscore, but the field expects the code without it, e.g.
        // NOPE0000_ in the link shows NOPE0000.
        ConfirmationActivity confirmation = registerFromLink("https://dragontaxis.page.link/?referralCode=" + friendsCode + "_", friendsCode, phone);
        enterCode(confirmation, server.codeFor(phone));

        // A code that belongs to an existing account is rewarded with a result of "1".
        idleUntil("the referral result", () -> "1".equals(AmberApp.getSettings().getReferralCodeResult()));
    }

    @Test
    public void aLinkWithoutACodeSendsNoneAndAnUnknownCodeIsNotEligible() {
        String phone = newPhone();
        // A link with no referral parameter leaves the field empty, and an empty code goes with
        // the confirmation.
        ConfirmationActivity confirmation = registerFromLink("https://dragontaxis.page.link/?campaign=spring", "", phone);
        enterCode(confirmation, server.codeFor(phone));
        idleUntil("sign-in", () -> AmberApp.getSettings().isSignedIn());
        // Sending no code stores no referral result at all.
        assertNull(AmberApp.getSettings().getReferralCodeResult());

        newDevice();
        String other = newPhone();
        confirmation = registerFromLink("https://dragontaxis.page.link/?referralCode=NOPE0000_", "NOPE0000", other);
        enterCode(confirmation, server.codeFor(other));
        // An unknown code still lets the user register but stores "0".
        idleUntil("the referral result", () -> "0".equals(AmberApp.getSettings().getReferralCodeResult()));
    }

    private static void newDevice() {
        // Clearing this preferences file empties the stored details, so the next launch behaves
        // like a fresh install.
        RuntimeEnvironment.getApplication().getSharedPreferences("Personal Details", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Opens the app by the link, checks the referral field, registers and returns the code screen. */
    private static ConfirmationActivity registerFromLink(String link, String fieldShows, String phone) {
        // The link arrives as a view intent on the splash screen, as the system would deliver it.
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        RegistrationActivity registration = start(RegistrationActivity.class, nextStarted(splash, RegistrationActivity.class));
        // fieldShows is both what the referral field must show and what the confirmation extra
        // must carry.
        assertEquals(fieldShows, ((EditText) registration.findViewById(R.id.etxt_referral_code)).getText().toString());
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, "Cal Brown");
        type(registration, R.id.etxt_email, "cal@example.com");
        // Registering hands the referral code on in the intent extra checked below.
        click(registration, R.id.btn_register_big);
        Intent confirm = nextStarted(registration, ConfirmationActivity.class);
        assertEquals(fieldShows, confirm.getStringExtra("referralCode"));
        return start(ConfirmationActivity.class, confirm);
    }
}
