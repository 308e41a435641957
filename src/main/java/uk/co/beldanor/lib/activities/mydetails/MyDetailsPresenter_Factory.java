/*
 * Builds a MyDetailsPresenter for the dependency graph. get() pulls Settings and the API service
 * from their providers, calls the constructor, then runs the members injector over the new object
 * before returning it. Each get() constructs a new presenter, so any sharing must come from a
 * caching binding that wraps this factory. create is a static entry point taking the same three
 * arguments as the constructor.
 */
package uk.co.beldanor.lib.activities.mydetails;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class MyDetailsPresenter_Factory implements Factory<MyDetailsPresenter> {
  private final MembersInjector<MyDetailsPresenter> myDetailsPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public MyDetailsPresenter_Factory(
      MembersInjector<MyDetailsPresenter> myDetailsPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.myDetailsPresenterMembersInjector = myDetailsPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public MyDetailsPresenter get() {
    return MembersInjectors.injectMembers(
        myDetailsPresenterMembersInjector,
        new MyDetailsPresenter(settingsProvider.get(), apiMobitexiServiceProvider.get()));
  }

  public static Factory<MyDetailsPresenter> create(
      MembersInjector<MyDetailsPresenter> myDetailsPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new MyDetailsPresenter_Factory(
        myDetailsPresenterMembersInjector, settingsProvider, apiMobitexiServiceProvider);
  }
}
