/*
 * The result of loading marketing preferences, kept as a sealed set so a `when` over it must
 * handle every case.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import uk.co.beldanor.lib.apimobitexi.marketingpreferences.entities.MarketingPreferences

sealed class GetMarketingPreferencesDataResponse {

    data class Success(val marketingPreferences: MarketingPreferences) : GetMarketingPreferencesDataResponse()
    /**
     * Unauthorised is a singleton with no message, unlike Forbidden, so a caller has no server
     * text to show for it.
     */
    object Unauthorised : GetMarketingPreferencesDataResponse()
    data class Forbidden(val message: String) : GetMarketingPreferencesDataResponse()
    data class Failure(val message: String) : GetMarketingPreferencesDataResponse()
    object Network : GetMarketingPreferencesDataResponse()
    data class Unknown(val message: String) : GetMarketingPreferencesDataResponse()
}
