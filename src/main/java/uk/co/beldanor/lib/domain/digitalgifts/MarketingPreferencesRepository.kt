/*
 * Contract for reading a taxi company's marketing preferences and patching them, each giving one
 * result through an RxJava Single.
 */
package uk.co.beldanor.lib.domain.digitalgifts

import io.reactivex.Single
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.PatchMarketingPreferencesRequestBody

interface MarketingPreferencesRepository {
    fun getMarketingPreferences(taxiCompanyId: String): Single<GetMarketingPreferencesDataResponse>
    fun updateMarketingPreferences(request: PatchMarketingPreferencesRequestBody): Single<UpdateMarketingPreferencesDataResponse>
}
