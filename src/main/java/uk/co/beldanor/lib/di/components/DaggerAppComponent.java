/*
 * Builds the application's object graph and hands out its shared services through the AppComponent
 * accessors. Builder collects the four modules, and build() passes itself to the private
 * constructor, which wires every provider once in initialize(). Most providers are wrapped so each
 * is created on its first get() and reused afterwards, while the digital-gifts use cases, their
 * executor and the view model are made fresh on each request. Data flows from app settings and
 * keys into the HTTP interceptors, then the OkHttp client, the API service, the data repository
 * and its two repository views, and finally into the view-model map behind ViewModelFactory.
 */
package uk.co.beldanor.lib.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import uk.co.beldanor.lib.activities.base.ViewModelFactory;
import uk.co.beldanor.lib.activities.base.ViewModelFactory_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.AddPromoCodeUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.AddPromoCodeUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.ClearPromoCodeUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.ClearPromoCodeUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsStateReducer_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsUseCaseExecutor;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsUseCaseExecutor_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsUseCaseExecutor_MembersInjector;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewModel;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewModel_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DismissPromoCodeErrorUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DismissPromoCodeErrorUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.GetReferralUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.GetReferralUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.LoadInfoUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.LoadInfoUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.UpdatePromoCodeUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.UpdatePromoCodeUseCase_Factory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.VerifyPromoCodeUseCase;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.VerifyPromoCodeUseCase_Factory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.DataRepository;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideApiServiceFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideAuthInterceptorFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideHeadersInterceptorFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideLegacyApiServiceFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideOkHttpClientFactory;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule_ProvideServerTimeTaskFactory;
import uk.co.beldanor.lib.di.module.AppModule;
import uk.co.beldanor.lib.di.module.AppModule_ProvideAmberAppFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideAnalyticsWrapperFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideAppKeyFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideContextFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvidePromoCodeValidatorFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideSchedulersFacedeFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideServerURLFactory;
import uk.co.beldanor.lib.di.module.AppModule_SettingsFactory;
import uk.co.beldanor.lib.di.module.DataRepositoryModule;
import uk.co.beldanor.lib.di.module.DataRepositoryModule_DataRepositoryFactory;
import uk.co.beldanor.lib.di.module.DataRepositoryModule_DigitalGiftsRepositoryFactory;
import uk.co.beldanor.lib.di.module.DataRepositoryModule_MarketingPreferencesRepositoryFactory;
import uk.co.beldanor.lib.di.module.DatabaseModule;
import uk.co.beldanor.lib.di.module.DatabaseModule_AmberDataHelperFactory;
import uk.co.beldanor.lib.di.module.DatabaseModule_CardsDatabaseFactory;
import uk.co.beldanor.lib.di.module.DatabaseModule_DigitalGiftsDatabaseFactory;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeEntityMapper_Factory;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidatorImpl_Factory;
import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;
import uk.co.beldanor.lib.utils.AnalyticsWrapperImpl_Factory;

