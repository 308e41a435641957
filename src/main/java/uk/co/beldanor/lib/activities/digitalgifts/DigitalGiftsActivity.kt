package uk.co.beldanor.lib.activities.digitalgifts

/**
 * Request code for the email intent; must not collide with other request codes used by the same
 * activity.
 */
const val EMAIL_INTENT_RESULT_CODE = 201
