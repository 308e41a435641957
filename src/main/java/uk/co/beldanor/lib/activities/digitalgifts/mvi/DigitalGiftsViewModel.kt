/*
 * Turns digital-gift screen intents into actions and hands them, with the reducer function, to the
 * `RxViewModel` base. Intents first pass through `filter()`, then through `intentToAction()`.
 * `saveState` writes the current view state into a `Bundle`, and `LoadInfoAction` carries that
 * `Bundle` from the intent.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

import javax.inject.Inject

import uk.co.beldanor.lib.activities.base.RxViewModel
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.AddPromoCodeAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.ClearPromoCode
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.GetReferralAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.LoadInfoAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.UpdatePromoCodeListAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.VerifyPromoCodeAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.AddPromoCodeIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.ClearPromoCodeIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.DismissPromoCodeError
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.GetReferralIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.LoadInfoIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.UpdatePromoCodeListIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent.VerifyPromoCodeIntent

/**
 * Passes the executor and `reducer.reducer` to the base constructor and also keeps both as public
 * properties.
 */
class DigitalGiftsViewModel @Inject constructor(
    val todoListUseCaseExecutor: DigitalGiftsUseCaseExecutor,
    val reducer: DigitalGiftsStateReducer
) : RxViewModel<
        DigitalGiftsIntent, DigitalGiftAction, DigitalGiftResult,  DigitalGiftsSideEffects,
        DigitalGiftsViewState>(
    todoListUseCaseExecutor,
    reducer.reducer
) {
    /**
     * Supplies the state the base class starts from, built by `DigitalGiftsViewState.init()`.
     */
    override fun initState() = DigitalGiftsViewState.init()

    // Only the first LoadInfoIntent is let through; all other intents pass unchanged.
    override fun filter(): ObservableTransformer<DigitalGiftsIntent, DigitalGiftsIntent> {
        // `publish` shares one upstream subscription between both branches. Once `take(1)`
        // completes its branch, `merge` keeps forwarding the other branch.
        return ObservableTransformer { intents ->
            intents.publish { shared ->
                Observable.merge(
                    shared.ofType(LoadInfoIntent::class.java).take(1),
                    shared.filter { it !is LoadInfoIntent })
            }
        }
    }

    override fun intentToAction(): Function<DigitalGiftsIntent, DigitalGiftAction> {
        return Function {
            // `when` here is an expression, so it must be exhaustive. A new intent type fails to
            // compile until it gets a branch.
            when (it) {
                is LoadInfoIntent -> LoadInfoAction(it.outState)
                // Object intents are matched by equality rather than `is`, and they map to object
                // actions that carry no data.
                UpdatePromoCodeListIntent -> UpdatePromoCodeListAction
                is VerifyPromoCodeIntent -> VerifyPromoCodeAction(it.promoCode)
                is AddPromoCodeIntent -> AddPromoCodeAction(it.promoCode)
                GetReferralIntent-> GetReferralAction
                ClearPromoCodeIntent -> ClearPromoCode
                // The imported `DismissPromoCodeError` is the intent, so the action of the same
                // name has to be written with its qualified name.
                DismissPromoCodeError -> DigitalGiftAction.DismissPromoCodeError
            }
        }
    }

    fun saveState(outState: Bundle) {
        // The `as` cast throws if the relay's value is not a `DigitalGiftsViewState`.
        val currentState = viewStateRelay.value as DigitalGiftsViewState
        outState.putParcelable(DigitalGiftsViewState.KEY_VIEW_STATE, currentState)
    }
}
