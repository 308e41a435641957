/*
 * The result of loading promo codes, kept as a sealed set so a `when` over it must cover every
 * case.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem

sealed class GetPromoCodesDataResponse {

    data class Success(val list: List<DigitalGiftListItem>) : GetPromoCodesDataResponse()
    /**
     * Here Unavailable carries a message, unlike the singleton Unavailable in
     * AddPromoCodeDataResponse.
     */
    data class Unavailable(val message: String) : GetPromoCodesDataResponse()
    data class Failure(val message: String) : GetPromoCodesDataResponse()
    object Network : GetPromoCodesDataResponse()
    data class Unknown(val message: String) : GetPromoCodesDataResponse()
}
