/*
 * Produces HomePresenter from three providers, for AmberApp, Settings and the service, by calling
 * ActivityModule.homePresenter on the stored module. It is the only factory in this set that
 * resolves AmberApp. Every get() resolves all three again and invokes the module afresh.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_HomePresenterFactory
    implements Factory<HomePresenter> {
  private final ActivityModule module;

  /**
   * Supplies the application object, which the module passes to the presenter as its first
   * argument.
   */
  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Stores the module and providers and calls none of them yet.
   */
  public ActivityModule_HomePresenterFactory(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HomePresenter get() {
    // Providers are asked in the order app, settings, service. A null return from the module
    // throws with the message given.
    return Preconditions.checkNotNull(
        module.homePresenter(appProvider.get(), settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomePresenter> create(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Static constructor shortcut with the same four arguments.
    return new ActivityModule_HomePresenterFactory(module, appProvider, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#homePresenter}. */
  public static HomePresenter proxyHomePresenter(
      ActivityModule instance,
      AmberApp ambeApp,
      Settings settings,
      ApiMobitexiService apiService) {
    // Hands the caller's values straight to the module, with no providers and no null check.
    return instance.homePresenter(ambeApp, settings, apiService);
  }
}
