package uk.co.beldanor.lib.apimobitexi.marketingpreferences.entities;

/**
 * The user's marketing preferences; no member of it is read.
 */
public class MarketingPreferences {
}
