package uk.co.beldanor.lib.activities.digitalgifts.mvi

import io.reactivex.functions.BiFunction
import javax.inject.Inject

class DigitalGiftsStateReducer @Inject constructor() {

    /**
     * Folds each result into the previous view state; every branch returns a new copy and never
     * mutates the previous state.
     */
    val reducer = BiFunction { previousState: DigitalGiftsViewState, result: DigitalGiftResult ->

        when (result) {
            // CONSTRUCTING
            is DigitalGiftResult.LoadInfoResult -> {
                // The first three arguments are positional, so they bind to the first three
                // constructor parameters of the view state; reordering those parameters would
                // silently assign them to the wrong fields.
                previousState.copy(
                    result.referralCode,
                    result.promoCodes,
                    result.displayVoucherListError,
                    displayVoucherListProgress = false,
                    viewStatus = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.RestoreDataResult -> {
                // Restore ignores the previous state and takes the saved one whole, only forcing
                // the status to loaded.
                val oldState = result.viewState
                oldState.copy(viewStatus = DigitalGiftsViewStatus.LOADED)
            }

            // Hiding the promo error also sets the clear flag, which the other add-code branches
            // reset to false.
            DigitalGiftResult.DismissPromoCodeError -> {
                previousState.copy(displayPromoCodeError = false, clearPromoCodeError = true, viewStatus = DigitalGiftsViewStatus.LOADED)
            }

            
            is DigitalGiftResult.VerifyPromoCodeResult -> {
                previousState.copy(
                    promoCode = result.promoCode,
                    typedCodeCorrect = result.isTypedCodeCorrect,
                    clearPromoCodeError = true,
                    viewStatus = DigitalGiftsViewStatus.UPDATED)
            }
            
            is DigitalGiftResult.AddPromoCodeApiSuccess -> {
                // On a successful add, the typed code is emptied and every promo error and
                // progress flag is dropped.
                previousState.copy(list = result.list, displayErrorDialog = false, displayPromoCodeError = false, displayPromoCodeProgress = false, promoCode = "", clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.AddPromoCodeApiFailure -> {
                // An API failure shows the inline promo error but not the error dialog; the
                // network, unavailable and unknown cases below show both.
                previousState.copy(displayErrorDialog = false, displayPromoCodeError = true, displayPromoCodeProgress = false, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.AddPromoCodeNetworkError -> {
                previousState.copy(displayErrorDialog = true, displayPromoCodeError = true, displayPromoCodeProgress = false, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiUnavailable -> {
                previousState.copy(displayErrorDialog = true, displayPromoCodeError = true, displayPromoCodeProgress = false, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiUnknown -> {
                previousState.copy(displayErrorDialog = true, displayPromoCodeError = true, displayPromoCodeProgress = false, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.AddPromoCodeApiInProgress -> {
                previousState.copy(displayErrorDialog = false, displayPromoCodeError = false, displayPromoCodeProgress = true, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
    
            is DigitalGiftResult.GetPromoCodesApiSuccess -> {
                previousState.copy(list = result.list, displayVoucherListError = false, displayVoucherListProgress = false, viewStatus = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.GetPromoCodesApiFailure -> {
                previousState.copy(displayVoucherListError = true, displayVoucherListProgress = false, viewStatus = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiNetworkError -> {
                previousState.copy(displayVoucherListError = true, displayVoucherListProgress = false, viewStatus = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiUnavailable -> {
                previousState.copy(displayVoucherListError = true, displayVoucherListProgress = false, viewStatus = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiUnknown -> {
                previousState.copy(displayVoucherListError = true, displayVoucherListProgress = false, viewStatus = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.GetPromoCodesApiInProgress -> {
                // Unlike the other voucher list branches, this one also resets the clear flag.
                previousState.copy(displayVoucherListError = false, displayVoucherListProgress = true, clearPromoCodeError = false, viewStatus = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
        
            is DigitalGiftResult.GetReferralSuccess -> {
                previousState.copy(referralCode = result.referralCode, viewStatus = DigitalGiftsViewStatus.LOADED)
            }
            is DigitalGiftResult.GetReferralCodeApiFailure -> {
                // Every referral failure blanks the referral code rather than keeping the last
                // value.
                previousState.copy(referralCode = "", viewStatus = DigitalGiftsViewStatus.API_FAILURE_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiNetworkError -> {
                previousState.copy(referralCode = "", viewStatus = DigitalGiftsViewStatus.NETWORK_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiUnavailable -> {
                previousState.copy(referralCode = "", viewStatus = DigitalGiftsViewStatus.API_UNAVAILABLE_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiUnknown -> {
                previousState.copy(referralCode = "", viewStatus = DigitalGiftsViewStatus.UNKNOWN_ERROR)
            }
            DigitalGiftResult.GetReferralCodeApiInProgress -> {
                // In progress keeps the current referral code while loading.
                previousState.copy(viewStatus = DigitalGiftsViewStatus.IN_PROGRESS)
            }
        
        
            DigitalGiftResult.ClearPromoCodeResult -> {
                previousState.copy(typedCodeCorrect = false, displayPromoCodeError = false, promoCode = "", clearPromoCodeError = true, viewStatus = DigitalGiftsViewStatus.LOADED)
            }
        
            DigitalGiftResult.SubmitPromoCodeOnKeyboardDoneNotAvailableResult -> {
                // Keyboard submission not being available leaves the state unchanged.
                previousState.copy()
            }
            
            
        }
    }
}
