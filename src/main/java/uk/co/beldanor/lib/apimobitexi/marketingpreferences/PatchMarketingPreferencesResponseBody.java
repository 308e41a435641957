package uk.co.beldanor.lib.apimobitexi.marketingpreferences;

/**
 * Reply to a marketing preferences change; its content is ignored.
 */
public class PatchMarketingPreferencesResponseBody {
}
