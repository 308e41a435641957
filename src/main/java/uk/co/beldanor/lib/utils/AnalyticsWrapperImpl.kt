/*
 * Implements the event contract: attribute events become an Answers CustomEvent with each pair
 * attached, are debug-logged under TAG, then sent; plain events are handed to Analytics instead.
 */
package uk.co.beldanor.lib.utils

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import javax.inject.Inject

class AnalyticsWrapperImpl @Inject constructor() : AnalyticsWrapper {

    private val TAG = "AnalyticsWrapper"

    override fun logEventWithAttributes(event: String, attributes: HashMap<String, String>) {

        CustomEvent(event).apply {
            attributes.map {
                putCustomAttribute(it.key, it.value)
            }
            AmberLog.d(TAG, event)
            // Sent only after every attribute is put, so the pairs travel with the event.
            Answers.getInstance().logCustom(this)
        }
    }

    override fun logEvent(event: String) {

        Analytics.logEvent(event)
    }
}
