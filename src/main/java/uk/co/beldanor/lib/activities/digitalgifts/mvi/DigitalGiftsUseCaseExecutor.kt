/*
 * Routes each digital-gift action to the use case that handles it. Seven injected use cases are
 * collected into a map keyed by the action's class, which the `UseCaseExecutor` base class
 * receives through the `useCases` override. Because the fields are `lateinit`, the map can only be
 * built after injection has filled them all.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import javax.inject.Inject

import uk.co.beldanor.lib.activities.base.UseCase
import uk.co.beldanor.lib.activities.base.UseCaseExecutor
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.AddPromoCodeAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.ClearPromoCode
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.DismissPromoCodeError
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.GetReferralAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.LoadInfoAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.UpdatePromoCodeListAction
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftAction.VerifyPromoCodeAction

/**
 * The constructor takes nothing. All dependencies come in through field injection, so the instance
 * is incomplete until the injector has set every field below.
 */
class DigitalGiftsUseCaseExecutor @Inject constructor() :
    UseCaseExecutor<DigitalGiftAction, DigitalGiftResult>() {

    /**
     * Each field must be assignable to `UseCase<DigitalGiftAction, DigitalGiftResult>` so it fits
     * the map's value type. Reading any field before injection throws
     * `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var loadInfoUseCase : LoadInfoUseCase
    @Inject
    lateinit var updatePromoCodeUseCase : UpdatePromoCodeUseCase
    @Inject
    lateinit var verifyPromoCodeUseCase : VerifyPromoCodeUseCase
    @Inject
    lateinit var addPromoCodeUseCase : AddPromoCodeUseCase
    @Inject
    lateinit var getReferralCodeUseCase : GetReferralUseCase
    @Inject
    lateinit var clearPromoCodeUseCase : ClearPromoCodeUseCase
    @Inject
    lateinit var dismissPromoCodeUseCase : DismissPromoCodeErrorUseCase

    /**
     * This is a getter, so every read builds a new map. Object actions such as `ClearPromoCode`
     * are keyed by their singleton class, and a new action type needs its own entry here.
     */
    override val useCases : Map<Class<out DigitalGiftAction>, UseCase<DigitalGiftAction, DigitalGiftResult>> get() =
        mapOf(
            LoadInfoAction::class.java to loadInfoUseCase,
            UpdatePromoCodeListAction::class.java to updatePromoCodeUseCase,
            VerifyPromoCodeAction::class.java to verifyPromoCodeUseCase,
            AddPromoCodeAction::class.java to addPromoCodeUseCase,
            GetReferralAction::class.java to getReferralCodeUseCase,
            ClearPromoCode::class.java to clearPromoCodeUseCase,
            DismissPromoCodeError::class.java to dismissPromoCodeUseCase
        )

}
