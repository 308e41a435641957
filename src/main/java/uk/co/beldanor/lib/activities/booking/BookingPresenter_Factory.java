/*
 * Builds a new BookingPresenter on every get(). It takes one instance from each of the six
 * providers and passes them to the constructor in its parameter order: settings, API service,
 * gifts database, gifts repository, schedulers, analytics. It then runs the members injector on
 * the new object before returning it. Nothing is cached, so two calls yield two separate
 * presenters.
 */
package uk.co.beldanor.lib.activities.booking;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class BookingPresenter_Factory implements Factory<BookingPresenter> {
    /**
     * Applied after construction, so any field it injects overwrites what the constructor set.
     */
    private final MembersInjector<BookingPresenter> bookingPresenterMembersInjector;

    /**
     * Providers are stored, not resolved: each one is queried anew on every get().
     */
    private final Provider<Settings> settingsProvider;

    private final Provider<ApiMobitexiService> apiServiceProvider;

    private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

    private final Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider;

    private final Provider<SchedulersFacade> schedulersFacadeProvider;

    private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

    /**
     * Only stores its arguments; no provider is called until get().
     */
    public BookingPresenter_Factory(
            MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
            Provider<Settings> settingsProvider,
            Provider<ApiMobitexiService> apiServiceProvider,
            Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
            Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
            Provider<SchedulersFacade> schedulersFacadeProvider,
            Provider<AnalyticsWrapper> analyticsWrapperProvider) {
        this.bookingPresenterMembersInjector = bookingPresenterMembersInjector;
        this.settingsProvider = settingsProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
        this.digitalGiftsRepositoryProvider = digitalGiftsRepositoryProvider;
        this.schedulersFacadeProvider = schedulersFacadeProvider;
        this.analyticsWrapperProvider = analyticsWrapperProvider;
    }

    @Override
    public BookingPresenter get() {
        // MembersInjectors.injectMembers returns the instance it was given once injection is done,
        // so the presenter built here is the one callers receive.
        return MembersInjectors.injectMembers(
                bookingPresenterMembersInjector,
                new BookingPresenter(
                        settingsProvider.get(),
                        apiServiceProvider.get(),
                        digitalGiftsDatabaseProvider.get(),
                        digitalGiftsRepositoryProvider.get(),
                        schedulersFacadeProvider.get(),
                        analyticsWrapperProvider.get()));
    }

    /**
     * Static counterpart of the constructor with the same argument order, returned as the Factory
     * interface.
     */
    public static Factory<BookingPresenter> create(
            MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
            Provider<Settings> settingsProvider,
            Provider<ApiMobitexiService> apiServiceProvider,
            Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
            Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
            Provider<SchedulersFacade> schedulersFacadeProvider,
            Provider<AnalyticsWrapper> analyticsWrapperProvider) {
        return new BookingPresenter_Factory(
                bookingPresenterMembersInjector,
                settingsProvider,
                apiServiceProvider,
                digitalGiftsDatabaseProvider,
                digitalGiftsRepositoryProvider,
                schedulersFacadeProvider,
                analyticsWrapperProvider);
    }
}
