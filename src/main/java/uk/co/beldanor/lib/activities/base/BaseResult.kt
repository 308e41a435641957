/*
 * Base result type whose side effects default to an empty list.
 */
package uk.co.beldanor.lib.activities.base

abstract class BaseResult(
    open val sideEffects: List<BaseSideEffect> = emptyList()
)
