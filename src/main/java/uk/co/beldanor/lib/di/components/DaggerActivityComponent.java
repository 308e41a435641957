/*
 * Builds the per-activity object graph from an ActivityModule and an AppComponent, then uses it to
 * fill the injected members of each screen's activity and to hand out that screen's presenter. The
 * Builder collects both inputs and build() refuses to continue without either; the constructor
 * then runs initialize once to wire every provider and members injector into the fields. Objects
 * owned by the app level are reached through small adapter providers that ask the AppComponent
 * again on every get(). Presenters come from ActivityModule factories wrapped in DoubleCheck, so
 * each is built at most once per component and shared between inject and the accessor methods. The
 * inject and presenter methods only read fields that initialize has already set.
 */
package uk.co.beldanor.lib.di.components;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.base.ViewModelFactory;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity_MembersInjector;
import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity_MembersInjector;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity_MembersInjector;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity_MembersInjector;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.digitalgifts.DigitalGiftsActivity;
import uk.co.beldanor.lib.activities.digitalgifts.DigitalGiftsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity_MembersInjector;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity_MembersInjector;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity_MembersInjector;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity_MembersInjector;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity_MembersInjector;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity_MembersInjector;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.di.module.ActivityModule_BookingPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_BookingsListPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ConfirmNumberPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ConfirmationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_DestinationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_HomePresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ListCardPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_MyBookingPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_MyDetailsPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_PrivacyPolicyPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_RegistrationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_SearchPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_SplashPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TermsAndConditionsPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TipDriverPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TrackMyCarPresenterFactory;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Adapter providers such as this one hold no value of their own and ask the shared appComponent
   * on every get(). Settings, the legacy API service, both databases, the repository, the
   * schedulers, analytics and the view model factory are reached the same way.
   */
  private Provider<AmberApp> appProvider;

  private Provider<Settings> settingsProvider;

  private Provider<ApiMobitexiService> provideLegacyApiServiceProvider;

  /**
   * Holds a DoubleCheck-wrapped factory, as does every presenter provider field here. The first
   * get() builds the presenter and later calls return that same object for the life of this
   * component.
   */
  private Provider<HomePresenter> homePresenterProvider;

  /**
   * Each members injector pulls from its providers on every injectMembers call and keeps no
   * objects between calls. Only the presenter it passes on is cached, and that caching happens in
   * the presenter provider.
   */
  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private Provider<CardsDatabase> provideCardsDatabaseProvider;

  private Provider<ListCardsPresenter> listCardPresenterProvider;

  private MembersInjector<ListCardsActivity> listCardsActivityMembersInjector;

  private Provider<RegistrationPresenter> registrationPresenterProvider;

  private MembersInjector<RegistrationActivity> registrationActivityMembersInjector;

  private Provider<ConfirmationPresenter> confirmationPresenterProvider;

  private Provider<AnalyticsWrapper> provideAnalyticsWrapperProvider;

  private MembersInjector<ConfirmationActivity> confirmationActivityMembersInjector;

  private Provider<ConfirmNumberPresenter> confirmNumberPresenterProvider;

  private MembersInjector<ConfirmNumberActivity> confirmNumberActivityMembersInjector;

  private Provider<MyDetailsPresenter> myDetailsPresenterProvider;

  private Provider<DigitalGiftsDatabase> provideDigitalGiftsDatabaseProvider;

  private MembersInjector<MyDetailsActivity> myDetailsActivityMembersInjector;

  private Provider<DigitalGiftsRepository> provideDigitalGiftsRepositoryProvider;

  private Provider<SchedulersFacade> provideSchedulersFacadeProvider;

  private Provider<SearchPresenter> searchPresenterProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private Provider<BookingPresenter> bookingPresenterProvider;

  private MembersInjector<BookingActivity> bookingActivityMembersInjector;

  private Provider<DestinationPresenter> destinationPresenterProvider;

  private MembersInjector<DestinationActivity> destinationActivityMembersInjector;

  private Provider<MyBookingPresenter> myBookingPresenterProvider;

  private MembersInjector<MyBookingActivity> myBookingActivityMembersInjector;

  private Provider<BookingsListPresenter> bookingsListPresenterProvider;

  private MembersInjector<BookingsListActivity> bookingsListActivityMembersInjector;

  private Provider<SplashPresenter> splashPresenterProvider;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private Provider<TrackMyCarPresenter> trackMyCarPresenterProvider;

  private MembersInjector<TrackMyCarActivity> trackMyCarActivityMembersInjector;

  private Provider<TipDriverPresenter> tipDriverPresenterProvider;

  private MembersInjector<TipDriverActivity> tipDriverActivityMembersInjector;

  private Provider<PrivacyPolicyPresenter> privacyPolicyPresenterProvider;

  private MembersInjector<PrivacyPolicyActivity> privacyPolicyActivityMembersInjector;

  private Provider<TermsAndConditionsPresenter> termsAndConditionsPresenterProvider;

  private MembersInjector<TermsAndConditionsActivity> termsAndConditionsActivityMembersInjector;

  private Provider<ViewModelFactory> provideViewModelFactoryProvider;

  private MembersInjector<DigitalGiftsActivity> digitalGiftsActivityMembersInjector;

  /**
   * Only Builder.build() calls this, and only after both activityModule and appComponent have been
   * checked. That is why initialize can read the builder's fields without null checks.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty Builder. Both activityModule and appComponent must be supplied before
   * build(), or build() throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here. Java passes each field's current value into a factory, so a
   * provider field that was not yet assigned would be passed as null. For example,
   * provideAnalyticsWrapperProvider is set on 214, just before the confirmation presenter factory
   * on 215 reads it. The booking presenter on 262 can reuse it because it was assigned earlier.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // These adapters and the ones created further down all wrap the same builder.appComponent
    // instance. The component's app-level objects therefore come from a single source.
    this.appProvider = new AppProvider(builder.appComponent);
    this.settingsProvider = new SettingsProvider(builder.appComponent);
    this.provideLegacyApiServiceProvider = new LegacyApiServiceProvider(builder.appComponent);
    // The home presenter factory receives the module plus the app, settings and legacy API
    // providers. DoubleCheck.provider caches the presenter, so presenter() and
    // inject(HomeActivity) see one shared instance.
    this.homePresenterProvider =
        DoubleCheck.provider(
            ActivityModule_HomePresenterFactory.create(
                builder.activityModule,
                appProvider,
                settingsProvider,
                provideLegacyApiServiceProvider));
    // The cards database provider is created here because the HomeActivity injector on the next
    // line needs it, even though the home presenter does not. It is reused later by the
    // list-cards, search and splash wiring.
    this.provideCardsDatabaseProvider = new CardsDatabaseProvider(builder.appComponent);
    // The three providers are handed over as providers, not as values. The presenter stays cached,
    // while settings and the cards database are fetched from appComponent again each time
    // injectMembers runs.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            homePresenterProvider, settingsProvider, provideCardsDatabaseProvider);
    // List cards, registration, confirm number, my details, destination, my booking, bookings list
    // and tip driver presenters share this two-provider shape: settings plus the legacy API
    // service.
    this.listCardPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ListCardPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.listCardsActivityMembersInjector =
        ListCardsActivity_MembersInjector.create(
            settingsProvider, listCardPresenterProvider, provideCardsDatabaseProvider);
    this.registrationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_RegistrationPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    // The registration injector takes the presenter provider last, while the confirmation and
    // confirm-number injectors take it first. Each argument list follows its own injector's create
    // signature.
    this.registrationActivityMembersInjector =
        RegistrationActivity_MembersInjector.create(
            provideLegacyApiServiceProvider,
            settingsProvider,
            appProvider,
            registrationPresenterProvider);
    // This must be assigned before the confirmation presenter is wired on the next statement,
    // because that factory reads this field.
    this.provideAnalyticsWrapperProvider = new AnalyticsWrapperProvider(builder.appComponent);
    this.confirmationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ConfirmationPresenterFactory.create(
                builder.activityModule,
                settingsProvider,
                provideLegacyApiServiceProvider,
                provideAnalyticsWrapperProvider));
    this.confirmationActivityMembersInjector =
        ConfirmationActivity_MembersInjector.create(
            confirmationPresenterProvider,
            settingsProvider,
            appProvider,
            provideLegacyApiServiceProvider);
    this.confirmNumberPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ConfirmNumberPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.confirmNumberActivityMembersInjector =
        ConfirmNumberActivity_MembersInjector.create(
            confirmNumberPresenterProvider,
            settingsProvider,
            appProvider,
            provideLegacyApiServiceProvider);
    this.myDetailsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_MyDetailsPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    // Created after the my-details presenter, which does not use it, but before the
    // MyDetailsActivity injector, which does. The search and booking presenters below reuse the
    // same provider.
    this.provideDigitalGiftsDatabaseProvider = new DigitalGiftsDatabaseProvider(builder.appComponent);
    this.myDetailsActivityMembersInjector =
        MyDetailsActivity_MembersInjector.create(
            myDetailsPresenterProvider, provideDigitalGiftsDatabaseProvider);
    // The repository and schedulers providers are first needed by the search presenter. They must
    // be assigned before that factory call and are reused by the booking presenter.
    this.provideDigitalGiftsRepositoryProvider =
            new DigitalGiftsRepositoryProvider(builder.appComponent);
    this.provideSchedulersFacadeProvider = new SchedulersFacadeProvider(builder.appComponent);
    // The search presenter pulls in the most shared dependencies: settings, the legacy API, both
    // databases, the digital gifts repository and the schedulers. All of these except settings
    // come from appComponent through the adapters above.
    this.searchPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_SearchPresenterFactory.create(
                builder.activityModule,
                settingsProvider,
                provideLegacyApiServiceProvider,
                    provideDigitalGiftsDatabaseProvider,
                provideCardsDatabaseProvider,
                    provideDigitalGiftsRepositoryProvider,
                    provideSchedulersFacadeProvider));
    this.searchActivityMembersInjector =
        SearchActivity_MembersInjector.create(
            searchPresenterProvider, settingsProvider, provideCardsDatabaseProvider);
    // The booking presenter adds the analytics provider to the set the search presenter uses,
    // minus the cards database. It is still cached once per component by DoubleCheck.
    this.bookingPresenterProvider =
        DoubleCheck.provider(
                ActivityModule_BookingPresenterFactory.create(
                        builder.activityModule,
                        settingsProvider,
                        provideLegacyApiServiceProvider,
                        provideDigitalGiftsDatabaseProvider,
                        provideDigitalGiftsRepositoryProvider,
                        provideSchedulersFacadeProvider,
                        provideAnalyticsWrapperProvider));
    this.bookingActivityMembersInjector =
        BookingActivity_MembersInjector.create(
            provideLegacyApiServiceProvider, settingsProvider, bookingPresenterProvider);
    this.destinationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_DestinationPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.destinationActivityMembersInjector =
        DestinationActivity_MembersInjector.create(
            provideLegacyApiServiceProvider, settingsProvider, destinationPresenterProvider);
    this.myBookingPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_MyBookingPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.myBookingActivityMembersInjector =
        MyBookingActivity_MembersInjector.create(
            provideLegacyApiServiceProvider, settingsProvider, myBookingPresenterProvider);
    this.bookingsListPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_BookingsListPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.bookingsListActivityMembersInjector =
        BookingsListActivity_MembersInjector.create(
            provideLegacyApiServiceProvider, settingsProvider, bookingsListPresenterProvider);
    // The splash presenter, like home and track-my-car, also receives the app provider. Its
    // activity injector additionally gets the cards database.
    this.splashPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_SplashPresenterFactory.create(
                builder.activityModule,
                appProvider,
                settingsProvider,
                provideLegacyApiServiceProvider));
    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(
            provideLegacyApiServiceProvider,
            settingsProvider,
            splashPresenterProvider,
            provideCardsDatabaseProvider);
    this.trackMyCarPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TrackMyCarPresenterFactory.create(
                builder.activityModule, appProvider, settingsProvider, provideLegacyApiServiceProvider));
    // The track-my-car injector receives only the presenter provider. Settings and the API service
    // reach that screen, if at all, only through the presenter.
    this.trackMyCarActivityMembersInjector =
        TrackMyCarActivity_MembersInjector.create(trackMyCarPresenterProvider);
    this.tipDriverPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TipDriverPresenterFactory.create(
                builder.activityModule, settingsProvider, provideLegacyApiServiceProvider));
    this.tipDriverActivityMembersInjector =
        TipDriverActivity_MembersInjector.create(
            provideLegacyApiServiceProvider, settingsProvider, tipDriverPresenterProvider);
    // The privacy policy and terms presenters take only the legacy API service, with no settings.
    // They are reachable only through their activities' injectors, because no accessor method
    // returns them.
    this.privacyPolicyPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_PrivacyPolicyPresenterFactory.create(
                builder.activityModule, provideLegacyApiServiceProvider));
    this.privacyPolicyActivityMembersInjector =
        PrivacyPolicyActivity_MembersInjector.create(privacyPolicyPresenterProvider);
    this.termsAndConditionsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TermsAndConditionsPresenterFactory.create(
                builder.activityModule, provideLegacyApiServiceProvider));
    this.termsAndConditionsActivityMembersInjector =
        TermsAndConditionsActivity_MembersInjector.create(termsAndConditionsPresenterProvider);
    // The digital gifts injector is the only one here that receives no presenter. It gets just the
    // view model factory, fetched from appComponent on each injection.
    this.provideViewModelFactoryProvider = new ViewModelFactoryProvider(builder.appComponent);
    this.digitalGiftsActivityMembersInjector =
            DigitalGiftsActivity_MembersInjector.create(provideViewModelFactoryProvider);
  }

  /**
   * Each inject method hands the activity to its prepared injector. Injecting the same activity
   * twice reassigns its members: the presenter is the same cached object, but app-level values are
   * fetched again from appComponent.
   */
  @Override
  public void inject(HomeActivity target) {
    homeActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ListCardsActivity cardsActivity) {
    listCardsActivityMembersInjector.injectMembers(cardsActivity);
  }

  @Override
  public void inject(RegistrationActivity activity) {
    registrationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ConfirmationActivity activity) {
    confirmationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ConfirmNumberActivity activity) {
    confirmNumberActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MyDetailsActivity activity) {
    myDetailsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SearchActivity activity) {
    searchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookingActivity activity) {
    bookingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DestinationActivity activity) {
    destinationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MyBookingActivity activity) {
    myBookingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookingsListActivity activity) {
    bookingsListActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TrackMyCarActivity activity) {
    trackMyCarActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TipDriverActivity activity) {
    tipDriverActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PrivacyPolicyActivity activity) {
    privacyPolicyActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TermsAndConditionsActivity activity) {
    termsAndConditionsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DigitalGiftsActivity activity) {
    digitalGiftsActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Each presenter accessor calls get() on a DoubleCheck provider. The first call builds the
   * presenter through the ActivityModule factory, and later calls, like injections, return that
   * same object.
   */
  @Override
  public HomePresenter presenter() {
    return homePresenterProvider.get();
  }

  @Override
  public ListCardsPresenter listCardPresenter() {
    return listCardPresenterProvider.get();
  }

  @Override
  public RegistrationPresenter registrationPresenter() {
    return registrationPresenterProvider.get();
  }

  @Override
  public ConfirmationPresenter confirmationPresenter() {
    return confirmationPresenterProvider.get();
  }

  /**
   * Returns the confirm-number presenter. It is the same instance the confirm-number activity
   * receives.
   */
  @Override
  public ConfirmNumberPresenter confirmNumberPresenter() {
    return confirmNumberPresenterProvider.get();
  }

  /**
   * Returns the same cached presenter that inject(MyDetailsActivity) passes to the activity,
   * whichever of the two runs first.
   */
  @Override
  public MyDetailsPresenter myDetailsPresenter() {
    return myDetailsPresenterProvider.get();
  }

  @Override
  public SearchPresenter searchPresenter() {
    return searchPresenterProvider.get();
  }

  /**
   * The first call here builds the booking presenter, which also triggers get() on its app-level
   * providers as that factory requires.
   */
  @Override
  public BookingPresenter bookingPresenter() {
    return bookingPresenterProvider.get();
  }

  @Override
  public DestinationPresenter destinationPresenter() {
    return destinationPresenterProvider.get();
  }

  @Override
  public MyBookingPresenter myBookingPresenter() {
    return myBookingPresenterProvider.get();
  }

  @Override
  public BookingsListPresenter bookingsListPresenter() {
    return bookingsListPresenterProvider.get();
  }

  @Override
  public SplashPresenter splashPresenter() {
    return splashPresenterProvider.get();
  }

  /**
   * Shares its cached instance with the track-my-car activity injector wired in initialize.
   */
  @Override
  public TrackMyCarPresenter trackMyCarPresenter() {
    return trackMyCarPresenterProvider.get();
  }

  /**
   * Returns the cached tip-driver presenter built from settings and the legacy API service.
   */
  @Override
  public TipDriverPresenter tipDriverPresenter() {
    return tipDriverPresenterProvider.get();
  }

  /**
   * Collects the two required inputs before the component exists. Setters return the builder so
   * calls can be chained in any order.
   */
  public static final class Builder {
    /**
     * Supplies the presenter factory methods used by every presenter provider in initialize.
     */
    private ActivityModule activityModule;

    /**
     * The source for all app-level objects that the adapter providers fetch.
     */
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Validation runs in a fixed order. If both inputs are missing, the message names
     * ActivityModule, because that check comes first.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * checkNotNull rejects a null module right away with NullPointerException, so build() only
     * ever sees null when the setter was never called. Calling the setter again replaces the
     * earlier module.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = checkNotNull(activityModule);
      return this;
    }

    /**
     * Same rule as the module setter: a null argument fails here, and a later call overwrites the
     * stored component.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts appComponent.app() to a Provider. Nothing is cached, so every get() asks the component
   * again.
   */
  private static class AppProvider implements Provider<AmberApp> {
    private final AppComponent appComponent;

    AppProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmberApp get() {
      // If the component returns null, checkNotNull throws NullPointerException with this message
      // instead of letting null reach a factory or an injector.
      return checkNotNull(appComponent.app(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Settings are read fresh from appComponent on each get(). Nearly every presenter and injector
   * here depends on this provider.
   */
  private static class SettingsProvider implements Provider<Settings> {
    private final AppComponent appComponent;

    SettingsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Settings get() {
      return checkNotNull(appComponent.settings(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Wraps the legacy API service accessor, the most widely shared dependency in initialize. Only
   * the track-my-car and digital gifts injectors do not receive it directly.
   */
  private static class LegacyApiServiceProvider
      implements Provider<ApiMobitexiService> {
    private final AppComponent appComponent;

    LegacyApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiMobitexiService get() {
      return checkNotNull(
          appComponent.provideLegacyApiService(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used by the home, list-cards, search and splash wiring. Each get() calls appComponent again
   * and rejects a null result.
   */
  private static class CardsDatabaseProvider implements Provider<CardsDatabase> {
    private final AppComponent appComponent;

    CardsDatabaseProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CardsDatabase get() {
      return checkNotNull(
          appComponent.provideCardsDatabase(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the confirmation and booking presenters. A null from appComponent fails with
   * NullPointerException at the moment the presenter is first built.
   */
  private static class AnalyticsWrapperProvider implements Provider<AnalyticsWrapper> {
    private final AppComponent appComponent;

    AnalyticsWrapperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AnalyticsWrapper get() {
      return checkNotNull(
          appComponent.provideAnalyticsWrapper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the my-details injector and the search and booking presenters. Null from
   * appComponent is rejected on each get().
   */
  private static class DigitalGiftsDatabaseProvider implements Provider<DigitalGiftsDatabase> {
    private final AppComponent appComponent;

    DigitalGiftsDatabaseProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DigitalGiftsDatabase get() {
      return checkNotNull(
              appComponent.provideDigitalGiftsDatabase(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Read by the search and booking presenter factories only. It follows the same fetch-and-check
   * pattern as the other adapters.
   */
  private static class DigitalGiftsRepositoryProvider implements Provider<DigitalGiftsRepository> {
    private final AppComponent appComponent;

    DigitalGiftsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DigitalGiftsRepository get() {
      return checkNotNull(
              appComponent.provideDigitalGiftsRepository(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies the schedulers facade to the search and booking presenters, throwing
   * NullPointerException if appComponent returns null.
   */
  private static class SchedulersFacadeProvider implements Provider<SchedulersFacade> {
    private final AppComponent appComponent;

    SchedulersFacadeProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SchedulersFacade get() {
      return checkNotNull(
              appComponent.provideSchedulersFacade(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the digital gifts injector. Because the injector calls get() during each
   * injection, a null view model factory fails at inject time, not at build time.
   */
  private static class ViewModelFactoryProvider implements Provider<ViewModelFactory> {
    private final AppComponent appComponent;

    ViewModelFactoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ViewModelFactory get() {
      return checkNotNull(
              appComponent.provideViewModelFactory(),
              "Cannot return null from a non-@Nullable component method");
    }
  }
}
