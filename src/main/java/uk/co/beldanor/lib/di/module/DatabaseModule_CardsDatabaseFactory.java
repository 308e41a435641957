/*
 * Supplies the CardsDatabase binding by taking an AmberDataHelper from its provider and passing it
 * to DatabaseModule.cardsDatabase, which returns the helper typed as the interface.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.domain.CardsDatabase;

public final class DatabaseModule_CardsDatabaseFactory implements Factory<CardsDatabase> {
  private final DatabaseModule module;

  private final Provider<AmberDataHelper> amberDataHelperProvider;

  public DatabaseModule_CardsDatabaseFactory(
      DatabaseModule module, Provider<AmberDataHelper> amberDataHelperProvider) {
    this.module = module;
    this.amberDataHelperProvider = amberDataHelperProvider;
  }

  @Override
  public CardsDatabase get() {
    // The helper is fetched on every call, so whether callers share one database object depends on
    // that provider, and a null helper throws here.
    return Preconditions.checkNotNull(
        module.cardsDatabase(amberDataHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CardsDatabase> create(
      DatabaseModule module, Provider<AmberDataHelper> amberDataHelperProvider) {
    return new DatabaseModule_CardsDatabaseFactory(module, amberDataHelperProvider);
  }
}
