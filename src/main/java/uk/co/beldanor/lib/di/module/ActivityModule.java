/*
 * Supplies the dependency graph with the hosting activity and one presenter per screen. Each
 * presenter is built by calling its constructor directly with arguments the graph resolves. Every
 * presenter method takes the ApiMobitexiService bound under the name "LegacyRetrofit", and most
 * also take Settings. Some add AmberApp, AnalyticsWrapper, the digital-gift and card stores, or
 * SchedulersFacade. The activity given to the constructor is the only state the module keeps, and
 * no presenter method reads it. Every method here carries both @ActivityScope and @Provides.
 */
package uk.co.beldanor.lib.di.module;

import androidx.appcompat.app.AppCompatActivity;

import dagger.Provides;

import javax.inject.Named;

import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.ActivityScope;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

/**
 * The only constructor takes an activity, so the graph cannot create this module on its own.
 * Whoever assembles the component has to pass in an instance.
 */
@dagger.Module
public class ActivityModule {

    /**
     * Kept for the module's whole life and returned unchanged by activity(). Nothing here checks
     * it for null.
     */
    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Exposes the constructor argument as AppCompatActivity, so anything that asks for that type
     * gets the very object this module was built with.
     */
    @ActivityScope
    @Provides
    public AppCompatActivity activity() {
        return activity;
    }

    /**
     * The graph matches these parameters by type and qualifier, so their order does not matter to
     * it. Only the order inside the constructor call matters, and here that is app, settings, then
     * service.
     */
    @ActivityScope
    @Provides
    HomePresenter homePresenter(AmberApp ambeApp, Settings
            settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new HomePresenter(ambeApp, settings, apiService);
    }

    /**
     * The constructor call reverses the parameter order and passes the service before settings.
     * When editing, do not line the two lists up by position.
     */
    @ActivityScope
    @Provides
    ListCardsPresenter listCardPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new ListCardsPresenter(apiService, settings);
    }

    @ActivityScope
    @Provides
    RegistrationPresenter registrationPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new RegistrationPresenter(settings, apiService);
    }

    /**
     * AnalyticsWrapper has no qualifier, so the unqualified binding of that type is the one
     * injected.
     */
    @ActivityScope
    @Provides
    ConfirmationPresenter confirmationPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService,
                                                AnalyticsWrapper analyticsWrapper) {
        return new ConfirmationPresenter(settings,apiService,analyticsWrapper);
    }

    @ActivityScope
    @Provides
    ConfirmNumberPresenter confirmNumberPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new ConfirmNumberPresenter(settings, apiService);
    }

    @ActivityScope
    @Provides
    MyDetailsPresenter myDetailsPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new MyDetailsPresenter(settings, apiService);
    }

    /**
     * Takes six dependencies, tied with bookingPresenter for the most of any method here. All six
     * reach the constructor in the order they are declared.
     */
    @ActivityScope
    @Provides
    SearchPresenter searchPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService,
                                    DigitalGiftsDatabase digitalGiftsDatabase,
                                    CardsDatabase cardsDatabase,
                                    DigitalGiftsRepository digitalGiftsRepository,
                                    SchedulersFacade schedulersFacade) {
        return new SearchPresenter(settings, apiService, digitalGiftsDatabase, cardsDatabase, digitalGiftsRepository, schedulersFacade);
    }

    /**
     * Has the same shape as searchPresenter, but drops CardsDatabase and adds AnalyticsWrapper.
     * The six arguments go to the constructor in declared order.
     */
    @ActivityScope
    @Provides
    BookingPresenter bookingPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService,
                                      DigitalGiftsDatabase digitalGiftsDatabase,
                                      DigitalGiftsRepository digitalGiftsRepository,
                                      SchedulersFacade schedulersFacade,
                                      AnalyticsWrapper analyticsWrapper) {
        return new BookingPresenter(settings, apiService, digitalGiftsDatabase, digitalGiftsRepository, schedulersFacade, analyticsWrapper);
    }

    @ActivityScope
    @Provides
    DestinationPresenter destinationPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new DestinationPresenter(settings, apiService);
    }

    @ActivityScope
    @Provides
    MyBookingPresenter myBookingPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new MyBookingPresenter(settings, apiService);
    }

    @ActivityScope
    @Provides
    BookingsListPresenter bookingsListPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new BookingsListPresenter(settings, apiService);
    }

    /**
     * Like homePresenter, this method and trackMyCarPresenter pass AmberApp first, then settings,
     * then the named service.
     */
    @ActivityScope
    @Provides
    SplashPresenter splashPresenter(AmberApp amberApp, Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new SplashPresenter(amberApp, settings, apiService);
    }

    @ActivityScope
    @Provides
    TrackMyCarPresenter trackMyCarPresenter(AmberApp amberApp, Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new TrackMyCarPresenter(amberApp, settings, apiService);
    }

    @ActivityScope
    @Provides
    TipDriverPresenter tipDriverPresenter(Settings settings, @Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new TipDriverPresenter(settings, apiService);
    }

    /**
     * This method and termsAndConditionsPresenter take only the named service and need no
     * Settings.
     */
    @ActivityScope
    @Provides
    PrivacyPolicyPresenter privacyPolicyPresenter(@Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new PrivacyPolicyPresenter(apiService);
    }

    @ActivityScope
    @Provides
    TermsAndConditionsPresenter termsAndConditionsPresenter(@Named("LegacyRetrofit") ApiMobitexiService apiService) {
        return new TermsAndConditionsPresenter(apiService);
    }
}
