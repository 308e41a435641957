/*
 * Contract for deciding whether a promo code is acceptable.
 */
package uk.co.beldanor.lib.domain.digitalgifts

interface PromoCodeValidator {
    fun verifyPromoCode(code: String): Boolean
}
