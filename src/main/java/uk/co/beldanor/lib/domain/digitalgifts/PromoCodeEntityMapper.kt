/*
 * Converts vouchers from the API shape to database rows, and database rows to list items for
 * display. The list helpers apply the single-item mappings element by element, keeping order, and
 * are open so they can be overridden.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import javax.inject.Inject
import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem
import uk.co.beldanor.lib.apimobitexi.digitalgifts.entities.VoucherEntity
import uk.co.beldanor.lib.db.entities.Voucher

open class PromoCodeEntityMapper @Inject constructor() {

    open fun mapApiEntityToDbEntity(voucherEntity: VoucherEntity): Voucher {
        return Voucher(
            voucherEntity.code,
            voucherEntity.title,
            voucherEntity.message,
            voucherEntity.validTo,
            voucherEntity.validFrom,
        )
    }

    /**
     * Drops the code and validity dates; only title and message reach the list item.
     */
    open fun mapDbEntityToModel(voucher: Voucher) = DigitalGiftListItem(
        voucher.title,
        voucher.message,
    )
    open fun mapApiEntityListToDbEntityList(list: List<VoucherEntity>) = list.map { mapApiEntityToDbEntity(it) }
    open fun mapDbEntityListToModelList(list: List<Voucher>) = list.map { mapDbEntityToModel(it) }
}
