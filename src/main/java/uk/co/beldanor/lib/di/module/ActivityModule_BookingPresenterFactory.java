/*
 * Builds BookingPresenter for the graph. It pulls each of six dependencies from its own Provider
 * and passes them, with the stored ActivityModule, to ActivityModule.bookingPresenter. Providers
 * stay unresolved until get() runs. Each get() then asks every provider afresh and calls the
 * module method again, and the class never keeps a built presenter. create() is a static shortcut
 * to the constructor. The proxy method calls the module directly for callers that already hold
 * every argument.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class ActivityModule_BookingPresenterFactory implements Factory<BookingPresenter> {
  /**
   * The module whose bookingPresenter method does the actual construction. get() delegates to it
   * on every call.
   */
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  private final Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  /**
   * Only stores the references. No provider is called here, so none of the six dependencies has to
   * be available until get() runs.
   */
  public ActivityModule_BookingPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
    this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
    this.digitalGiftsRepositoryProvider = digitalGiftsRepositoryProvider;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  @Override
  public BookingPresenter get() {
    // Providers are asked in argument order: settings, service, gift database, gift repository,
    // schedulers, then analytics. checkNotNull throws with the message below if the module method
    // returns null, because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.bookingPresenter(
            settingsProvider.get(),
            serviceProvider.get(),
            digitalGiftsDatabaseProvider.get(),
            digitalGiftsRepositoryProvider.get(),
            schedulersFacadeProvider.get(),
            analyticsWrapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does exactly what the constructor does, taking the same seven arguments in the same order.
   */
  public static Factory<BookingPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    return new ActivityModule_BookingPresenterFactory(
        module,
        settingsProvider,
        serviceProvider,
        digitalGiftsDatabaseProvider,
        digitalGiftsRepositoryProvider,
        schedulersFacadeProvider,
        analyticsWrapperProvider);
  }

  /** Proxies {@link ActivityModule#bookingPresenter}. */
  public static BookingPresenter proxyBookingPresenter(
      ActivityModule instance,
      Settings settings,
      ApiMobitexiService apiService,
      DigitalGiftsDatabase digitalGiftsDatabase,
      DigitalGiftsRepository digitalGiftsRepository,
      SchedulersFacade schedulersFacade,
      AnalyticsWrapper analyticsWrapper) {
    // Unlike get(), this path resolves nothing from providers and applies no null check to the
    // result.
    return instance.bookingPresenter(
        settings,
        apiService,
        digitalGiftsDatabase,
        digitalGiftsRepository,
        schedulersFacade,
        analyticsWrapper);
  }
}
