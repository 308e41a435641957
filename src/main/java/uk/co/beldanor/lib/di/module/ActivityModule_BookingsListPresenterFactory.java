/*
 * Builds BookingsListPresenter on demand. It reads settings and the service from their providers
 * and hands both to ActivityModule.bookingsListPresenter with the stored module. Nothing is cached
 * here, so every get() runs the module method again.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_BookingsListPresenterFactory
    implements Factory<BookingsListPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Stores the providers without calling them, so the dependencies only need to exist once get()
   * is first used.
   */
  public ActivityModule_BookingsListPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BookingsListPresenter get() {
    // Settings is fetched before the service. A null result from the module throws with this
    // message instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.bookingsListPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BookingsListPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_BookingsListPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#bookingsListPresenter}. */
  public static BookingsListPresenter proxyBookingsListPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Calls the module with ready values and skips the null check that get() applies.
    return instance.bookingsListPresenter(settings, apiService);
  }
}
