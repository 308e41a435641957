/*
 * Builds MyBookingPresenter by reading settings and the named service from providers and passing
 * both to ActivityModule.myBookingPresenter. Resolution and construction repeat on every get(),
 * and the factory itself keeps no presenter.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_MyBookingPresenterFactory implements Factory<MyBookingPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Stores references only, so neither dependency is touched until get() runs.
   */
  public ActivityModule_MyBookingPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MyBookingPresenter get() {
    // Fetches settings, then the service, on every call. It throws with the message given if the
    // module returns null.
    return Preconditions.checkNotNull(
        module.myBookingPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyBookingPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Constructor shortcut taking the identical three arguments.
    return new ActivityModule_MyBookingPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#myBookingPresenter}. */
  public static MyBookingPresenter proxyMyBookingPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Bypasses the providers and the null check and returns the module's result as is.
    return instance.myBookingPresenter(settings, apiService);
  }
}
