/*
 * Supplies DestinationPresenter by pulling settings and the service from providers and passing
 * them to ActivityModule.destinationPresenter. Dependencies are looked up again on every get(),
 * and no built presenter is kept here.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_DestinationPresenterFactory
    implements Factory<DestinationPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Only stores references, so dependencies need not be ready when the factory is made.
   */
  public ActivityModule_DestinationPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DestinationPresenter get() {
    // Settings is read first, then the service. If the module returns null, checkNotNull throws
    // with this message.
    return Preconditions.checkNotNull(
        module.destinationPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DestinationPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Builds the factory exactly as the constructor would.
    return new ActivityModule_DestinationPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#destinationPresenter}. */
  public static DestinationPresenter proxyDestinationPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Skips both the providers and the null check, so the caller supplies every value and gets the
    // raw result.
    return instance.destinationPresenter(settings, apiService);
  }
}
