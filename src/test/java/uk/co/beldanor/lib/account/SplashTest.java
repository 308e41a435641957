package uk.co.beldanor.lib.account;

import android.content.Intent;

import org.junit.Test;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;

import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    @Test
    public void newDeviceIsRoutedToRegistration() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted(splash, RegistrationActivity.class);
        assertTrue(next.getBooleanExtra("displayBackArrow", false));
    }
}
