/*
 * Creates ConfirmationPresenter by resolving settings, the service and AnalyticsWrapper from three
 * providers. It then calls ActivityModule.confirmationPresenter on the stored module. Resolution
 * happens on each get(), not when the factory is built, and the class keeps no presenter between
 * calls.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class ActivityModule_ConfirmationPresenterFactory
    implements Factory<ConfirmationPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * The one dependency here beyond settings and service. It supplies the third constructor
   * argument.
   */
  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  /**
   * Stores the module and the three providers without calling any of them.
   */
  public ActivityModule_ConfirmationPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  @Override
  public ConfirmationPresenter get() {
    // Providers are called in the order settings, service, analytics, matching the module method's
    // parameters. A null presenter makes checkNotNull throw with the message given.
    return Preconditions.checkNotNull(
        module.confirmationPresenter(
            settingsProvider.get(), serviceProvider.get(), analyticsWrapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfirmationPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    // Static equivalent of the constructor with the same four arguments in the same order.
    return new ActivityModule_ConfirmationPresenterFactory(
        module, settingsProvider, serviceProvider, analyticsWrapperProvider);
  }

  /** Proxies {@link ActivityModule#confirmationPresenter}. */
  public static ConfirmationPresenter proxyConfirmationPresenter(
      ActivityModule instance,
      Settings settings,
      ApiMobitexiService apiService,
      AnalyticsWrapper analyticsWrapper) {
    // Passes the caller's values straight to the module. Unlike get(), it does not check the
    // result for null.
    return instance.confirmationPresenter(settings, apiService, analyticsWrapper);
  }
}
