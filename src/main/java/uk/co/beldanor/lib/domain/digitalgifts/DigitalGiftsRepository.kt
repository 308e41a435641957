/*
 * Contract for loading vouchers for a taxi company, adding a voucher and loading a referral code,
 * each returned as an RxJava Single that emits one typed response.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import io.reactivex.Single

import uk.co.beldanor.lib.apimobitexi.digitalgifts.AddVoucherRequestBody

interface DigitalGiftsRepository {
    fun getVouchers(taxiCompanyId: String): Single<GetPromoCodesDataResponse>
    fun addVoucher(request: AddVoucherRequestBody): Single<AddPromoCodeDataResponse>
    fun getReferralCode(): Single<GetReferralCodeDataResponse>
}
