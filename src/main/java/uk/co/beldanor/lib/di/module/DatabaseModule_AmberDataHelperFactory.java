/*
 * Supplies an AmberDataHelper by calling DatabaseModule.amberDataHelper, which builds a new helper
 * each time it is invoked. A null result throws from the check in get().
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.db.AmberDataHelper;

public final class DatabaseModule_AmberDataHelperFactory implements Factory<AmberDataHelper> {
  private final DatabaseModule module;

  public DatabaseModule_AmberDataHelperFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public AmberDataHelper get() {
    return Preconditions.checkNotNull(
        module.amberDataHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmberDataHelper> create(DatabaseModule module) {
    return new DatabaseModule_AmberDataHelperFactory(module);
  }
}
