/*
 * Builds the per-screen Dagger graph: the generated implementation fills the @Inject members of
 * each listed activity and hands out presenters. Bindings come from ActivityModule plus only what
 * AppComponent explicitly exposes through its provision methods, so an app-wide object must be
 * declared there before a presenter can request it. The generated builder needs an AppComponent
 * instance supplied before build().
 */
package uk.co.beldanor.lib.di.components;

import dagger.Component;

import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.digitalgifts.DigitalGiftsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.di.ActivityScope;
import uk.co.beldanor.lib.di.module.ActivityModule;

@ActivityScope
@Component(
        modules = ActivityModule.class,
        dependencies = AppComponent.class)
public interface ActivityComponent {
    void inject(SplashActivity activity);
    void inject(RegistrationActivity activity);
    void inject(ConfirmNumberActivity activity);
    void inject(HomeActivity activity);
    void inject(BookingActivity activity);
    void inject(SearchActivity activity);
    void inject(DestinationActivity activity);
    void inject(BookingsListActivity activity);
    void inject(MyBookingActivity activity);
    void inject(ListCardsActivity activity);
    void inject(TrackMyCarActivity activity);
    void inject(ConfirmationActivity activity);
    void inject(MyDetailsActivity activity);
    void inject(TipDriverActivity activity);
    void inject(TermsAndConditionsActivity activity);
    void inject(PrivacyPolicyActivity activity);
    void inject(DigitalGiftsActivity activity);

    SplashPresenter splashPresenter();
    RegistrationPresenter registrationPresenter();
    ConfirmNumberPresenter confirmNumberPresenter();
    HomePresenter presenter();
    BookingPresenter bookingPresenter();
    SearchPresenter searchPresenter();
    DestinationPresenter destinationPresenter();
    BookingsListPresenter bookingsListPresenter();
    MyBookingPresenter myBookingPresenter();
    ListCardsPresenter listCardPresenter();
    ConfirmationPresenter confirmationPresenter();
    MyDetailsPresenter myDetailsPresenter();
    TrackMyCarPresenter trackMyCarPresenter();
    TipDriverPresenter tipDriverPresenter();
}
