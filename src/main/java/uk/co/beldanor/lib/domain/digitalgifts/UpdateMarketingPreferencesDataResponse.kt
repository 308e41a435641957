/*
 * Closed set of outcomes for a marketing preferences update, which callers can match exhaustively.
 */
package uk.co.beldanor.lib.domain.digitalgifts

sealed class UpdateMarketingPreferencesDataResponse {
    object Success : UpdateMarketingPreferencesDataResponse()
    data class Failure(val message: String) : UpdateMarketingPreferencesDataResponse()
    object Network : UpdateMarketingPreferencesDataResponse()
    data class Unknown(val message: String) : UpdateMarketingPreferencesDataResponse()
    /**
     * Unlike Forbidden, carries no message, so it is a singleton object.
     */
    object Unauthorised : UpdateMarketingPreferencesDataResponse()
    data class Forbidden(val message: String) : UpdateMarketingPreferencesDataResponse()
}
