/*
 * The result of adding a promo code, kept as a sealed set so a `when` over it must cover every
 * case.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem

sealed class AddPromoCodeDataResponse {
    /**
     * Success carries a list of gift items, while Unavailable and Network carry no data.
     */
    data class Success(val list: List<DigitalGiftListItem>) : AddPromoCodeDataResponse()
    object Unavailable : AddPromoCodeDataResponse()
    data class Failure(val message: String) : AddPromoCodeDataResponse()
    object Network : AddPromoCodeDataResponse()
    data class Unknown(val message: String) : AddPromoCodeDataResponse()
}
