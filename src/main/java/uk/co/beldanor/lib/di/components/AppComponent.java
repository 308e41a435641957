/*
 * Defines the application-wide Dagger graph, assembled from five modules, and lists which of its
 * objects dependent components may see. Only types returned by these provision methods cross into
 * components such as ActivityComponent. A binding kept in a module but not declared here stays
 * hidden from them. Bindings marked @AmberAppScope are cached per component instance, so sharing
 * one instance gives one copy of each.
 */
package uk.co.beldanor.lib.di.components;

import android.content.Context;

import dagger.Component;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import uk.co.beldanor.lib.activities.base.ViewModelFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule;
import uk.co.beldanor.lib.di.module.AppModule;
import uk.co.beldanor.lib.di.module.DataRepositoryModule;
import uk.co.beldanor.lib.di.module.DatabaseModule;
import uk.co.beldanor.lib.di.module.ViewModelModule;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.MarketingPreferencesRepository;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

/**
 * Main application component - It's job is to expose {@link ApiMobitexiService} and other app-wide dependencies
 * for other components.
 */
@AmberAppScope
@Component(modules = {
        DataRepositoryModule.class,
        DatabaseModule.class,
        ApiMobitexiModule.class,
        AppModule.class,
        ViewModelModule.class
})
public interface AppComponent {

    Context provideContext();
    // The two String bindings exposed here are told apart only by their @Named value, which must
    // match the qualifier on the module binding exactly.
    @Named("ServerURL")
    String serverURL();

    // Two ApiMobitexiService bindings are exposed, separated by qualifier. A dependent component
    // must repeat the same @Named value to receive the intended one, and no unqualified
    // ApiMobitexiService is exposed here.
    @Named("ErrorHandlingRetrofit")
    ApiMobitexiService provideApiService();
    @Named("LegacyRetrofit")
    ApiMobitexiService provideLegacyApiService();

    Settings settings();
    @Named("AppKey")
    String appKey();
    CheckServerTimeTask serverTimeTask();
    OkHttpClient okHttpClient();
    AnalyticsWrapper provideAnalyticsWrapper();
    SchedulersFacade provideSchedulersFacade();
    AmberApp app();
    CardsDatabase provideCardsDatabase();
    DigitalGiftsDatabase provideDigitalGiftsDatabase();
    DigitalGiftsRepository provideDigitalGiftsRepository();
    MarketingPreferencesRepository provideMarketingPreferencesRepository();
    ViewModelFactory provideViewModelFactory();

    // This members-injection method fills the @Inject fields of an already created
    // HeadersInterceptor from this graph rather than constructing one.
    void inject(HeadersInterceptor headersInterceptor);
}
