/*
 * Supplies a DataRepository by drawing an ApiMobitexiService, Settings, a PromoCodeEntityMapper
 * and a DigitalGiftsDatabase from four providers and passing them to
 * DataRepositoryModule.dataRepository.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.DataRepository;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeEntityMapper;

public final class DataRepositoryModule_DataRepositoryFactory implements Factory<DataRepository> {
  private final DataRepositoryModule module;

  /**
   * Provides the service argument. The module method's parameter carries the ErrorHandlingRetrofit
   * qualifier, so the provider passed in here has to be the one bound under that name.
   */
  private final Provider<ApiMobitexiService> apiServiceProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<PromoCodeEntityMapper> entityMapperProvider;

  /**
   * Called last, after the service, settings and mapper providers, and every provider is called
   * again on each get().
   */
  private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until get() runs.
   */
  public DataRepositoryModule_DataRepositoryFactory(
      DataRepositoryModule module,
      Provider<ApiMobitexiService> apiServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<PromoCodeEntityMapper> entityMapperProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.settingsProvider = settingsProvider;
    this.entityMapperProvider = entityMapperProvider;
    this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
  }

  @Override
  public DataRepository get() {
    // Argument order must match dataRepository's parameters: service, settings, mapper, database.
    // A null repository throws here.
    return Preconditions.checkNotNull(
        module.dataRepository(
            apiServiceProvider.get(),
            settingsProvider.get(),
            entityMapperProvider.get(),
            digitalGiftsDatabaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same arguments, in the same order, as the constructor.
   */
  public static Factory<DataRepository> create(
      DataRepositoryModule module,
      Provider<ApiMobitexiService> apiServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<PromoCodeEntityMapper> entityMapperProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider) {
    return new DataRepositoryModule_DataRepositoryFactory(
        module, apiServiceProvider, settingsProvider, entityMapperProvider, digitalGiftsDatabaseProvider);
  }
}
