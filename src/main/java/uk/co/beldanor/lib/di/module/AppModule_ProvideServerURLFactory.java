/*
 * Each get() asks the held AppModule for provideServerURL and passes the string through
 * checkNotNull, so a null URL fails at injection with a NullPointerException; the factory stores
 * no URL of its own.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the server URL the module was built with.
 */
public final class AppModule_ProvideServerURLFactory implements Factory<String> {
  private final AppModule module;

  public AppModule_ProvideServerURLFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideServerURL(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(AppModule module) {
    return new AppModule_ProvideServerURLFactory(module);
  }
}
