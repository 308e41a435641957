/*
 * Builds a SearchPresenter on each request: get pulls one value from each of six providers, passes
 * them to the SearchPresenter constructor in a fixed order, then hands the new object to the
 * members injector so any injected fields are filled after construction. Nothing is cached, so
 * every get call yields a new presenter and calls every provider again. The static create method
 * returns the same factory the constructor would.
 */
package uk.co.beldanor.lib.activities.search;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  /**
   * Applied to each presenter only after its constructor has returned.
   */
  private final MembersInjector<SearchPresenter> searchPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  private final Provider<CardsDatabase> cardsDatabaseProvider;

  private final Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  /**
   * Stores the providers without calling them; no dependency is resolved until get is invoked.
   */
  public SearchPresenter_Factory(
      MembersInjector<SearchPresenter> searchPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<CardsDatabase> cardsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    this.searchPresenterMembersInjector = searchPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
    this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
    this.cardsDatabaseProvider = cardsDatabaseProvider;
    this.digitalGiftsRepositoryProvider = digitalGiftsRepositoryProvider;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
  }

  @Override
  public SearchPresenter get() {
    // Argument order must follow the SearchPresenter constructor: settings, API service, gifts
    // database, cards database, gifts repository, then schedulers.
    return MembersInjectors.injectMembers(
        searchPresenterMembersInjector,
        new SearchPresenter(
            settingsProvider.get(),
            serviceProvider.get(),
            digitalGiftsDatabaseProvider.get(),
            cardsDatabaseProvider.get(),
            digitalGiftsRepositoryProvider.get(),
            schedulersFacadeProvider.get()));
  }

  /**
   * Equivalent to calling the constructor, but returned as the Factory interface type.
   */
  public static Factory<SearchPresenter> create(
      MembersInjector<SearchPresenter> searchPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<CardsDatabase> cardsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    return new SearchPresenter_Factory(
        searchPresenterMembersInjector,
        settingsProvider,
        serviceProvider,
        digitalGiftsDatabaseProvider,
        cardsDatabaseProvider,
        digitalGiftsRepositoryProvider,
        schedulersFacadeProvider);
  }
}
