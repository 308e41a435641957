/*
 * Builds DestinationPresenter instances for Dagger. Each get constructs a presenter from the
 * settings and API service providers, then passes it through a members injector before returning
 * it. create only wraps the constructor, and the providers are kept for the factory's lifetime.
 */
package uk.co.beldanor.lib.activities.destination;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class DestinationPresenter_Factory implements Factory<DestinationPresenter> {
  private final MembersInjector<DestinationPresenter> destinationPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public DestinationPresenter_Factory(
      MembersInjector<DestinationPresenter> destinationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.destinationPresenterMembersInjector = destinationPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DestinationPresenter get() {
    // Constructor arguments are fetched first and member injection runs afterwards, so
    // field-injected members are set only once the constructor has finished. Each call makes a new
    // presenter.
    return MembersInjectors.injectMembers(
        destinationPresenterMembersInjector,
        new DestinationPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  public static Factory<DestinationPresenter> create(
      MembersInjector<DestinationPresenter> destinationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    return new DestinationPresenter_Factory(
        destinationPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
