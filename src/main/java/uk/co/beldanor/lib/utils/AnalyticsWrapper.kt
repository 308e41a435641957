/*
 * Contract for recording named events, optionally carrying string key-value attributes.
 */
package uk.co.beldanor.lib.utils

interface AnalyticsWrapper {

    fun logEventWithAttributes(event: String, attributes: HashMap<String, String>)
    fun logEvent(event: String)
}
