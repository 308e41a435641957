package uk.co.beldanor.lib.activities.base

/**
 * Action translated from an intent and handled by the use cases.
 */
abstract class BaseAction
