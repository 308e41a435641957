/*
 * Builds one DataRepository from the error-handling API service, the Settings, the promo code
 * mapper and the digital gifts database. It then exposes that object under the
 * DigitalGiftsRepository and MarketingPreferencesRepository interfaces as well. Because all three
 * bindings carry AmberAppScope, code that asks for either interface receives the scoped
 * DataRepository instance.
 */
package uk.co.beldanor.lib.di.module;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.DataRepository;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeEntityMapper;

@Module
public class DataRepositoryModule
{
    @Provides
    @AmberAppScope
    public DataRepository dataRepository(@Named("ErrorHandlingRetrofit") ApiMobitexiService amberService,
                                         Settings settings,
                                         PromoCodeEntityMapper entityMapper,
                                         DigitalGiftsDatabase digitalGiftsDatabase)
    {
        return new DataRepository(amberService, settings, entityMapper, digitalGiftsDatabase);
    }

    @Provides
    @AmberAppScope
    public DigitalGiftsRepository digitalGiftsRepository(DataRepository dataRepository)
    {
        return dataRepository;
    }

    @Provides
    @AmberAppScope
    public MarketingPreferencesRepository marketingPreferencesRepository(DataRepository dataRepository)
    {
        return dataRepository;
    }

}
