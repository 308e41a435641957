/*
 * Builds TrackMyCarPresenter instances for Dagger. get() pulls the app, settings and API service
 * from their providers and calls the presenter's constructor. It then runs the members injector on
 * the new object. Each get() call builds a new presenter. create is a static factory method with
 * the same arguments as the constructor.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * A {@link Factory} for {@link TrackMyCarPresenter}.
 */
public final class TrackMyCarPresenter_Factory implements Factory<TrackMyCarPresenter> {
  /**
   * Applied after construction to fill any injected fields or methods of the presenter.
   */
  private final MembersInjector<TrackMyCarPresenter> trackMyCarPresenterMembersInjector;
  private final Provider<AmberApp> appProvider;
  private final Provider<Settings> settingsProvider;
  private final Provider<ApiMobitexiService> serviceProvider;

  @SuppressWarnings("unchecked")
  public TrackMyCarPresenter_Factory(
      MembersInjector<TrackMyCarPresenter> trackMyCarPresenterMembersInjector,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.trackMyCarPresenterMembersInjector = trackMyCarPresenterMembersInjector;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TrackMyCarPresenter get() {
    // Constructor injection comes first; members injection then runs on the built object, and that
    // object is returned.
    return MembersInjectors.injectMembers(
        trackMyCarPresenterMembersInjector,
        new TrackMyCarPresenter(
            appProvider.get(), settingsProvider.get(), serviceProvider.get()));
  }

  public static Factory<TrackMyCarPresenter> create(
      MembersInjector<TrackMyCarPresenter> trackMyCarPresenterMembersInjector,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new TrackMyCarPresenter_Factory(
        trackMyCarPresenterMembersInjector, appProvider, settingsProvider, serviceProvider);
  }
}
