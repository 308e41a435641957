/*
 * Checks the privacy policy and terms screens. Both load their page from the fake booking server
 * and hand it to a web view as base64 data. Each page is compared with the server's resource file
 * of the same name. When the server cannot be reached the screen shows an error panel, and try
 * again reloads once the server is back.
 */
package uk.co.beldanor.lib.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.server.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The privacy policy and the terms are fetched from the server and shown. */
public class PolicyTest extends AppTest {

    @Test
    public void policyAndTermsComeFromTheServer() throws IOException {
        // The registration screen holds the buttons that open both documents.
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent().putExtra("displayBackArrow", true));

        click(registration, R.id.policyClickBtn);
        // The intent the button started is replayed to build the policy screen itself.
        Activity policy = start(PrivacyPolicyActivity.class, nextStarted(registration, PrivacyPolicyActivity.class));
        // The decoded page must equal the server's privacy file byte for byte.
        assertEquals(text("privacy.html"), shown(policy));

        click(registration, R.id.tacClickBtn);
        Activity terms = start(TermsAndConditionsActivity.class, nextStarted(registration, TermsAndConditionsActivity.class));
        assertEquals(text("terms.html"), shown(terms));
    }

    @Test
    public void unreachableServerOffersTryAgain() throws IOException {
        // With the server stopped the page fetch fails, which brings up the error panel.
        server.stop();
        Activity policy = start(PrivacyPolicyActivity.class, new Intent());
        // Waits because the failure arrives only after the request gives up.
        idleUntil("the error panel", () -> policy.findViewById(R.id.errorLayouRl).getVisibility() == View.VISIBLE);

        // A new server on the same default port, so the retry reaches it without changing the
        // app's address.
        server = new BookingServer(BookingServer.DEFAULT_PORT).start();
        // Try again repeats the fetch on the same screen rather than opening a new one.
        click(policy, R.id.tryAgainBtn);

        assertEquals(text("privacy.html"), shown(policy));
        // A successful reload hides the error panel again.
        assertEquals(View.GONE, policy.findViewById(R.id.errorLayouRl).getVisibility());
    }

    /** Waits for the web view to show, and returns the page it was given. */
    private static String shown(Activity screen) {
        WebView web = screen.findViewById(R.id.webView);
        // Both conditions are needed: the view may turn visible before its data is loaded.
        idleUntil("the page", () -> web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadData() != null);
        // The page is passed as base64, so it is decoded below before comparing.
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
        // Read as UTF-8, the same charset text() uses for the expected file.
        return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Reads the expected page from the resources bundled with the BookingServer class, under
     * /booking-server/.
     */
    private static String text(String name) throws IOException {
        try (InputStream in = BookingServer.class.getResourceAsStream("/booking-server/" + name)) {
            // A null stream means the file is missing; fail here with a clear assertion rather
            // than on readAllBytes.
            assertNotNull(in);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
