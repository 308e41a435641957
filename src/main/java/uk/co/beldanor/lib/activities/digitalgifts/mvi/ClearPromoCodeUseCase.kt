/*
 * Answers each clear-promo-code action with ClearPromoCodeResult and does no other work. As in
 * AddPromoCodeUseCase, the work is subscribed on the io scheduler and the results are delivered on
 * the ui scheduler.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import javax.inject.Inject

import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.rx.SchedulersFacade

class ClearPromoCodeUseCase @Inject constructor(
    val schedulersFacade: SchedulersFacade
) : UseCase<DigitalGiftAction.ClearPromoCode, DigitalGiftResult>() {

    private val useCase = ObservableTransformer<DigitalGiftAction.ClearPromoCode, DigitalGiftResult> { actions: Observable<DigitalGiftAction.ClearPromoCode> ->
        actions.map<DigitalGiftResult> {
            DigitalGiftResult.ClearPromoCodeResult
        }
            .subscribeOn(schedulersFacade.io())
            .observeOn(schedulersFacade.ui())
    }

    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.ClearPromoCode, DigitalGiftResult> = useCase
}
