/*
 * Answers each load request for the digital gifts screen with one or more results. A request
 * carrying saved state is answered with that state alone; otherwise the voucher list is fetched,
 * together with the referral code when none is stored in settings, and an in-progress result comes
 * first. Both fetch paths log a viewed event and build a LoadInfoResult from the code held in
 * settings and the vouchers, falling back to an empty list with the error flag set. Errors are
 * turned into results, so the stream keeps running for later requests.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.LoadInfoAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetPromoCodesApiInProgress
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.GetReferralCodeApiInProgress
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.LoadInfoResult
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftResult.RestoreDataResult
import uk.co.beldanor.lib.app.Settings
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.GetReferralCodeDataResponse
import uk.co.beldanor.lib.rx.SchedulersFacade
import uk.co.beldanor.lib.utils.AnalyticsWrapper

class LoadInfoUseCase @Inject constructor( val schedulersFacade: SchedulersFacade,
                                                val settings: Settings,
                                                val context: Context,
                                                val dataRepository: DigitalGiftsRepository,
                                                val analyticsWrapper: AnalyticsWrapper) :

    UseCase<DigitalGiftAction.LoadInfoAction , DigitalGiftResult>(){
    /**
     * Each action is handled in its own inner stream through flatMap, so a restore and a fetch can
     * be in flight together.
     */
    private val useCase: ObservableTransformer<LoadInfoAction, DigitalGiftResult> =
        ObservableTransformer<LoadInfoAction, DigitalGiftResult> { loadInfoActionObservable: Observable<LoadInfoAction> ->
            loadInfoActionObservable
                    .flatMap { action: LoadInfoAction ->
                        // A saved state is restored as is, without any request
                        if (action.outState != null){
                            // Reads the view state that was saved under KEY_VIEW_STATE.
                            val restoredViewState: DigitalGiftsViewState = action.outState.getParcelable(DigitalGiftsViewState.KEY_VIEW_STATE)!!
                            Observable.just(RestoreDataResult(restoredViewState))
                        }
                        else {
                            if (settings.referralCode.isBlank()){
                                val getReferralObservable = dataRepository.getReferralCode().toObservable()
                                val getVoucherListObservable = dataRepository.getVouchers(context.getString(R.string.taxi_company_id)).toObservable()
                                // zip emits only after both calls have answered, pairing their
                                // first values, so one LoadInfoResult follows the in-progress
                                // result; if either call fails, the zip fails and the fallback
                                // below applies.
                                Observable.zip(getReferralObservable, getVoucherListObservable, BiFunction<GetReferralCodeDataResponse, GetPromoCodesDataResponse, DigitalGiftResult> { getReferralCodeResponse: GetReferralCodeDataResponse,
                                                                                                             getVoucherListResponse: GetPromoCodesDataResponse ->
                                    analyticsWrapper.logEvent("DIGITAL_GIFTS_VIEWED")
                                    // The code put in the result is read from settings at the
                                    // moment both answers have arrived.
                                    val referralCode: String = settings.referralCode
                                    if (getVoucherListResponse is GetPromoCodesDataResponse.Success){
                                        val voucherList: List<DigitalGiftListItem> = getVoucherListResponse.list
                                        LoadInfoResult(referralCode, voucherList, false)
                                    }
                                    else {
                                        // Any voucher response other than Success gives an empty
                                        // list with the flag set; for example, an Unknown response
                                        // yields LoadInfoResult(code, emptyList, true).
                                        LoadInfoResult(referralCode, emptyList(), true )
                                    }
                                })
                                    .onErrorReturn {
                                        // Covers a failed call in either zipped stream or an
                                        // exception thrown in the zip function.
                                        LoadInfoResult(settings.referralCode, emptyList(), true)
                                    }
                                    .subscribeOn(schedulersFacade.io())
                                    .observeOn(schedulersFacade.ui())
                                    .startWith(GetReferralCodeApiInProgress)

                            }

                            else {
                                // With a code already stored, only the vouchers are requested.
                                dataRepository.getVouchers(context.getString(R.string.taxi_company_id))
                                    .onErrorReturn {
                                        // Turning a failed call into an Unknown response means the
                                        // map still runs, so here the viewed event is logged even
                                        // when the call fails, unlike the zipped path.
                                        GetPromoCodesDataResponse.Unknown(it.localizedMessage)
                                    }
                                    .toObservable()
                                    .map<DigitalGiftResult> {
                                        analyticsWrapper.logEvent("DIGITAL_GIFTS_VIEWED")
                                        val referralCode = settings.referralCode
                                        if (it is GetPromoCodesDataResponse.Success) {
                                            val voucherList = it.list
                                            LoadInfoResult(referralCode, voucherList, false)
                                        } else {
                                            LoadInfoResult(referralCode, emptyList(), true)
                                        }
                                    }
                                    .onErrorReturn{
                                        // Catches exceptions raised inside the map step itself,
                                        // such as from logging or reading settings.
                                        LoadInfoResult(settings.referralCode, emptyList(), true)
                                    }
                                    .subscribeOn(schedulersFacade.io())
                                    .observeOn(schedulersFacade.ui())
                                    .startWith(GetPromoCodesApiInProgress)
                            }
                        }
                    }
                    // Subscribed as the view model is built: the screen sends its first load at once,
                    // and a subscription still waiting for a background thread would miss it.
                    .observeOn(schedulersFacade.ui())
        }

    /**
     * Returns the same transformer on every call.
     */
    override fun getUseCase(): ObservableTransformer<LoadInfoAction, DigitalGiftResult> = useCase
}
