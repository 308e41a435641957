package uk.co.beldanor.lib.apimobitexi.marketingpreferences;

/**
 * Request body for changing marketing preferences; nothing builds one yet.
 */
public class PatchMarketingPreferencesRequestBody {
}
