/*
 * Sealed root for digital gifts side effects, extending BaseSideEffect and adding no members of
 * its own.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import uk.co.beldanor.lib.activities.base.BaseSideEffect

sealed class DigitalGiftsSideEffects : BaseSideEffect()
