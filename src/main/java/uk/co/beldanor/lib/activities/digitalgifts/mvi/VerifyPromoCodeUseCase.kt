/*
 * Maps each verify action to a result that holds the entered code and the validator's verdict for
 * it. There is one result per action, in input order, and there is no fetch, loading step or error
 * fallback.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import io.reactivex.ObservableTransformer

import javax.inject.Inject

import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator
import uk.co.beldanor.lib.rx.SchedulersFacade

class VerifyPromoCodeUseCase @Inject constructor(
        val schedulersFacade: SchedulersFacade, val promoCodeValidator: PromoCodeValidator)
    : UseCase<DigitalGiftAction.VerifyPromoCodeAction, DigitalGiftResult>() {

    private val useCase = ObservableTransformer<DigitalGiftAction.VerifyPromoCodeAction, DigitalGiftResult> { actions ->
        actions.map<DigitalGiftResult> {
            // The code is copied into the result so the screen can match the verdict to the input
            // it checked.
            DigitalGiftResult.VerifyPromoCodeResult(it.promoCode, promoCodeValidator.verifyPromoCode(it.promoCode))
        }.subscribeOn(schedulersFacade.io())
                .observeOn(schedulersFacade.ui())
    }

    override fun getUseCase(): ObservableTransformer<DigitalGiftAction.VerifyPromoCodeAction, DigitalGiftResult> {
        return useCase
    }

}
