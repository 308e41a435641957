/*
 * Accepts any code with at least one non-whitespace character; empty or blank codes fail.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import javax.inject.Inject

class PromoCodeValidatorImpl @Inject constructor() : PromoCodeValidator {
    override fun verifyPromoCode(code: String): Boolean {
        return code.isNotBlank()
    }
}
