/*
 * Supplies the DigitalGiftsDatabase binding by taking an AmberDataHelper from its provider and
 * passing it to DatabaseModule.digitalGiftsDatabase, which returns the same helper typed as the
 * interface.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;

public final class DatabaseModule_DigitalGiftsDatabaseFactory implements Factory<DigitalGiftsDatabase> {
  private final DatabaseModule module;

  private final Provider<AmberDataHelper> amberDataHelperProvider;

  public DatabaseModule_DigitalGiftsDatabaseFactory(
      DatabaseModule module, Provider<AmberDataHelper> amberDataHelperProvider) {
    this.module = module;
    this.amberDataHelperProvider = amberDataHelperProvider;
  }

  @Override
  public DigitalGiftsDatabase get() {
    // The helper is fetched on every call, so this object is shared with CardsDatabase callers
    // only when the provider returns one helper, and a null helper throws.
    return Preconditions.checkNotNull(
        module.digitalGiftsDatabase(amberDataHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DigitalGiftsDatabase> create(
      DatabaseModule module, Provider<AmberDataHelper> amberDataHelperProvider) {
    return new DatabaseModule_DigitalGiftsDatabaseFactory(module, amberDataHelperProvider);
  }
}
