/*
 * Contract for local Voucher storage: read them back, insert one, or insert a list.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import java.util.ArrayList

import uk.co.beldanor.lib.db.entities.Voucher

interface DigitalGiftsDatabase {
    fun getVouchers(): ArrayList<Voucher>
    fun insertVoucher(voucher: Voucher): Long
    fun insertVouchers(vouchers: List<Voucher>)
}
