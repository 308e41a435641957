/*
 * Supplies the DigitalGiftsRepository binding by getting a DataRepository from its provider and
 * passing it to DataRepositoryModule.digitalGiftsRepository, which returns that same object typed
 * as the interface.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.DataRepository;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;

public final class DataRepositoryModule_DigitalGiftsRepositoryFactory implements Factory<DigitalGiftsRepository> {
  private final DataRepositoryModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  public DataRepositoryModule_DigitalGiftsRepositoryFactory(
      DataRepositoryModule module, Provider<DataRepository> dataRepositoryProvider) {
    this.module = module;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public DigitalGiftsRepository get() {
    // No new repository is built here. The result is shared only as far as the object from the
    // DataRepository provider is, and a null one throws.
    return Preconditions.checkNotNull(
        module.digitalGiftsRepository(dataRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DigitalGiftsRepository> create(
      DataRepositoryModule module, Provider<DataRepository> dataRepositoryProvider) {
    return new DataRepositoryModule_DigitalGiftsRepositoryFactory(module, dataRepositoryProvider);
  }
}
