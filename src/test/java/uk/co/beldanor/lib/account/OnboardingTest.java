/*
 * Checks the card onboarding screen. After a first sign-in it comes next; its two choices lead
 * either home or to the card list in payment mode. Either choice finishes the onboarding screen.
 */
package uk.co.beldanor.lib.account;

import android.content.Intent;

import org.junit.Test;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.app.AmberApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Card onboarding follows the first sign-in; "not now" goes home, "enter card details" to the cards. */
public class OnboardingTest extends AppTest {

    @Test
    public void firstSignInOffersACardAndSkipGoesHome() {
        // The first screen after signing in with a fresh number is the card offer.
        Intent onboarding = nextStarted(signIn(newPhone()), CardActivity.class);
        CardActivity card = start(CardActivity.class, onboarding);
        // Opening the card screen clears the first-launch flag; the splash screen routes home
        // rather than here once it is cleared.
        assertFalse(AmberApp.getSettings().getCardFirstLaunch());

        assertTrue(viewShowing(card, "Not now").performClick());

        nextStarted(card, HomeActivity.class);
        assertTrue(card.isFinishing());
    }

    @Test
    public void enterCardDetailsOpensTheCardsForPayment() {
        // Opened directly with an empty intent; this choice needs no sign-in step.
        CardActivity card = start(CardActivity.class, new Intent());

        assertTrue(viewShowing(card, "Enter card details").performClick());

        // The card list is told, through the payment extra, that it was opened to pay.
        assertTrue(nextStarted(card, ListCardsActivity.class).getBooleanExtra("payment", false));
        assertTrue(card.isFinishing());
    }
}
