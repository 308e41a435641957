/*
 * Assembles a SearchPresenter from six dependencies: settings, the API service, the digital-gifts
 * database, the cards database, the digital-gifts repository and a schedulers facade. Each
 * dependency sits behind its own Provider. get() resolves all six before it calls
 * ActivityModule.searchPresenter, then refuses a null result. create() is a static shorthand for
 * the constructor, and proxySearchPresenter calls the module method with values the caller already
 * holds.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class ActivityModule_SearchPresenterFactory implements Factory<SearchPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  /**
   * The digital-gifts database and the digital-gifts repository are separate bindings. Both are
   * passed to the module method, the database before the repository.
   */
  private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  private final Provider<CardsDatabase> cardsDatabaseProvider;

  private final Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  /**
   * Parameter order must line up here, in create() and in get(). All six provider types are
   * distinct, so a swapped argument fails to compile rather than mixing up dependencies.
   */
  public ActivityModule_SearchPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<CardsDatabase> cardsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
    this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
    this.cardsDatabaseProvider = cardsDatabaseProvider;
    this.digitalGiftsRepositoryProvider = digitalGiftsRepositoryProvider;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
  }

  @Override
  public SearchPresenter get() {
    // The six get() calls run left to right before the module method, so a provider that throws
    // stops construction before searchPresenter is reached. A null presenter throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.searchPresenter(
            settingsProvider.get(),
            apiMobitexiServiceProvider.get(),
            digitalGiftsDatabaseProvider.get(),
            cardsDatabaseProvider.get(),
            digitalGiftsRepositoryProvider.get(),
            schedulersFacadeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider,
      Provider<CardsDatabase> cardsDatabaseProvider,
      Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    return new ActivityModule_SearchPresenterFactory(
        module,
        settingsProvider,
        apiMobitexiServiceProvider,
        digitalGiftsDatabaseProvider,
        cardsDatabaseProvider,
        digitalGiftsRepositoryProvider,
        schedulersFacadeProvider);
  }

  /**
   * Proxies {@link ActivityModule#searchPresenter(Settings, ApiMobitexiService,
   * DigitalGiftsDatabase, CardsDatabase, DigitalGiftsRepository, SchedulersFacade)}.
   */
  public static SearchPresenter proxySearchPresenter(
      ActivityModule instance,
      Settings settings,
      ApiMobitexiService apiMobitexiService,
      DigitalGiftsDatabase digitalGiftsDatabase,
      CardsDatabase cardsDatabase,
      DigitalGiftsRepository digitalGiftsRepository,
      SchedulersFacade schedulersFacade) {
    // Arguments go straight through, with no null check on them or on the returned presenter.
    return instance.searchPresenter(
        settings,
        apiMobitexiService,
        digitalGiftsDatabase,
        cardsDatabase,
        digitalGiftsRepository,
        schedulersFacade);
  }
}
