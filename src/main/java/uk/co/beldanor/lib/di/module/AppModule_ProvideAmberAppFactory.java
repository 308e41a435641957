/*
 * Returns the AmberApp held by an AppModule through provideAmberApp on each get(), and throws a
 * NullPointerException if the module was built with a null app.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.app.AmberApp;

public final class AppModule_ProvideAmberAppFactory implements Factory<AmberApp> {
  private final AppModule module;

  public AppModule_ProvideAmberAppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AmberApp get() {
    return Preconditions.checkNotNull(
        module.provideAmberApp(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmberApp> create(AppModule module) {
    return new AppModule_ProvideAmberAppFactory(module);
  }
}
