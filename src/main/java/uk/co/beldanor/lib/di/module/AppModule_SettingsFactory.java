/*
 * Supplies Settings by fetching the AmberApp from its provider and passing it to
 * AppModule.settings, which builds a new Settings around it.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class AppModule_SettingsFactory implements Factory<Settings> {
  private final AppModule module;

  private final Provider<AmberApp> appProvider;

  public AppModule_SettingsFactory(AppModule module, Provider<AmberApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Settings get() {
    // The app is fetched before the module method runs, and a null Settings throws here.
    return Preconditions.checkNotNull(
        module.settings(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Settings> create(AppModule module, Provider<AmberApp> appProvider) {
    return new AppModule_SettingsFactory(module, appProvider);
  }
}
