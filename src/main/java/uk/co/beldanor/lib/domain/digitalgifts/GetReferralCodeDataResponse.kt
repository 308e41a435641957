/*
 * Closed set of outcomes for fetching a referral code; only Success carries the code itself.
 */
package uk.co.beldanor.lib.domain.digitalgifts

sealed class GetReferralCodeDataResponse {
    data class Success(val referralCode: String) : GetReferralCodeDataResponse()
    data class Failure(val message: String) : GetReferralCodeDataResponse()
    data class Unavailable(val message: String) : GetReferralCodeDataResponse()
    /**
     * Singleton with no payload, unlike the message-bearing cases.
     */
    object Network : GetReferralCodeDataResponse()
    data class Unknown(val message: String) : GetReferralCodeDataResponse()
}
