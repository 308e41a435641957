package uk.co.beldanor.lib.activities.base

/**
 * Contains "state" of the view. The view will represent exactly this state.
 */
abstract class BaseViewState
