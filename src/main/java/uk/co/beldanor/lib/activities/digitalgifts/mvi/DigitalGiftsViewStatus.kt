/*
 * Lists the load, update, progress and error states that a digital gifts view state reports,
 * starting with INIT.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

enum class DigitalGiftsViewStatus {
    INIT,
    LOADED,
    UPDATED,
    IN_PROGRESS,
    NETWORK_ERROR,
    UNKNOWN_ERROR,
    API_UNAVAILABLE_ERROR,
    API_FAILURE_ERROR,
    UNAUTHORISED_ERROR
}
