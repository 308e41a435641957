/*
 * Gson reads the snake_case key marketing_preferences into a nested MarketingPreferences object,
 * and the getter returns that object as it is, or null when the key is missing.
 */
package uk.co.beldanor.lib.apimobitexi.marketingpreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.beldanor.lib.apimobitexi.marketingpreferences.entities.MarketingPreferences;

/**
 * Reply carrying the user's marketing preferences.
 */
public class GetMarketingPreferencesResponseBody {

    @SerializedName("marketing_preferences")
    @Expose
    private MarketingPreferences marketingPreferences;

    public MarketingPreferences getMarketingPreferences() {
        return marketingPreferences;
    }
}
