/*
 * Produces a SplashPresenter by fetching the AmberApp, Settings and ApiMobitexiService from their
 * providers and passing them to ActivityModule.splashPresenter. A factory instance keeps the
 * module and the three providers for repeated get() calls. The static proxy calls the module
 * method with objects already resolved.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_SplashPresenterFactory implements Factory<SplashPresenter> {
  private final ActivityModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_SplashPresenterFactory(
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
  public SplashPresenter get() {
    // The three providers are read in argument order on each call, so every get() consults them
    // again. A null presenter throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.splashPresenter(appProvider.get(), settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SplashPresenter> create(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_SplashPresenterFactory(module, appProvider, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#splashPresenter(AmberApp, Settings, ApiMobitexiService)}. */
  public static SplashPresenter proxySplashPresenter(
      ActivityModule instance,
      AmberApp app,
      Settings settings,
      ApiMobitexiService service) {
    // There is no null check here, so whatever the module method returns is handed back.
    return instance.splashPresenter(app, settings, service);
  }
}
