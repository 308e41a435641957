package uk.co.beldanor.lib.activities.base

/**
 * Raw data emitted from the UI
 */
abstract class BaseIntent
