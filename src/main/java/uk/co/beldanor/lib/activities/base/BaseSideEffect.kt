package uk.co.beldanor.lib.activities.base

/**
 * Class that encapsulates the work that ViewModel asks the view to perform.
 */
abstract class BaseSideEffect
