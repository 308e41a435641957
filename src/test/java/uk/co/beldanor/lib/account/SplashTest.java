/*
 * Checks the splash screen, which the launcher opens first. It fetches the company id, the app
 * config and a push registration id, then starts the next screen by the stored state. Registration
 * comes on a new device, the code screen while a code is awaited, card onboarding after a first
 * sign-in, and home after that. route() starts a splash and waits for the activity it starts. The
 * app config is fetched again only when the last check is over an hour old. Going offline shows a
 * toast but still routes.
 */
package uk.co.beldanor.lib.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash runs its start-up steps and routes by what the device holds. */
public class SplashTest extends AppTest {

    @Test
    public void launcherOpensRegistrationOnANewDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry of the package is the splash activity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Intent next = route(launch);

        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // A new device goes to registration with a back arrow.
        assertTrue(next.getBooleanExtra("displayBackArrow", false));
        Settings settings = AmberApp.getSettings();
        // The start-up steps store the company id, an app config and a push registration id.
        assertEquals("1", settings.getTaxiCompanyId());
        assertTrue(settings.getAppConfig() != null);
        assertFalse(AmberGCMUtilites.getGCMPreferences(app).getString("regId", "").isEmpty());
    }

    @Test
    public void routesByTheStoredSignInState() {
        Settings settings = AmberApp.getSettings();
        // Waiting for a code outranks everything else, even before any sign-in.
        settings.setWaitingForCode(true);
        Intent waiting = route(new Intent(Intent.ACTION_MAIN));
        assertEquals(ConfirmationActivity.class.getName(), waiting.getComponent().getClassName());
        // Not signed in, so the code screen keeps its back arrow.
        assertTrue(waiting.getBooleanExtra("displayBackArrow", false));

        signIn(newPhone());
        // Right after the first sign-in the splash offers the card.
        assertEquals(CardActivity.class.getName(), route(new Intent()).getComponent().getClassName());
        // Opening the card screen once clears the first-launch flag, so the next route goes home.
        start(CardActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), route(new Intent()).getComponent().getClassName());

        // A signed-in user who changes number is sent to the code screen again.
        settings.setWaitingForCode(true);
        Intent signedInWaiting = route(new Intent());
        assertEquals(ConfirmationActivity.class.getName(), signedInWaiting.getComponent().getClassName());
        // Signed in, so this code screen has no back arrow.
        assertFalse(signedInWaiting.getBooleanExtra("displayBackArrow", true));
    }

    @Test
    public void appConfigIsFetchedAtMostHourly() {
        // The first route fetches the config and records when it did.
        route(new Intent());
        // The server changes its config only after that fetch.
        server.setDestinationRequired(true);
        route(new Intent());
        Settings settings = AmberApp.getSettings();
        // The second route is within the hour, so it does not fetch again and the old value stays.
        assertFalse(settings.getAppConfig().isDestinationRequired());

        // 3,600,001 ms is one hour plus one millisecond, just past the limit, so the next route
        // fetches again.
        settings.setAppConfigCheckTimestamp(System.currentTimeMillis() - 3_600_001L);
        route(new Intent());
        // The refetch picks up the server's change.
        assertTrue(settings.getAppConfig().isDestinationRequired());
    }

    @Test
    public void offlineLaunchWarnsAndStillRoutes() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network makes the device appear offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Intent next = route(new Intent());

        // Offline, the splash warns with a toast.
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        // It still routes by the stored state, here to registration.
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the splash and returns the screen it routes to. */
    private static Intent route(Intent launch) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started activities, so the one read below is this
        // splash's.
        SplashActivity splash = start(SplashActivity.class, launch);
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // The splash routes only after its start-up work, so the test waits for the first started
        // activity.
        idleUntil("the splash to route", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