/**
 * The rawtypes suppression covers the unchecked Provider cast that puts the view model into the
 * ViewModel map in initialize().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponent {
  // The provider fields are set once in initialize() and never reassigned, so every accessor call
  // on one component reads the same provider objects.
  private Provider<AmberApp> provideAmberAppProvider;

  private Provider<Settings> settingsProvider;

  private Provider<SchedulersFacade> provideSchedulersFacedeProvider;

  private Provider<String> provideServerURLProvider;

  private Provider<String> provideAppKeyProvider;

  private Provider<Context> provideContextProvider;

  private Provider<AmberDataHelper> amberDataHelperProvider;

  private Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  private Provider<DataRepository> dataRepositoryProvider;

  private Provider<DigitalGiftsRepository> digitalGiftsRepositoryProvider;

  private Provider<MarketingPreferencesRepository> marketingPreferencesRepositoryProvider;

  private Provider<LoadInfoUseCase> loadInfoUseCaseProvider;

  private Provider<UpdatePromoCodeUseCase> updatePromoCodeUseCaseProvider;

  private Provider<PromoCodeValidator> providePromoCodeValidatorProvider;

  private Provider<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseProvider;

  private Provider<AddPromoCodeUseCase> addPromoCodeUseCaseProvider;

  private Provider<GetReferralUseCase> getReferralUseCaseProvider;

  private Provider<ClearPromoCodeUseCase> clearPromoCodeUseCaseProvider;

  private Provider<DismissPromoCodeErrorUseCase> dismissPromoCodeErrorUseCaseProvider;

  // Fills a DigitalGiftsUseCaseExecutor's injected members from the seven use-case providers after
  // the executor has been constructed.
  private MembersInjector<DigitalGiftsUseCaseExecutor> digitalGiftsUseCaseExecutorMembersInjector;

  private Provider<DigitalGiftsUseCaseExecutor> digitalGiftsUseCaseExecutorProvider;

  private Provider<DigitalGiftsViewModel> digitalGiftsViewModelProvider;

  // Holds the same provider object as digitalGiftsViewModelProvider, typed as Provider of
  // ViewModel so it fits the map's value type.
  private Provider<ViewModel> formListViewModelProvider;

  // Yields a map whose values are providers rather than instances, so whoever reads an entry
  // decides when a view model gets created.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<HeadersInterceptor> provideHeadersInterceptorProvider;

  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<CheckServerTimeTask> provideServerTimeTaskProvider;

  private Provider<CardsDatabase> cardsDatabaseProvider;

  private Provider<ApiMobitexiService> provideApiServiceProvider;

  private Provider<AnalyticsWrapper> provideAnalyticsWrapperProvider;

  private Provider<ApiMobitexiService> provideLegacyApiServiceProvider;

  // Only reachable through Builder.build(), which has already checked appModule and filled in
  // defaults for the other modules before this runs.
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters here: each factory keeps the provider object it is given, so a field must be
  // assigned before it is passed on, or the dependent would hold null and fail on its first get().
  // DoubleCheck.provider memoizes, so a wrapped binding is built once per component instance.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideAmberAppProvider = DoubleCheck.provider(AppModule_ProvideAmberAppFactory.create(builder.appModule));
    // Settings needs the AmberApp provider from the line above, which is why that provider is
    // assigned first.
    this.settingsProvider = DoubleCheck.provider(AppModule_SettingsFactory.create(builder.appModule, provideAmberAppProvider));
    this.provideSchedulersFacedeProvider = DoubleCheck.provider(AppModule_ProvideSchedulersFacedeFactory.create(builder.appModule));
    this.provideServerURLProvider = DoubleCheck.provider(AppModule_ProvideServerURLFactory.create(builder.appModule));
    this.provideAppKeyProvider = DoubleCheck.provider(AppModule_ProvideAppKeyFactory.create(builder.appModule));
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    // Both interceptors share the cached app, settings and key providers, so they see the same
    // Settings instance as the rest of the graph.
    this.provideHeadersInterceptorProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideHeadersInterceptorFactory.create(builder.apiMobitexiModule, provideAmberAppProvider, settingsProvider, provideAppKeyProvider));
    this.provideAuthInterceptorProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideAuthInterceptorFactory.create(builder.apiMobitexiModule, provideAmberAppProvider, settingsProvider, provideServerURLProvider, provideAppKeyProvider));
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory.create(builder.apiMobitexiModule));
    // The client is built only on its first get(), which in turn builds the headers, auth and
    // logging interceptors and, through them, AmberApp, Settings, the app key and the server URL.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideOkHttpClientFactory.create(builder.apiMobitexiModule, provideHeadersInterceptorProvider, provideAuthInterceptorProvider, provideHttpLoggingInterceptorProvider));
    this.provideServerTimeTaskProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideServerTimeTaskFactory.create(builder.apiMobitexiModule));
    // The API service reuses the single cached OkHttpClient and server URL rather than creating
    // its own.
    this.provideApiServiceProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideApiServiceFactory.create(builder.apiMobitexiModule, provideServerURLProvider, provideOkHttpClientProvider));
    // One cached data helper backs both DigitalGiftsDatabase here and CardsDatabase further down.
    this.amberDataHelperProvider = DoubleCheck.provider(DatabaseModule_AmberDataHelperFactory.create(builder.databaseModule));
    this.digitalGiftsDatabaseProvider = DoubleCheck.provider(DatabaseModule_DigitalGiftsDatabaseFactory.create(builder.databaseModule, amberDataHelperProvider));
    // The mapper factory is unscoped, but because the repository itself is cached, the mapper is
    // created only when the repository is first built.
    this.dataRepositoryProvider = DoubleCheck.provider(DataRepositoryModule_DataRepositoryFactory.create(builder.dataRepositoryModule, provideApiServiceProvider, settingsProvider, PromoCodeEntityMapper_Factory.create(), digitalGiftsDatabaseProvider));
    // Both repository views are produced from the one cached DataRepository, so they share its
    // state.
    this.digitalGiftsRepositoryProvider = DoubleCheck.provider(DataRepositoryModule_DigitalGiftsRepositoryFactory.create(builder.dataRepositoryModule, dataRepositoryProvider));
    this.marketingPreferencesRepositoryProvider = DoubleCheck.provider(DataRepositoryModule_MarketingPreferencesRepositoryFactory.create(builder.dataRepositoryModule, dataRepositoryProvider));
    this.provideAnalyticsWrapperProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsWrapperFactory.create(builder.appModule, AnalyticsWrapperImpl_Factory.create()));
    // The use-case providers are not wrapped in DoubleCheck, so every get() builds a new use case.
    // None of them has members to inject, which is why noOp injectors are passed in.
    this.loadInfoUseCaseProvider = LoadInfoUseCase_Factory.create(MembersInjectors.<LoadInfoUseCase>noOp(), provideSchedulersFacedeProvider, settingsProvider, provideContextProvider, digitalGiftsRepositoryProvider, provideAnalyticsWrapperProvider);
    this.updatePromoCodeUseCaseProvider = UpdatePromoCodeUseCase_Factory.create(MembersInjectors.<UpdatePromoCodeUseCase>noOp(), provideContextProvider, provideSchedulersFacedeProvider, digitalGiftsRepositoryProvider);
    // The validator is cached, so VerifyPromoCodeUseCase and AddPromoCodeUseCase instances all
    // share one PromoCodeValidator.
    this.providePromoCodeValidatorProvider = DoubleCheck.provider(AppModule_ProvidePromoCodeValidatorFactory.create(builder.appModule, PromoCodeValidatorImpl_Factory.create()));
    this.verifyPromoCodeUseCaseProvider = VerifyPromoCodeUseCase_Factory.create(MembersInjectors.<VerifyPromoCodeUseCase>noOp(), provideSchedulersFacedeProvider, providePromoCodeValidatorProvider);
    this.addPromoCodeUseCaseProvider = AddPromoCodeUseCase_Factory.create(MembersInjectors.<AddPromoCodeUseCase>noOp(), provideContextProvider, provideSchedulersFacedeProvider, providePromoCodeValidatorProvider, digitalGiftsRepositoryProvider, provideAnalyticsWrapperProvider);
    this.getReferralUseCaseProvider = GetReferralUseCase_Factory.create(MembersInjectors.<GetReferralUseCase>noOp(), provideContextProvider, settingsProvider, provideSchedulersFacedeProvider, digitalGiftsRepositoryProvider);
    this.clearPromoCodeUseCaseProvider = ClearPromoCodeUseCase_Factory.create(MembersInjectors.<ClearPromoCodeUseCase>noOp(), provideSchedulersFacedeProvider);
    this.dismissPromoCodeErrorUseCaseProvider = DismissPromoCodeErrorUseCase_Factory.create(MembersInjectors.<DismissPromoCodeErrorUseCase>noOp(), provideSchedulersFacedeProvider);
    // The executor receives its use cases through member injection rather than through its
    // constructor, so this injector must exist before the executor factory below is created.
    this.digitalGiftsUseCaseExecutorMembersInjector = DigitalGiftsUseCaseExecutor_MembersInjector.create(loadInfoUseCaseProvider, updatePromoCodeUseCaseProvider, verifyPromoCodeUseCaseProvider, addPromoCodeUseCaseProvider, getReferralUseCaseProvider, clearPromoCodeUseCaseProvider, dismissPromoCodeErrorUseCaseProvider);
    this.digitalGiftsUseCaseExecutorProvider = DigitalGiftsUseCaseExecutor_Factory.create(digitalGiftsUseCaseExecutorMembersInjector);
    // The view model is unscoped: each get() makes a new executor, a new set of use cases and a
    // new state reducer.
    this.digitalGiftsViewModelProvider = DigitalGiftsViewModel_Factory.create(MembersInjectors.<DigitalGiftsViewModel>noOp(), digitalGiftsUseCaseExecutorProvider, DigitalGiftsStateReducer_Factory.create());
    // The raw cast only changes the static type. At runtime the map entry still produces
    // DigitalGiftsViewModel instances.
    this.formListViewModelProvider = (Provider) digitalGiftsViewModelProvider;
    // The initial capacity is 1, matching the single entry. Any further ViewModel type would need
    // its own put here before it could appear in the map.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(DigitalGiftsViewModel.class, formListViewModelProvider).build();
    // The factory itself is cached per component, but because the map holds providers, each view
    // model it obtains comes from a fresh get() on the view-model provider.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Shares amberDataHelperProvider with the gifts database, so both databases sit on one helper
    // instance.
    this.cardsDatabaseProvider = DoubleCheck.provider(DatabaseModule_CardsDatabaseFactory.create(builder.databaseModule, amberDataHelperProvider));
    // The legacy service is a separate cached ApiMobitexiService from provideApiServiceProvider,
    // though both reuse the same OkHttpClient and server URL.
    this.provideLegacyApiServiceProvider = DoubleCheck.provider(ApiMobitexiModule_ProvideLegacyApiServiceFactory.create(builder.apiMobitexiModule, provideAmberAppProvider, settingsProvider, provideOkHttpClientProvider, provideServerURLProvider));
  }

  // The first call creates the AmberApp, and later calls return that same instance.
  @Override
  public AmberApp app() {
    return provideAmberAppProvider.get();
  }

  @Override
  public Settings settings() {
    return settingsProvider.get();
  }

  // Returns the single cached client. The first call here, or any earlier call that needed the
  // client, also builds its whole interceptor chain.
  @Override
  public OkHttpClient okHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public CheckServerTimeTask serverTimeTask() {
    return provideServerTimeTaskProvider.get();
  }

  // Returns the same ViewModelFactory on every call for this component instance.
  @Override
  public ViewModelFactory provideViewModelFactory() {
    return viewModelFactoryProvider.get();
  }

  @Override
  public Context provideContext() {
    return provideContextProvider.get();
  }

  @Override
  public SchedulersFacade provideSchedulersFacade() {
    return provideSchedulersFacedeProvider.get();
  }

  @Override
  public String serverURL() {
    return provideServerURLProvider.get();
  }

  @Override
  public String appKey() {
    return provideAppKeyProvider.get();
  }

  // Returns a different cached ApiMobitexiService from provideApiService(). Calls to the same
  // method return the same instance.
  @Override
  public ApiMobitexiService provideLegacyApiService() {
    return provideLegacyApiServiceProvider.get();
  }

  @Override
  public ApiMobitexiService provideApiService() {
    return provideApiServiceProvider.get();
  }

  @Override
  public DigitalGiftsDatabase provideDigitalGiftsDatabase() {
    return digitalGiftsDatabaseProvider.get();
  }

  @Override
  public DigitalGiftsRepository provideDigitalGiftsRepository() {
    return digitalGiftsRepositoryProvider.get();
  }

  @Override
  public MarketingPreferencesRepository provideMarketingPreferencesRepository() {
    return marketingPreferencesRepositoryProvider.get();
  }

  @Override
  public CardsDatabase provideCardsDatabase() {
    return cardsDatabaseProvider.get();
  }

  @Override
  public AnalyticsWrapper provideAnalyticsWrapper() {
    return provideAnalyticsWrapperProvider.get();
  }

  // The noOp injector leaves the target unchanged, so any dependencies HeadersInterceptor needs
  // come from ApiMobitexiModule when the provider above builds it.
  @Override
  public void inject(HeadersInterceptor target) {
    MembersInjectors.<HeadersInterceptor>noOp().injectMembers(target);
  }

  // Holds the modules until build(). A setter called twice keeps the last value, and a null
  // argument is rejected straight away by Preconditions.checkNotNull with a NullPointerException.
  public static final class Builder {
    private DataRepositoryModule dataRepositoryModule;

    private DatabaseModule databaseModule;

    private ApiMobitexiModule apiMobitexiModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Validates and defaults the modules, then constructs the component. Calling it again on the
     * same builder gives a second component with its own separate cached instances.
     */
    public AppComponent build() {
      // AppModule has no default here and must be supplied. Without it, build fails with an
      // IllegalStateException naming the module class.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // The other three modules fall back to instances made with their no-argument constructors
      // when the caller has not set them.
      if (apiMobitexiModule == null) {
        this.apiMobitexiModule = new ApiMobitexiModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (dataRepositoryModule == null) {
        this.dataRepositoryModule = new DataRepositoryModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder dataRepositoryModule(DataRepositoryModule dataRepositoryModule) {
      this.dataRepositoryModule = Preconditions.checkNotNull(dataRepositoryModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder apiMobitexiModule(ApiMobitexiModule apiMobitexiModule) {
      this.apiMobitexiModule = Preconditions.checkNotNull(apiMobitexiModule);
      return this;
    }

    /**
     * This is the one setter that must be called before build(). It also rejects null at once
     * rather than leaving the failure to build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
