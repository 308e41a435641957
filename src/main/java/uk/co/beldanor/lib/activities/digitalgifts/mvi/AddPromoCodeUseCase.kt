/*
 * Turns each add-promo-code action into results for the view model. A code the validator rejects
 * yields SubmitPromoCodeOnKeyboardDoneNotAvailableResult at once, with no request. An accepted
 * code first emits AddPromoCodeApiInProgress, then calls addVoucher and, on success, fetches the
 * voucher list again so the result carries the new list. Each outcome is logged to analytics, and
 * every error inside the chain is turned into a result so the action stream keeps running. Because
 * of flatMap, several submissions can run side by side, each ending in its own results.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.content.Context

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.apimobitexi.digitalgifts.AddVoucherRequestBody
import uk.co.beldanor.lib.domain.digitalgifts.AddPromoCodeDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator
import uk.co.beldanor.lib.rx.SchedulersFacade
import uk.co.beldanor.lib.utils.AnalyticsWrapper

class AddPromoCodeUseCase @Inject constructor(
    val context: Context,
    val schedulersFacade: SchedulersFacade,
    val promoCodeValidator: PromoCodeValidator,
    val dataRepository: DigitalGiftsRepository,
    val analyticsWrapper: AnalyticsWrapper
) : UseCase<DigitalGiftAction.AddPromoCodeAction, DigitalGiftResult>() {

    private val useCase = ObservableTransformer<DigitalGiftAction.AddPromoCodeAction, DigitalGiftResult> { actions ->
        actions.flatMap { action ->
            if (!promoCodeValidator.verifyPromoCode(action.promoCode)) {
                Observable.just(DigitalGiftResult.SubmitPromoCodeOnKeyboardDoneNotAvailableResult)
            } else {
                // Failures from addVoucher become AddPromoCodeDataResponse.Unknown carrying the
                // error's message. Successful responses are held back 1000 ms on the io scheduler
                // before the steps below see them.
                dataRepository.addVoucher(
                    AddVoucherRequestBody(
                        voucherCode = action.promoCode
                    )
                )
                    .delay(1_000L, TimeUnit.MILLISECONDS, schedulersFacade.io())
                    .onErrorReturn { throwable ->
                        AddPromoCodeDataResponse.Unknown(throwable.localizedMessage)
                    }
                    .toObservable()
                    .doOnNext {
                        // Logged once per response, including errors already turned into Unknown.
                        analyticsWrapper.logEvent("DIGITAL_GIFTS_REDEMPTION_ATTEMPTED")
                    }
                    .flatMap { addPromoCodeDataResponse ->
                        val wasSuccessful = addPromoCodeDataResponse is AddPromoCodeDataResponse.Success

                        // Any response other than Success logs a failure; for example, a Network
                        // response logs DIGITAL_GIFTS_REDEMPTION_FAILURE before it is mapped.
                        if (wasSuccessful) {
                            analyticsWrapper.logEvent("DIGITAL_GIFTS_REDEMPTION_SUCCESS")
                        } else {
                            analyticsWrapper.logEvent("DIGITAL_GIFTS_REDEMPTION_FAILURE")
                        }

                        if (wasSuccessful) {

                            // When user submits new promocode, request a refresh of promoCodes currently available to user
                            dataRepository.getVouchers(taxiCompanyId = context.getString(R.string.taxi_company_id))
                                .toObservable()
                                .map { getPromoCodesDataResponse ->
                                    // Success: update promoCodes to show this [newly created] valid promoCode
                                    if (getPromoCodesDataResponse is GetPromoCodesDataResponse.Success) {
                                        // If the refetch does not succeed, the result is
                                        // GetPromoCodesApiFailure even though the add itself was
                                        // accepted.
                                        DigitalGiftResult.AddPromoCodeApiSuccess(getPromoCodesDataResponse.list)
                                    } else {
                                        // take this result as 'failure to refresh state from backend'
                                        DigitalGiftResult.GetPromoCodesApiFailure("")
                                    }
                                }
                        } else {
                            // Each non-success response maps to its own result: Unavailable,
                            // Failure with the server's message, Network, and Unknown.
                            when (addPromoCodeDataResponse) {
                                is AddPromoCodeDataResponse.Unavailable -> Observable.just(DigitalGiftResult.AddPromoCodeApiUnavailable)
                                is AddPromoCodeDataResponse.Failure -> Observable.just(
                                    DigitalGiftResult.AddPromoCodeApiFailure(
                                        addPromoCodeDataResponse.message
                                    )
                                )
                                is AddPromoCodeDataResponse.Network -> Observable.just(DigitalGiftResult.AddPromoCodeNetworkError)
                                is AddPromoCodeDataResponse.Unknown -> Observable.just(DigitalGiftResult.AddPromoCodeApiUnknown)
                                is AddPromoCodeDataResponse.Success ->
                                    // this case is already handled earlier in this function
                                    //  Refer to 'if (wasSuccessful)'
                                    throw IllegalStateException()
                            }
                        }
                    }
                    .onErrorReturn { throwable: Throwable ->
                        analyticsWrapper.logEvent("DIGITAL_GIFTS_REDEMPTION_FAILURE")
                        // Any error still left in the inner chain, such as one from getVouchers,
                        // logs a failure event and becomes AddPromoCodeApiUnknown instead of
                        // ending the stream.
                        DigitalGiftResult.AddPromoCodeApiUnknown
                    }
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .startWith(DigitalGiftResult.AddPromoCodeApiInProgress)
            }
        }
    }

    /**
     * Returns the same transformer instance on every call.
     */
    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.AddPromoCodeAction, DigitalGiftResult> = useCase
}
