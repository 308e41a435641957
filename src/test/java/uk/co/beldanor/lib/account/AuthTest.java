/*
 * Each test signs a device in with a phone number not used earlier in the run. It then alters the
 * stored tokens or moves the server's clock on, and launches the splash to see whether its
 * start-up requests renew or end the session.
 */
package uk.co.beldanor.lib.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An expired access token is renewed with the refresh token; a refused renewal signs out. */
public class AuthTest extends AppTest {

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestGoesThrough() {
        signIn(newPhone());
        Settings settings = AmberApp.getSettings();
        String expired = settings.getAccessToken();
        // Moves the server's clock on twenty minutes, so the access token saved at sign-in is past
        // its expiry, as the test's name says.
        server.advanceMinutes(20);

        launch();

        // A saved latest app version shows that a start-up request got through. A changed, valid
        // access token shows it was renewed first.
        assertEquals("6.9.7", settings.getLatestAppVersion());
        assertNotEquals(expired, settings.getAccessToken());
        assertTrue(settings.isJWTValid(settings.getAccessToken()));
        assertTrue(settings.isSignedIn());
    }

    @Test
    public void anUnreadableTokenIsRenewedBeforeSendingAndALegacyDeviceAuthenticates() {
        signIn(newPhone());
        Settings settings = AmberApp.getSettings();
        settings.setAccessToken("unreadable");
        launch();
        assertEquals("6.9.7", settings.getLatestAppVersion());
        assertTrue(settings.isJWTValid(settings.getAccessToken()));

        // With both tokens empty there is nothing to renew from, yet the launch must still end
        // with a valid access token and a refresh token.
        settings.setAccessToken("");
        settings.setRefreshToken("");
        launch();
        assertTrue(settings.isJWTValid(settings.getAccessToken()));
        assertFalse(settings.getRefreshToken().isEmpty());
    }

    @Test
    public void aRefusedRefreshSignsOutToRegistration() {
        String phone = newPhone();
        signIn(phone);
        // A refresh token the server does not know, together with the clock moved on, forces a
        // renewal that is refused.
        AmberApp.getSettings().setRefreshToken("revoked");
        server.advanceMinutes(20);

        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent[] signedOut = new Intent[1];
        idleUntil("sign-out", () -> {
            // Drains every started intent on each pass and keeps the one marked signedOut, since
            // other screens may start before it.
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (next.getBooleanExtra("signedOut", false)) signedOut[0] = next;
            }
            return signedOut[0] != null;
        });
        assertFalse(AmberApp.getSettings().isSignedIn());
        assertEquals(RegistrationActivity.class.getName(), signedOut[0].getComponent().getClassName());

        // The registration screen reached after sign-out shows a dialog. Its positive button leads
        // to the code screen, where the same phone's code signs in again.
        RegistrationActivity registration = start(RegistrationActivity.class, signedOut[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enterCode(start(ConfirmationActivity.class, nextStarted(registration, ConfirmationActivity.class)), server.codeFor(phone));
        idleUntil("sign-in again", () -> AmberApp.getSettings().isSignedIn());
    }

    /** Starts the app from the launcher and lets the splash finish its start-up requests. */
    private static void launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started intents, so the wait below is met only by an
        // intent the splash starts, not by one left over from sign-in.
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        idleUntil("the splash to route", () -> shadowOf(splash).getNextStartedActivity() != null);
    }
}
