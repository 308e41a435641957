/*
 * Turns each promo-code list update action into a voucher fetch from the repository and maps the
 * repository's response to a result for the screen. Every action yields two results in order: an
 * in-progress result, then one outcome result. Errors from the fetch or from mapping become the
 * unknown result, so they do not end the action stream.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.content.Context

import io.reactivex.ObservableTransformer

import javax.inject.Inject

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse
import uk.co.beldanor.lib.rx.SchedulersFacade

class UpdatePromoCodeUseCase @Inject constructor(
        val context: Context,
        val schedulersFacade: SchedulersFacade,
        val dataRepository: DigitalGiftsRepository)
    : UseCase<DigitalGiftAction.UpdatePromoCodeListAction, DigitalGiftResult>() {

    /**
     * flatMap starts a separate fetch for every action and does not cancel earlier ones, so
     * results from overlapping fetches may interleave.
     */
    private val useCase = ObservableTransformer<DigitalGiftAction.UpdatePromoCodeListAction, DigitalGiftResult> { actions ->
        actions.flatMap {
            // The action's own fields are not used; the only argument is the company id read from
            // string resources.
            dataRepository.getVouchers(context.getString(R.string.taxi_company_id))
                    .onErrorReturn { GetPromoCodesDataResponse.Unknown(it.localizedMessage) }
                    .toObservable()
                    .map<DigitalGiftResult> {
                        // All five response variants map one-to-one to results; the messages
                        // carried by Unknown responses are dropped.
                        when (it) {
                            is GetPromoCodesDataResponse.Success -> {
                                DigitalGiftResult.GetPromoCodesApiSuccess(it.list)
                            }
                            is GetPromoCodesDataResponse.Failure -> {
                                DigitalGiftResult.GetPromoCodesApiFailure(it.message)
                            }
                            is GetPromoCodesDataResponse.Network -> {
                                DigitalGiftResult.GetPromoCodesApiNetworkError
                            }
                            is GetPromoCodesDataResponse.Unavailable -> {
                                DigitalGiftResult.GetPromoCodesApiUnavailable
                            }
                            is GetPromoCodesDataResponse.Unknown -> {
                                DigitalGiftResult.GetPromoCodesApiUnknown
                            }
                        }
                    }
                    .onErrorReturn { DigitalGiftResult.GetPromoCodesApiUnknown }
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .startWith(DigitalGiftResult.GetPromoCodesApiInProgress)
        }.subscribeOn(schedulersFacade.io())
                .observeOn(schedulersFacade.ui())
    }

    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.UpdatePromoCodeListAction, DigitalGiftResult> {
        return useCase
    }

}
