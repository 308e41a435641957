/*
 * Builds MyBookingPresenter instances: get() asks each provider for a fresh Settings and
 * ApiMobitexiService, passes them to the presenter's constructor, then runs the members injector
 * on the new object before returning it. Every get() call creates a new presenter; create is a
 * static shortcut for the constructor.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class MyBookingPresenter_Factory implements Factory<MyBookingPresenter> {
  private final MembersInjector<MyBookingPresenter> myBookingPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public MyBookingPresenter_Factory(
      MembersInjector<MyBookingPresenter> myBookingPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.myBookingPresenterMembersInjector = myBookingPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public MyBookingPresenter get() {
    // Construction comes first and member injection second, so the constructor arguments are set
    // before any injected fields.
    return MembersInjectors.injectMembers(
        myBookingPresenterMembersInjector,
        new MyBookingPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  public static Factory<MyBookingPresenter> create(
      MembersInjector<MyBookingPresenter> myBookingPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    return new MyBookingPresenter_Factory(
        myBookingPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
