/*
 * Supplies a TrackMyCarPresenter, built by ActivityModule.trackMyCarPresenter from the AmberApp,
 * Settings and ApiMobitexiService read from providers. The shape matches the splash factory: it
 * stores the module and the providers, checks for null in get(), offers a static create() that
 * wraps the constructor, and has a proxy that calls the module method directly.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_TrackMyCarPresenterFactory implements Factory<TrackMyCarPresenter> {
  private final ActivityModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_TrackMyCarPresenterFactory(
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
  public TrackMyCarPresenter get() {
    // The providers are read in the module method's argument order on every call. A null presenter
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.trackMyCarPresenter(appProvider.get(), settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackMyCarPresenter> create(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_TrackMyCarPresenterFactory(module, appProvider, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#trackMyCarPresenter(AmberApp, Settings, ApiMobitexiService)}. */
  public static TrackMyCarPresenter proxyTrackMyCarPresenter(
      ActivityModule instance,
      AmberApp app,
      Settings settings,
      ApiMobitexiService service) {
    // The proxy does no null check, so a null from the module method reaches the caller.
    return instance.trackMyCarPresenter(app, settings, service);
  }
}
