/*
 * Defines the closed set of digital-gift actions; being sealed, a `when` over them can cover every
 * variant without an else branch.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.os.Bundle
import uk.co.beldanor.lib.activities.base.BaseAction

sealed class DigitalGiftAction : BaseAction() {
    /**
     * The Bundle is nullable, so this action can be sent when there is no saved state.
     */
    data class LoadInfoAction(val outState: Bundle?): DigitalGiftAction()
    object GetReferralAction: DigitalGiftAction()
    object UpdatePromoCodeListAction: DigitalGiftAction()
    data class VerifyPromoCodeAction(val promoCode: String): DigitalGiftAction()
    data class AddPromoCodeAction(val promoCode: String): DigitalGiftAction()
    object ClearPromoCode: DigitalGiftAction()
    object DismissPromoCodeError: DigitalGiftAction()
}
