/*
 * Supplies HomePresenter instances: each get builds a new presenter from the app, settings and API
 * service providers, then runs the members injector on it before returning it.
 */
package uk.co.beldanor.lib.activities.home;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> homePresenterMembersInjector;
  private final Provider<AmberApp> appProvider;
  private final Provider<Settings> settingsProvider;
  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public HomePresenter_Factory(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.homePresenterMembersInjector = homePresenterMembersInjector;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public HomePresenter get() {
    // Constructor injection comes first, so the members injector only ever sees a fully
    // constructed presenter.
    return MembersInjectors.injectMembers(
        homePresenterMembersInjector,
        new HomePresenter(
            appProvider.get(), settingsProvider.get(), apiMobitexiServiceProvider.get()));
  }

  /**
   * Static entry point that wraps the members injector and the three providers into a factory.
   */
  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new HomePresenter_Factory(
        homePresenterMembersInjector,
        appProvider,
        settingsProvider,
        apiMobitexiServiceProvider);
  }
}
