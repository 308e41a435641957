/*
 * Tests the marketing-preferences repository taken from the app component by calling it directly
 * and blocking on each result. Signed in, a get yields Success with preferences and an update
 * yields the Success singleton. Signed out, the get maps to Unauthorised, and with the server
 * stopped the update maps to Network. Failures therefore come back as result values rather than as
 * errors thrown from `blockingGet`.
 */
package uk.co.beldanor.lib.cards;

import org.junit.Test;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.PatchMarketingPreferencesRequestBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.domain.digitalgifts.GetMarketingPreferencesDataResponse;
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository;
import uk.co.beldanor.lib.domain.digitalgifts.UpdateMarketingPreferencesDataResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Marketing preferences through the app component's repository. */
public class MarketingPreferencesTest extends AppTest {

    @Test
    public void getAndUpdateAgainstServer() {
        signIn(newPhone());
        MarketingPreferencesRepository repository = AmberApp.getInstance().getComponent().provideMarketingPreferencesRepository();

        GetMarketingPreferencesDataResponse got = repository.getMarketingPreferences(taxiCompanyId()).blockingGet();
        UpdateMarketingPreferencesDataResponse updated = repository.updateMarketingPreferences(new PatchMarketingPreferencesRequestBody()).blockingGet();

        assertTrue(got.toString(), got instanceof GetMarketingPreferencesDataResponse.Success);
        assertNotNull(((GetMarketingPreferencesDataResponse.Success) got).getMarketingPreferences());
        assertEquals(UpdateMarketingPreferencesDataResponse.Success.INSTANCE, updated);
    }

    /**
     * There is no sign-in here, so the server rejects the get and the repository returns
     * Unauthorised. With the server stopped, the update cannot connect and returns Network.
     */
    @Test
    public void failuresBecomeResults() {
        MarketingPreferencesRepository repository = AmberApp.getInstance().getComponent().provideMarketingPreferencesRepository();
        assertEquals(GetMarketingPreferencesDataResponse.Unauthorised.INSTANCE,
                repository.getMarketingPreferences(taxiCompanyId()).blockingGet());

        server.stop();
        server = null;
        assertEquals(UpdateMarketingPreferencesDataResponse.Network.INSTANCE,
                repository.updateMarketingPreferences(new PatchMarketingPreferencesRequestBody()).blockingGet());
    }

    private static String taxiCompanyId() {
        // The company id comes from the app's string resources, as the app itself reads it.
        return AmberApp.getInstance().getString(R.string.taxi_company_id);
    }
}
