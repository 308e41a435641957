/*
 * Builds a MarketingPreferencesRepository by calling the module's marketingPreferencesRepository
 * method with a DataRepository taken from the provider at that moment. The provider is called
 * inside get() and not in the constructor, so a DataRepository is obtained only when a repository
 * is requested.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.DataRepository;
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository;

public final class DataRepositoryModule_MarketingPreferencesRepositoryFactory implements Factory<MarketingPreferencesRepository> {
  private final DataRepositoryModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  public DataRepositoryModule_MarketingPreferencesRepositoryFactory(
      DataRepositoryModule module, Provider<DataRepository> dataRepositoryProvider) {
    this.module = module;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public MarketingPreferencesRepository get() {
    // dataRepositoryProvider.get() runs before the module method, and checkNotNull throws
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        module.marketingPreferencesRepository(dataRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketingPreferencesRepository> create(
      DataRepositoryModule module, Provider<DataRepository> dataRepositoryProvider) {
    return new DataRepositoryModule_MarketingPreferencesRepositoryFactory(module, dataRepositoryProvider);
  }
}
