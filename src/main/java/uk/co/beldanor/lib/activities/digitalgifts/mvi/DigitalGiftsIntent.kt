/*
 * Defines the closed set of intents for the digital gifts screen, extending BaseIntent; only
 * loading, verifying and adding carry data, which is a Bundle or the typed promo code string.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.os.Bundle
import uk.co.beldanor.lib.activities.base.BaseIntent

sealed class DigitalGiftsIntent : BaseIntent() {

    data class LoadInfoIntent(val outState: Bundle?) : DigitalGiftsIntent()

    object GetReferralIntent : DigitalGiftsIntent()

    object UpdatePromoCodeListIntent : DigitalGiftsIntent()

    object ClearPromoCodeIntent : DigitalGiftsIntent()

    object DismissPromoCodeError : DigitalGiftsIntent()

    data class VerifyPromoCodeIntent(val promoCode: String) : DigitalGiftsIntent()

    data class AddPromoCodeIntent(val promoCode: String) : DigitalGiftsIntent()

}
