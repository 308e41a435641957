/*
 * Turns each referral request from the screen into a stream of results: a code already kept in
 * settings is replayed at once, and otherwise the repository is asked for one while an in-progress
 * result is shown first. Every repository response, and any error, is mapped to one
 * DigitalGiftResult case, so the stream never ends in an error. A code returned by the server is
 * written to settings, which lets later requests skip the network.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import javax.inject.Inject
import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiFailure
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiInProgress
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiNetworkError
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiUnavailable
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiUnknown
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralSuccess
import uk.co.beldanor.lib.app.Settings
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository
import uk.co.beldanor.lib.domain.digitalgifts.GetReferralCodeDataResponse
import uk.co.beldanor.lib.rx.SchedulersFacade

class GetReferralUseCase @Inject constructor(val context: Context,
                                             val settings: Settings,
                                             val schedulersFacade: SchedulersFacade,
                                             val dataRepository: DigitalGiftsRepository) :
        UseCase<DigitalGiftAction.GetReferralAction , DigitalGiftResult>() {

    /**
     * Built once per instance; flatMap handles each incoming action on its own, so two quick
     * requests can both reach the server if the first has not yet stored a code.
     */
    private val useCase: ObservableTransformer<DigitalGiftAction.GetReferralAction, DigitalGiftResult> =
        ObservableTransformer<DigitalGiftAction.GetReferralAction, DigitalGiftResult> { getReferralActionObservable: Observable<DigitalGiftAction.GetReferralAction> ->
            getReferralActionObservable
                .flatMap { _: DigitalGiftAction.GetReferralAction ->
                    // Only ask the server when no referral code has been stored yet
                    if (settings.referralCode.isBlank())
                        dataRepository.getReferralCode()
                            .onErrorReturn {
                                // A failed call becomes an Unknown response here, so it still
                                // passes through the mapping below and ends as
                                // GetReferralCodeApiUnknown.
                                GetReferralCodeDataResponse.Unknown(it.localizedMessage)
                            }
                            .toObservable()
                            .map {
                                when (it) {
                                    is GetReferralCodeDataResponse.Success -> {
                                        // Stored before the success result is emitted, so the next
                                        // action takes the cached branch; for example, a second
                                        // request after this one emits GetReferralSuccess with no
                                        // progress result.
                                        settings.referralCode = it.referralCode
                                        GetReferralSuccess(it.referralCode)
                                    }
                                    is GetReferralCodeDataResponse.Failure -> GetReferralCodeApiFailure(it.message)
                                    is GetReferralCodeDataResponse.Network -> GetReferralCodeApiNetworkError
                                    is GetReferralCodeDataResponse.Unavailable -> GetReferralCodeApiUnavailable
                                    is GetReferralCodeDataResponse.Unknown -> GetReferralCodeApiUnknown
                                }

                            }
                            .onErrorReturn {
                                // Catches anything thrown inside the mapping step, such as while
                                // saving the code, and still emits an unknown-error result.
                                GetReferralCodeApiUnknown
                            }
                            .subscribeOn(schedulersFacade.io())
                            .observeOn(schedulersFacade.ui())
                            .startWith(GetReferralCodeApiInProgress)

                    else {
                        // Cached path: a single success result with the stored code and no
                        // in-progress result before it.
                        Observable.just(GetReferralSuccess(settings.referralCode))
                    }
                }
                .subscribeOn(schedulersFacade.io())
                .observeOn(schedulersFacade.ui())
        }

    /**
     * Returns the same transformer on every call.
     */
    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.GetReferralAction, DigitalGiftResult> = useCase
}
