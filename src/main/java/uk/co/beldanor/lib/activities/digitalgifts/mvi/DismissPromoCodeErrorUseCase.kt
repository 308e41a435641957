/*
 * Turns every DismissPromoCodeError action into the single DismissPromoCodeError result. The work
 * is subscribed on the io scheduler and the results are delivered on the ui scheduler. getUseCase
 * hands out this transformer.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import io.reactivex.ObservableTransformer

import javax.inject.Inject

import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.rx.SchedulersFacade

class DismissPromoCodeErrorUseCase @Inject constructor(val schedulersFacade: SchedulersFacade) :
    UseCase<DigitalGiftAction.DismissPromoCodeError, DigitalGiftResult>() {
    /**
     * The transformer is built once per instance, so repeated getUseCase calls return the same
     * object.
     */
    private val useCase =
        ObservableTransformer<DigitalGiftAction.DismissPromoCodeError, DigitalGiftResult> { actions ->
            actions.map<DigitalGiftResult> {
                DigitalGiftResult.DismissPromoCodeError
            }.subscribeOn(schedulersFacade.io())
                .observeOn(schedulersFacade.ui())
        }

    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.DismissPromoCodeError, DigitalGiftResult> = useCase
}
