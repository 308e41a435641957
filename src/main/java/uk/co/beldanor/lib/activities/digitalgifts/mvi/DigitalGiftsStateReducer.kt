/*
 * Turns the previous DigitalGiftsViewState and one DigitalGiftResult into the next view state.
 * Each branch copies the previous state, changes only the fields tied to that result and sets a
 * status. Restore is the exception: it starts from the saved state instead. The add-promo-code,
 * promo list and referral groups each have an in-progress result, a success result and several
 * error results, and each group toggles its own progress and error flags. The reducer keeps no
 * state of its own.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import io.reactivex.functions.BiFunction
import javax.inject.Inject

class DigitalGiftsStateReducer @Inject constructor() {

    /**
     * The lambda takes (previous state, result) and returns the next state, the shape RxJava's
     * scan accepts. The when is an expression with no else, so it must cover every
     * DigitalGiftResult subtype, and adding a subtype fails to compile until a branch is added
     * here.
     */
    val reducer = BiFunction { previousState: DigitalGiftsViewState, result: DigitalGiftResult ->

        when (result) {
            // CONSTRUCTING
            is DigitalGiftResult.LoadInfoResult -> {
                // The first three arguments are positional and bind to the first three constructor
                // properties of DigitalGiftsViewState. Reordering those properties could misassign
                // the referral code, list and error flag, or fail to compile.
                previousState.copy(
                    result.referralCode,
                    result.promoCodes,
                    result.displayVoucherListError,
                    isRefreshing = false,
                    status = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.RestoreDataResult -> {
                // Ignores previousState entirely and overrides only the saved status, so a status
                // saved as IN_PROGRESS comes back as LOADED.
                val oldState = result.viewState
                oldState.copy(status = DigitalGiftsViewStatus.LOADED)
            }

            DigitalGiftResult.DismissPromoCodeError -> {
                // clearPromoCodeError is true after dismiss, verify and clear. It is false after
                // every add result and after list in-progress. List success, list errors and
                // referral results leave it unchanged.
                previousState.copy(displayAddPromoCodeError = false, clearPromoCodeError = true, status = DigitalGiftsViewStatus.LOADED)
            }

            
            is DigitalGiftResult.VerifyPromoCodeResult -> {
                // Stores the typed code and its validity without touching the add flags; UPDATED
                // is set only here.
                previousState.copy(
                    promoCode = result.promoCode,
                    isTypedCodeCorrect = result.isTypedCodeCorrect,
                    clearPromoCodeError = true,
                    status = DigitalGiftsViewStatus.UPDATED)
            }
            
            is DigitalGiftResult.AddPromoCodeApiSuccess -> {
                // Replaces the list with the returned one and empties the typed code, so after a
                // successful add promoCode is "" and all three add indicators are off.
                previousState.copy(promoCodes = result.list, displayAddPromoCodeRetryButton = false, displayAddPromoCodeError = false, displayAddPromoCodeInProgress = false, promoCode = "", clearPromoCodeError = false, status = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.AddPromoCodeApiFailure -> {
                // An API failure shows the inline promo error but not the retry button; the
                // network, unavailable and unknown cases below show both.
                previousState.copy(displayAddPromoCodeRetryButton = false, displayAddPromoCodeError = true, displayAddPromoCodeInProgress = false, clearPromoCodeError = false, status = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.AddPromoCodeNetworkError -> {
                previousState.copy(displayAddPromoCodeRetryButton = true, displayAddPromoCodeError = true, displayAddPromoCodeInProgress = false, clearPromoCodeError = false, status = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiUnavailable -> {
                previousState.copy(displayAddPromoCodeRetryButton = true, displayAddPromoCodeError = true, displayAddPromoCodeInProgress = false, clearPromoCodeError = false, status = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiUnknown -> {
                previousState.copy(displayAddPromoCodeRetryButton = true, displayAddPromoCodeError = true, displayAddPromoCodeInProgress = false, clearPromoCodeError = false, status = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiInProgress -> {
                previousState.copy(displayAddPromoCodeRetryButton = false, displayAddPromoCodeError = false, displayAddPromoCodeInProgress = true, clearPromoCodeError = false, status = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
    
            is DigitalGiftResult.GetPromoCodesApiSuccess -> {
                // isRefreshing is set true only by list in-progress, and is reset by list success,
                // every list error and LoadInfoResult.
                previousState.copy(promoCodes = result.list, displayVoucherListError = false, isRefreshing = false, status = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.GetPromoCodesApiFailure -> {
                previousState.copy(displayVoucherListError = true, isRefreshing = false, status = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiNetworkError -> {
                previousState.copy(displayVoucherListError = true, isRefreshing = false, status = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiUnavailable -> {
                previousState.copy(displayVoucherListError = true, isRefreshing = false, status = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiUnknown -> {
                previousState.copy(displayVoucherListError = true, isRefreshing = false, status = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiInProgress -> {
                previousState.copy(displayVoucherListError = false, isRefreshing = true, clearPromoCodeError = false, status = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
        
            is DigitalGiftResult.GetReferralSuccess -> {
                previousState.copy(referralCode = result.referralCode, status = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.GetReferralCodeApiFailure -> {
                // Referral errors blank the code, while in-progress below keeps the previous one.
                previousState.copy(referralCode = "", status = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiNetworkError -> {
                previousState.copy(referralCode = "", status = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiUnavailable -> {
                previousState.copy(referralCode = "", status = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiUnknown -> {
                previousState.copy(referralCode = "", status = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiInProgress -> {
                previousState.copy(status = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
        
            DigitalGiftResult.ClearPromoCodeResult -> {
                // Resets validity along with the typed code and leaves the list and referral code
                // untouched.
                previousState.copy(isTypedCodeCorrect = false, displayAddPromoCodeError = false, promoCode = "", clearPromoCodeError = true, status = DigitalGiftsViewStatus.LOADED)
            }
        
            DigitalGiftResult.SubmitPromoCodeOnKeyboardDoneNotAvailableResult -> {
                // copy() with no arguments returns an equal new instance, so this result changes
                // nothing.
                previousState.copy()
            }
            
            
        }
    }
}
