/*
 * Receives the list position of the voucher whose radio button was clicked.
 */
package uk.co.beldanor.lib.activities.booking

interface SelectVoucherChangedListener {
    fun onValueChanged(value: Int)
}
