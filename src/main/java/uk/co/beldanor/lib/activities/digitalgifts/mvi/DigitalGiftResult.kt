/*
 * Defines the results for the digital gifts screen as one sealed hierarchy, so a `when` over
 * `DigitalGiftResult` can cover every case. Three operations (adding a promo code, fetching promo
 * codes and fetching the referral code) each have a success, failure, unavailable, network error,
 * unknown and in-progress variant. Only the success and failure variants carry data; the rest are
 * payload-free objects.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import uk.co.beldanor.lib.activities.base.BaseResult
import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem

/**
 * `sideEffects` overrides the property passed to `BaseResult`, and every subclass below passes
 * `emptyList()`, so no result here carries side effects.
 */
sealed class DigitalGiftResult(override val sideEffects: List<DigitalGiftsSideEffects>) : BaseResult(sideEffects) {
    data class LoadInfoResult(val referralCode: String, val promoCodes: List<DigitalGiftListItem>, val displayVoucherListError: Boolean) : DigitalGiftResult(emptyList())

    /**
     * Carries a whole `DigitalGiftsViewState` rather than individual fields.
     */
    data class RestoreDataResult(val viewState: DigitalGiftsViewState) : DigitalGiftResult(emptyList())

    /**
     * Carries a full list of `DigitalGiftListItem`, not just the single code that was added.
     */
    data class AddPromoCodeApiSuccess(val list: List<DigitalGiftListItem>) : DigitalGiftResult(emptyList())

    data class AddPromoCodeApiFailure(val message: String) : DigitalGiftResult(emptyList())

    /**
     * Objects are singletons with no fields, so two instances of the same case are always equal.
     */
    object AddPromoCodeApiUnavailable : DigitalGiftResult(emptyList())

    object AddPromoCodeNetworkError : DigitalGiftResult(emptyList())

    object AddPromoCodeApiUnknown : DigitalGiftResult(emptyList())

    object AddPromoCodeApiInProgress : DigitalGiftResult(emptyList())

    data class GetPromoCodesApiSuccess(val list: List<DigitalGiftListItem>) : DigitalGiftResult(emptyList())

    data class GetPromoCodesApiFailure(val message: String) : DigitalGiftResult(emptyList())

    object GetPromoCodesApiUnavailable : DigitalGiftResult(emptyList())

    object GetPromoCodesApiNetworkError : DigitalGiftResult(emptyList())

    object GetPromoCodesApiUnknown : DigitalGiftResult(emptyList())

    object GetPromoCodesApiInProgress : DigitalGiftResult(emptyList())

    data class GetReferralSuccess(val referralCode: String) : DigitalGiftResult(emptyList())

    data class GetReferralCodeApiFailure(val message: String) : DigitalGiftResult(emptyList())

    object GetReferralCodeApiUnavailable : DigitalGiftResult(emptyList())

    object GetReferralCodeApiNetworkError : DigitalGiftResult(emptyList())

    object GetReferralCodeApiUnknown : DigitalGiftResult(emptyList())

    object GetReferralCodeApiInProgress : DigitalGiftResult(emptyList())

    /**
     * Pairs the typed code with a flag saying whether it passed verification.
     */
    data class VerifyPromoCodeResult(val promoCode: String, val isTypedCodeCorrect: Boolean) : DigitalGiftResult(emptyList())

    object ClearPromoCodeResult : DigitalGiftResult(emptyList())

    object DismissPromoCodeError : DigitalGiftResult(emptyList())
    object SubmitPromoCodeOnKeyboardDoneNotAvailableResult : DigitalGiftResult(emptyList())
}
