/*
 * Wraps the remote API so that each call returns an RxJava Single that emits a response object
 * instead of an error. Each success is mapped to a Success variant, and each failure is turned by
 * onErrorReturn into a variant chosen from the RetrofitException kind and HTTP status. Voucher
 * fetches write the API result into the local database first and then read the stored rows back.
 * Referral code fetches copy the code into Settings before emitting it.
 */
package uk.co.beldanor.lib.apimobitexi

import io.reactivex.Single

import uk.co.beldanor.lib.apimobitexi.digitalgifts.AddVoucherRequestBody
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.PatchMarketingPreferencesRequestBody
import uk.co.beldanor.lib.app.Settings
import uk.co.beldanor.lib.domain.digitalgifts.AddPromoCodeDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository
import uk.co.beldanor.lib.domain.digitalgifts.GetMarketingPreferencesDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.GetReferralCodeDataResponse
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeEntityMapper
import uk.co.beldanor.lib.domain.digitalgifts.UpdateMarketingPreferencesDataResponse
import uk.co.beldanor.lib.networking.RetrofitException

/**
 * Implements both repository interfaces over one service: apiService supplies remote data,
 * dataBaseHelper and entityMapper handle voucher storage and conversion, and settings receives the
 * referral code.
 */
class DataRepository(
        val apiService: ApiMobitexiService,
        val settings: Settings,
        val entityMapper: PromoCodeEntityMapper,
        val dataBaseHelper: DigitalGiftsDatabase
) : DigitalGiftsRepository, MarketingPreferencesRepository {

    override fun getMarketingPreferences(taxiCompanyId: String): Single<GetMarketingPreferencesDataResponse> {

        // The cast to the base response type widens the Single's type, so onErrorReturn can return
        // Network, Unauthorised and the other variants; without it the stream would be typed as
        // Success only.
        return apiService.getMarketingPreferences(taxiCompanyId)
                .map { GetMarketingPreferencesDataResponse.Success(it.marketingPreferences) as GetMarketingPreferencesDataResponse }
                .onErrorReturn {

                    // Only RetrofitException carries a kind and status code; any other throwable
                    // falls through to the Unknown branch.
                    if (it is RetrofitException) {
                        if (it.kind == RetrofitException.Kind.NETWORK) {
                            return@onErrorReturn GetMarketingPreferencesDataResponse.Network
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 401) {
                            return@onErrorReturn GetMarketingPreferencesDataResponse.Unauthorised
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 403) {
                            return@onErrorReturn GetMarketingPreferencesDataResponse.Forbidden(it.message!!)
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 422) {
                            return@onErrorReturn GetMarketingPreferencesDataResponse.Failure(it.message!!)
                        } else {
                            // Any HTTP status not matched above, such as 500, or any other
                            // Retrofit kind ends here; if the message is null, toString() of the
                            // exception is used, so the text is never null.
                            return@onErrorReturn GetMarketingPreferencesDataResponse.Unknown(it.message ?: it.toString())
                        }
                    } else {
                        return@onErrorReturn GetMarketingPreferencesDataResponse.Unknown(it.message ?: it.toString())
                    }
                }
    }

    override fun updateMarketingPreferences(request: PatchMarketingPreferencesRequestBody): Single<UpdateMarketingPreferencesDataResponse> {

        // The body of a successful update response is ignored; any emitted value becomes the
        // Success object.
        return apiService.updateMarketingPreferences(request)
                .map {  UpdateMarketingPreferencesDataResponse.Success as UpdateMarketingPreferencesDataResponse }
                .onErrorReturn {

                    // Uses the same status mapping as getMarketingPreferences: NETWORK gives
                    // Network, 401 gives Unauthorised, 403 gives Forbidden, 422 gives Failure, and
                    // anything else gives Unknown.
                    if (it is RetrofitException) {
                        if (it.kind == RetrofitException.Kind.NETWORK) {
                            return@onErrorReturn UpdateMarketingPreferencesDataResponse.Network
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 401) {
                            return@onErrorReturn UpdateMarketingPreferencesDataResponse.Unauthorised
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 403) {
                            return@onErrorReturn UpdateMarketingPreferencesDataResponse.Forbidden(it.message!!)
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 422) {
                            return@onErrorReturn UpdateMarketingPreferencesDataResponse.Failure(it.message!!)
                        } else {
                            return@onErrorReturn UpdateMarketingPreferencesDataResponse.Unknown(it.message ?: it.toString())
                        }
                    } else {
                        return@onErrorReturn UpdateMarketingPreferencesDataResponse.Unknown(it.message ?: it.toString())
                    }
                }
    }

    override fun getVouchers(taxiCompanyId: String): Single<GetPromoCodesDataResponse> {
        return apiService.getVouchers(taxiCompanyId)
                .map {
                    // Inserting before reading is required because the Success list is read back
                    // from the database. The result therefore holds every stored voucher, not only
                    // those in this response.
                    dataBaseHelper.insertVouchers(entityMapper.mapApiEntityListToDbEntityList(it.voucherEntities))
                    // An exception thrown by insertVouchers or getVouchers inside map becomes a
                    // stream error. Because it is not a RetrofitException, it is reported as
                    // Unknown.
                    return@map GetPromoCodesDataResponse.Success(entityMapper.mapDbEntityListToModelList(dataBaseHelper.getVouchers().toList())) as GetPromoCodesDataResponse
                }
                .onErrorReturn {

                    if (it is RetrofitException) {
                        if (it.kind == RetrofitException.Kind.NETWORK) {
                            return@onErrorReturn GetPromoCodesDataResponse.Network
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 503) {
                            return@onErrorReturn GetPromoCodesDataResponse.Unavailable(it.message!!)
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 422) {
                            return@onErrorReturn GetPromoCodesDataResponse.Failure(it.message!!)
                        } else {
                            return@onErrorReturn GetPromoCodesDataResponse.Unknown(it.message ?: it.toString())
                        }
                    } else {
                        return@onErrorReturn GetPromoCodesDataResponse.Unknown(it.message ?: it.toString())
                    }
                }
    }

    override fun addVoucher(request: AddVoucherRequestBody): Single<AddPromoCodeDataResponse> {
        // toSingleDefault turns the completion-only result of addVoucher into a Single that emits
        // true once the call completes, so map runs only after the server accepts the request.
        return apiService.addVoucher(request)
                .toSingleDefault(true)
                .map {
                    // The list comes straight from the database and nothing is inserted here, so
                    // it holds only the vouchers already stored by earlier getVouchers calls.
                    return@map AddPromoCodeDataResponse.Success(entityMapper.mapDbEntityListToModelList(dataBaseHelper.getVouchers()))
                            as AddPromoCodeDataResponse
                }.onErrorReturn {
                    if (it is RetrofitException) {
                        if (it.kind == RetrofitException.Kind.NETWORK) {
                            return@onErrorReturn AddPromoCodeDataResponse.Network
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 503) {
                            // Unlike the other Unavailable variants in this class, this one
                            // carries no message.
                            return@onErrorReturn AddPromoCodeDataResponse.Unavailable
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 422) {
                            return@onErrorReturn AddPromoCodeDataResponse.Failure(it.message!!)
                        } else {
                            return@onErrorReturn AddPromoCodeDataResponse.Unknown(it.message ?: it.toString())
                        }
                    } else {
                        return@onErrorReturn AddPromoCodeDataResponse.Unknown(it.message ?: it.toString())
                    }
                }
    }

    override fun getReferralCode(): Single<GetReferralCodeDataResponse> {
        return apiService.getReferralCode()
                .map {
                    // Settings is written only on success and before Success is built; a failed
                    // call leaves any previously stored referral code unchanged.
                    settings.referralCode = it.referralCode
                    return@map GetReferralCodeDataResponse.Success(it.referralCode) as GetReferralCodeDataResponse
                }.onErrorReturn {
                    // Uses the same mapping as getVouchers: NETWORK gives Network, 503 gives
                    // Unavailable, 422 gives Failure, and every other case gives Unknown.
                    if (it is RetrofitException) {
                        if (it.kind == RetrofitException.Kind.NETWORK) {
                            return@onErrorReturn GetReferralCodeDataResponse.Network
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 503) {
                            return@onErrorReturn GetReferralCodeDataResponse.Unavailable(it.message!!)
                        } else if (it.kind == RetrofitException.Kind.HTTP && it.code == 422) {
                            return@onErrorReturn GetReferralCodeDataResponse.Failure(it.message!!)
                        } else {
                            return@onErrorReturn GetReferralCodeDataResponse.Unknown(it.message ?: it.toString())
                        }
                    } else {
                        return@onErrorReturn GetReferralCodeDataResponse.Unknown(it.message ?: it.toString())
                    }
                }
    }
}
