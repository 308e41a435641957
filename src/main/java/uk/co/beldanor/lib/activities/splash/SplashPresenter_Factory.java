/*
 * Supplies SplashPresenter instances for dependency injection. Each get() pulls a Context, a
 * Settings and an API service from the providers, constructs a new presenter and runs the members
 * injector on it before returning it.
 */
package uk.co.beldanor.lib.activities.splash;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  /**
   * Applied after construction, so any field injection acts on the new instance.
   */
  private final MembersInjector<SplashPresenter> splashPresenterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public SplashPresenter_Factory(
      MembersInjector<SplashPresenter> splashPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.splashPresenterMembersInjector = splashPresenterMembersInjector;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SplashPresenter get() {
    // The providers are queried on every call, so whether dependencies are shared between
    // presenters depends on those providers.
    return MembersInjectors.injectMembers(
        splashPresenterMembersInjector,
        new SplashPresenter(
            contextProvider.get(), settingsProvider.get(), serviceProvider.get()));
  }

  /**
   * Static entry point that wraps the four dependencies in a new factory.
   */
  public static Factory<SplashPresenter> create(
      MembersInjector<SplashPresenter> splashPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new SplashPresenter_Factory(
        splashPresenterMembersInjector, contextProvider, settingsProvider, serviceProvider);
  }
}
