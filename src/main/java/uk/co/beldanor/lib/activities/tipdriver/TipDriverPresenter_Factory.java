/*
 * Supplies TipDriverPresenter instances: get builds one from a Settings and an ApiMobitexiService
 * taken from the stored providers, then runs the members injector on it before returning it. Each
 * get call constructs a new presenter, so any sharing is up to whatever holds this factory. create
 * is a static route to the constructor.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class TipDriverPresenter_Factory implements Factory<TipDriverPresenter> {
  private final MembersInjector<TipDriverPresenter> tipDriverPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public TipDriverPresenter_Factory(
      MembersInjector<TipDriverPresenter> tipDriverPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.tipDriverPresenterMembersInjector = tipDriverPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public TipDriverPresenter get() {
    // Java evaluates the arguments left to right, so settings is fetched before the API service;
    // member injection runs only on the fully constructed presenter, and the same instance is
    // returned.
    return MembersInjectors.injectMembers(
        tipDriverPresenterMembersInjector,
        new TipDriverPresenter(settingsProvider.get(), apiMobitexiServiceProvider.get()));
  }

  public static Factory<TipDriverPresenter> create(
      MembersInjector<TipDriverPresenter> tipDriverPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new TipDriverPresenter_Factory(
        tipDriverPresenterMembersInjector, settingsProvider, apiMobitexiServiceProvider);
  }
}
